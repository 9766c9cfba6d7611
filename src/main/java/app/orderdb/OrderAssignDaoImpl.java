/*
 * Stores and reads order assignment rows in the order_assign table through Room. Each row maps to
 * an OrderAssignEntity holding a delivery order id, a creation time, a status and a text info
 * column. The constructor builds two statements once: an INSERT OR REPLACE adapter that insert and
 * insertAll share, and a reusable status UPDATE. Each read builds a pooled one-off query, reads
 * the cursor by column name, and closes the cursor and releases the query in a finally block. Each
 * write runs in its own transaction, which commits only if the statement finishes without
 * throwing.
 */
package app.orderdb;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class OrderAssignDaoImpl implements OrderAssignDao {
  public final RoomDatabase __db;

  /**
   * The adapter's SQL uses INSERT OR REPLACE, so a row that clashes with a key constraint of
   * order_assign replaces the stored row instead of failing the insert.
   */
  public final EntityInsertionAdapter<OrderAssignEntity> __insertionAdapterOfOrderAssignEntity;

  /**
   * One compiled UPDATE that updateStatus borrows and hands back on each call, so the SQL is not
   * compiled again for every status change.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  public OrderAssignDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrderAssignEntity = new EntityInsertionAdapter<OrderAssignEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `order_assign` (`delivery_order_id`,`create_time`,`status`,`assign_order_info`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final OrderAssignEntity entity) {
        // The two text columns are bound as SQL NULL when their getter returns null. Creation time
        // and status are primitives and are bound directly as longs at positions 2 and 3.
        if (entity.getDeliveryOrderId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getDeliveryOrderId());
        }
        statement.bindLong(2, entity.getCreateTime());
        statement.bindLong(3, entity.getStatus());
        if (entity.getAssignOrderInfo() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getAssignOrderInfo());
        }
      }
    };
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE order_assign SET status=? WHERE delivery_order_id=?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<? extends OrderAssignEntity> list) {
    __db.assertNotSuspendingTransaction();
    // The whole batch runs in one transaction, so it is all-or-nothing. If any row throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back every row of the list.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOrderAssignEntity.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public OrderAssignEntity getByDeliveryOrderId(final String deliveryOrderId) {
    final String _sql = "SELECT * FROM order_assign WHERE delivery_order_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL. Because delivery_order_id=NULL is never true in SQL, no row is
    // found and the method returns null.
    if (deliveryOrderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deliveryOrderId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so if any of these four columns is missing from the result
      // the call throws instead of reading the wrong column.
      final int _cursorIndexOfDeliveryOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_order_id");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfAssignOrderInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "assign_order_info");
      final OrderAssignEntity _result;
      // Only the first matching row becomes the result, and any further rows are ignored. With no
      // match the result is null rather than an exception.
      if (_cursor.moveToFirst()) {
        final String _tmpDeliveryOrderId;
        if (_cursor.isNull(_cursorIndexOfDeliveryOrderId)) {
          _tmpDeliveryOrderId = null;
        } else {
          _tmpDeliveryOrderId = _cursor.getString(_cursorIndexOfDeliveryOrderId);
        }
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpAssignOrderInfo;
        if (_cursor.isNull(_cursorIndexOfAssignOrderInfo)) {
          _tmpAssignOrderInfo = null;
        } else {
          _tmpAssignOrderInfo = _cursor.getString(_cursorIndexOfAssignOrderInfo);
        }
        _result = new OrderAssignEntity(_tmpDeliveryOrderId,_tmpCreateTime,_tmpStatus,_tmpAssignOrderInfo);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on both return and exception, so the cursor is always closed and the pooled query is
      // given back for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateStatus(final String deliveryOrderId, final int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
    int _argIndex = 1;
    // Values are bound in the placeholder order of the SQL: the new status goes to 1 and the id to
    // 2. A null id matches no row, so the update then changes nothing.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    if (deliveryOrderId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, deliveryOrderId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The shared statement is handed back only after the transaction has committed or rolled
      // back, so it stays marked in use while the update is still bound.
      __preparedStmtOfUpdateStatus.release(_stmt);
    }
  }

  @Override
  public List<OrderAssignEntity> getByStatus(final int status) {
    final String _sql = "SELECT * FROM order_assign WHERE status=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDeliveryOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_order_id");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfAssignOrderInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "assign_order_info");
      // The list is sized from the row count and comes back empty, never null, when no row
      // matches. For example, three rows with status 2 give a list of three entities in cursor
      // order.
      final List<OrderAssignEntity> _result = new ArrayList<OrderAssignEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final OrderAssignEntity _item;
        final String _tmpDeliveryOrderId;
        if (_cursor.isNull(_cursorIndexOfDeliveryOrderId)) {
          _tmpDeliveryOrderId = null;
        } else {
          _tmpDeliveryOrderId = _cursor.getString(_cursorIndexOfDeliveryOrderId);
        }
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final String _tmpAssignOrderInfo;
        if (_cursor.isNull(_cursorIndexOfAssignOrderInfo)) {
          _tmpAssignOrderInfo = null;
        } else {
          _tmpAssignOrderInfo = _cursor.getString(_cursorIndexOfAssignOrderInfo);
        }
        _item = new OrderAssignEntity(_tmpDeliveryOrderId,_tmpCreateTime,_tmpStatus,_tmpAssignOrderInfo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final OrderAssignEntity order) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single entity goes through the same replace-on-conflict adapter, in its own transaction.
      __insertionAdapterOfOrderAssignEntity.insert(order);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns an empty list, meaning this DAO needs no Room type converters; every field maps to a
   * plain text or integer column.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
