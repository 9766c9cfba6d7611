/*
 * Saves and queries order cancellation rows in the order_cancel table through Room. Each row maps
 * to an OrderCancelEntity holding delivery, order and store ids, a creation time, a status, a
 * pickup sequence number and cancel info text. The constructor prepares an INSERT OR REPLACE
 * adapter that both insert methods use, plus one shared status UPDATE keyed by deliveryId. The
 * single read filters by status and by a lower time bound, then rebuilds entities column by
 * column. Each write commits in its own transaction, and the read always closes its cursor and
 * releases its pooled query.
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

public final class OrderCancelDaoImpl implements CancelOrderDao {
  public final RoomDatabase __db;

  /**
   * Because the SQL is INSERT OR REPLACE, a row that clashes with a key constraint of order_cancel
   * overwrites the stored row instead of failing.
   */
  public final EntityInsertionAdapter<OrderCancelEntity> __insertionAdapterOfOrderCancelEntity;

  public final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  public OrderCancelDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrderCancelEntity = new EntityInsertionAdapter<OrderCancelEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `order_cancel` (`deliveryId`,`orderId`,`storeId`,`create_time`,`status`,`pickup_seq`,`cancelInfo`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final OrderCancelEntity entity) {
        // The three ids and cancel info bind SQL NULL when their getter returns null. Creation
        // time, status and pickup sequence are primitives and are bound as longs at positions 4 to
        // 6.
        if (entity.getDeliveryId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getDeliveryId());
        }
        if (entity.getOrderId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getOrderId());
        }
        if (entity.getStoreId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getStoreId());
        }
        statement.bindLong(4, entity.getCreateTime());
        statement.bindLong(5, entity.getStatus());
        statement.bindLong(6, entity.getPickUpSeq());
        if (entity.getCancelInfo() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getCancelInfo());
        }
      }
    };
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE order_cancel SET status=? WHERE deliveryId=?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<OrderCancelEntity> list) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list. If any row fails, the commit flag is never set and
    // endTransaction rolls back the entire batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOrderCancelEntity.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateStatus(final String deliveryId, final int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
    int _argIndex = 1;
    // The status fills placeholder 1 and the id fills placeholder 2, matching the SQL. A null
    // deliveryId binds NULL, which matches no row, so nothing changes.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    if (deliveryId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, deliveryId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, so it stays in use until the update
      // has been committed or rolled back.
      __preparedStmtOfUpdateStatus.release(_stmt);
    }
  }

  @Override
  public void insert(final OrderCancelEntity order) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOrderCancelEntity.insert(order);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<OrderCancelEntity> getRecentByStatus(final int status, final long minTimeMillis) {
    // The time test is strict. With minTimeMillis 1000, a row created at 1000 is excluded, while
    // one created at 1001 with the matching status is returned.
    final String _sql = "SELECT * FROM order_cancel WHERE create_time>? AND status=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The time bound is bound first and the status second, following the placeholder order in the
    // SQL rather than the method's parameter order.
    _statement.bindLong(_argIndex, minTimeMillis);
    _argIndex = 2;
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so if any of the seven columns is missing from the result
      // the read throws instead of mixing up fields.
      final int _cursorIndexOfDeliveryId = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryId");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfPickUpSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_seq");
      final int _cursorIndexOfCancelInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "cancelInfo");
      // The list is sized from the row count and is empty, never null, when nothing matches. Rows
      // keep cursor order.
      final List<OrderCancelEntity> _result = new ArrayList<OrderCancelEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final OrderCancelEntity _item;
        final String _tmpDeliveryId;
        if (_cursor.isNull(_cursorIndexOfDeliveryId)) {
          _tmpDeliveryId = null;
        } else {
          _tmpDeliveryId = _cursor.getString(_cursorIndexOfDeliveryId);
        }
        final String _tmpOrderId;
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _tmpOrderId = null;
        } else {
          _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        }
        final String _tmpStoreId;
        if (_cursor.isNull(_cursorIndexOfStoreId)) {
          _tmpStoreId = null;
        } else {
          _tmpStoreId = _cursor.getString(_cursorIndexOfStoreId);
        }
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmpPickUpSeq;
        _tmpPickUpSeq = _cursor.getInt(_cursorIndexOfPickUpSeq);
        final String _tmpCancelInfo;
        if (_cursor.isNull(_cursorIndexOfCancelInfo)) {
          _tmpCancelInfo = null;
        } else {
          _tmpCancelInfo = _cursor.getString(_cursorIndexOfCancelInfo);
        }
        // The constructor arguments follow the column order bound by the insert adapter, so a row
        // read back rebuilds the entity that was written.
        _item = new OrderCancelEntity(_tmpDeliveryId,_tmpOrderId,_tmpStoreId,_tmpCreateTime,_tmpStatus,_tmpPickUpSeq,_tmpCancelInfo);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both normal return and exception, so the cursor is closed and the pooled query is
      // freed for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list, meaning no Room type converters are needed; every field is plain text
   * or an integer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
