/*
 * Declares the per-driver Room database, with one file per driver id holding twenty entity tables
 * for profile, push, chat, order, action, notification, location and announcement data.
 * buildDatabase opens the file named after the driver id, registers every version step from
 * MIGRATIONS and stamps the id onto the instance. Room implements the abstract DAO properties, and
 * fourteen of them, those ending in 2, are exposed again through nullable getters that pass
 * through runIfCurrentUser. Those getters hand a DAO out only while the logged-in driver's id
 * equals the database's id. The other four DAOs are returned without that check, and the provider
 * classes in this package wrap them as lambdas.
 */
package com.dalveren.foody.driver.db.user

import androidx.room.Database
import androidx.room.RoomDatabase
import app.action.data.ActionContentEntity
import app.action.data.SimpleActionEntity
import app.action.data.TrackingMessageEntity
import app.action.db.ActionContentDao
import app.action.db.EmptyDao
import app.action.db.SimpleActionDao
import app.announcement.AnnouncementDao
import app.announcement.AnnouncementRecord
import app.db.RoomHelper
import app.db.ordercancel.SpxOrderCancelDao
import app.db.ordercancel.SpxOrderCancelItem
import app.location.db.BaseDao
import app.location.db.LocationDao
import app.location.db.LocationRecord
import app.orderdb.CancelOrderDao
import app.orderdb.OrderAssignDao
import app.orderdb.OrderAssignEntity
import app.orderdb.OrderAssignItem
import app.orderdb.OrderCancelEntity
import app.orderdb.OrderCompleteDao
import app.orderdb.OrderCompleteItem
import app.orderdb.OrderEditDao
import app.orderdb.OrderEditEntity
import app.orderdb.OrderStackingAssignDao
import app.orderdb.OrderStackingAssignEntity
import app.orderdb.SpxOrderAssignDao
import app.user.dao.UserProfileDao
import chat.channel.ChatChannelDao
import chat.channel.ChatChannelEntity
import com.dalveren.foody.driver.location.business.model.LocationInfo
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.user.model.Area
import com.dalveren.foody.driver.user.model.UserProfile
import app.chat.store.ChatMessageEntity
import app.chat.store.ConversationEntity
import notification3.NotificationDao
import notification3.NotificationTableItem
import pushmessage.PushMessageDao
import pushmessage.PushMessageItem
import user.dao.AreaDao

/**
 * Each listed entity needs a table whose columns match what the migrations leave behind, because
 * Room checks this when it opens a migrated file and throws if they differ. Raising version means
 * adding a step that ends at the new number and registering it in buildDatabase.
 */
@Database(
    entities = [
        UserProfile::class,
        PushMessageItem::class,
        ConversationEntity::class,
        ChatMessageEntity::class,
        OrderCancelEntity::class,
        OrderAssignEntity::class,
        SimpleActionEntity::class,
        NotificationTableItem::class,
        OrderEditEntity::class,
        Area::class,
        OrderAssignItem::class,
        SpxOrderCancelItem::class,
        OrderStackingAssignEntity::class,
        OrderCompleteItem::class,
        LocationRecord::class,
        ActionContentEntity::class,
        ChatChannelEntity::class,
        TrackingMessageEntity::class,
        AnnouncementRecord::class,
        LocationInfo::class,
    ],
    version = 21,
)
abstract class UserDB : RoomDatabase() {

    /**
     * Owner driver id, which is also the file name suffix. It is lateinit and assigned only in
     * buildDatabase, so reading it on an instance that did not come from there throws
     * UninitializedPropertyAccessException.
     */
    lateinit var id: String

    /**
     * Room generates these implementations. The ones ending in 2 carry no owner check, and each
     * has a nullable twin below, without the suffix, that adds it.
     */
    abstract val profileDao2: UserProfileDao

    abstract val pushMessageDao2: PushMessageDao

    abstract val simpleActionDao2: SimpleActionDao

    abstract val notificationDao2: NotificationDao

    abstract val areaDao2: AreaDao

    abstract val orderAssignDao2: OrderAssignDao

    abstract val orderCancelDao2: CancelOrderDao

    abstract val orderStackingAssignDao2: OrderStackingAssignDao

    abstract val orderEditDao2: OrderEditDao

    abstract val spxAssignDao2: SpxOrderAssignDao

    abstract val spxOrderCompleteDao2: OrderCompleteDao

    abstract val idLocationRecordDao2: LocationDao

    /**
     * spxOrderCancelDao, chatChannelDao, trackingMessageDao and locationRecordDao have no gated
     * twin. They are returned whichever driver is logged in, and the provider classes in this
     * package hand them out that way.
     */
    abstract val spxOrderCancelDao: SpxOrderCancelDao

    abstract val actionContentDao2: ActionContentDao

    abstract val chatChannelDao: ChatChannelDao

    abstract val trackingMessageDao: EmptyDao

    abstract val announcementRecordDao2: AnnouncementDao

    abstract val locationRecordDao: BaseDao

    // 仅当当前登录的司机就是该库所属用户时才执行，否则返回 null
    fun <T> runIfCurrentUser(builder: () -> T): T? {
        // The driver id is read again on every call, so a later lookup returns null once another
        // driver logs in, while a DAO reference obtained earlier is not revoked. The comparison is
        // by string, so a driverId of 12345 matches an id of "12345".
        val driverId = LoginRepository.instance.driverInfo.driverId
        return if (driverId.toString() == id) builder() else null
    }

    /**
     * Each getter re-checks ownership on every access, so callers must handle null on each read.
     * For example, if this is the user_7 file and driver 8 is logged in, every one of these
     * returns null.
     */
    val idLocationRecordDao: LocationDao?
        get() = runIfCurrentUser { idLocationRecordDao2 }

    val profileDao: UserProfileDao?
        get() = runIfCurrentUser { profileDao2 }

    val pushMessageDao: PushMessageDao?
        get() = runIfCurrentUser { pushMessageDao2 }

    val simpleActionDao: SimpleActionDao?
        get() = runIfCurrentUser { simpleActionDao2 }

    val notificationDao: NotificationDao?
        get() = runIfCurrentUser { notificationDao2 }

    val areaDao: AreaDao?
        get() = runIfCurrentUser { areaDao2 }

    val orderAssignDao: OrderAssignDao?
        get() = runIfCurrentUser { orderAssignDao2 }

    val orderCancelDao: CancelOrderDao?
        get() = runIfCurrentUser { orderCancelDao2 }

    val orderStackingAssignDao: OrderStackingAssignDao?
        get() = runIfCurrentUser { orderStackingAssignDao2 }

    val spxOrderCompleteDao: OrderCompleteDao?
        get() = runIfCurrentUser { spxOrderCompleteDao2 }

    val spxAssignDao: SpxOrderAssignDao?
        get() = runIfCurrentUser { spxAssignDao2 }

    val orderEditDao: OrderEditDao?
        get() = runIfCurrentUser { orderEditDao2 }

    val actionContentDao: ActionContentDao?
        get() = runIfCurrentUser { actionContentDao2 }

    val announcementRecordDao: AnnouncementDao?
        get() = runIfCurrentUser { announcementRecordDao2 }


    companion object {
        /**
         * Callers must create the database through this function so that id gets set. Room opens
         * the file and runs any needed migrations on first use, not during build().
         */
        fun buildDatabase(id: String): UserDB {
            // The name "user_$id" gives each driver id its own file: id "7" opens user_7 and id
            // "8" opens user_8. Every step from 1 to 21 is registered so Room can chain them; a
            // file at version 5 runs M_5_6, then M_6_7, and so on through M_20_21.
            // fallbackToDestructiveMigration makes Room drop and recreate all tables, losing their
            // rows, when it finds no path from the stored version, such as a gap in this chain.
            val database = RoomHelper.instance
                .createDatabaseBuilder(UserDB::class.java, "user_$id")
                .addMigrations(
                    MIGRATIONS.M_1_2,
                    MIGRATIONS.M_2_3,
                    MIGRATIONS.M_3_4,
                    MIGRATIONS.M_4_5,
                    MIGRATIONS.M_5_6,
                    MIGRATIONS.M_6_7,
                    MIGRATIONS.M_7_8,
                    MIGRATIONS.M_8_9,
                    MIGRATIONS.M_9_10,
                    MIGRATIONS.M_10_11,
                    MIGRATIONS.M_11_12,
                    MIGRATIONS.M_12_13,
                    MIGRATIONS.M_13_14,
                    MIGRATIONS.M_14_15,
                    MIGRATIONS.M_15_16,
                    MIGRATIONS.M_16_17,
                    MIGRATIONS.M_17_18,
                    MIGRATIONS.M_18_19,
                    MIGRATIONS.M_19_20,
                    MIGRATIONS.M_20_21,
                )
                .fallbackToDestructiveMigration()
                .build()
            // id is set after build() but before the instance is returned, so it is in place
            // before any caller can reach a gated getter.
            database.id = id
            return database
        }
    }

    /**
     * 数据库版本之间的迁移规则
     **/
    object MIGRATIONS {
        /**
        * migration user db from 1 to 2
        * 表 profile 中添加 gender 字段
        */
        val M_1_2 = RoomHelper.instance.createMigration(1, 2) {
            // SQLite refuses to add a NOT NULL column without a default, so every NOT NULL column
            // added in these steps carries one. Here existing profile rows get gender 0.
            it.execSQL("ALTER TABLE profile ADD COLUMN gender INTEGER NOT NULL DEFAULT 0")
        }

        /**
         * 添加push_message 的创建时间，新建 order_cancel 表，order_assign 表
         */
        val M_2_3 = RoomHelper.instance.createMigration(2, 3) {
            // Besides the changes named above, this step also creates the chat conversation and
            // message tables, simple_action and notification_message. IF NOT EXISTS leaves a table
            // that already exists untouched, so its columns are not compared here.
            it.execSQL("ALTER TABLE push_message ADD COLUMN create_time INTEGER NOT NULL DEFAULT 0")
            it.execSQL("CREATE TABLE IF NOT EXISTS `order_cancel` (`id` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            it.execSQL("CREATE TABLE IF NOT EXISTS `order_assign` (`delivery_order_id` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `assign_order_info` TEXT NOT NULL, PRIMARY KEY(`delivery_order_id`))")
            it.execSQL("CREATE TABLE IF NOT EXISTS `sp_conversation` (`biz_id` INTEGER NOT NULL, `conversation_id` INTEGER NOT NULL, `last_message_id` INTEGER NOT NULL, `orderId` TEXT NOT NULL, PRIMARY KEY(`conversation_id`))")
            // SQLite assigns the AUTOINCREMENT id itself, and the next statement indexes
            // chat_message_id for lookups by that column.
            it.execSQL("CREATE TABLE IF NOT EXISTS `sp_chat_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chat_message_id` INTEGER NOT NULL, `fromUser` INTEGER NOT NULL, `toUser` INTEGER NOT NULL, `content` BLOB, `timestamp` INTEGER NOT NULL, `type` INTEGER NOT NULL, `shopId` INTEGER NOT NULL, `itemId` INTEGER NOT NULL, `orderId` INTEGER NOT NULL, `chatId` INTEGER NOT NULL, `status` INTEGER NOT NULL, `requestId` TEXT NOT NULL, `modelid` INTEGER NOT NULL, `pChatId` INTEGER NOT NULL, `opt` INTEGER NOT NULL, `scam_option` INTEGER NOT NULL, `chat_send_opt` BLOB, `textContent` TEXT NOT NULL, `errorContent` TEXT NOT NULL, `msg_src` INTEGER NOT NULL, `crm_activity_id` TEXT NOT NULL, `unsupported_info` BLOB, `entry_point` INTEGER NOT NULL, `image_state` INTEGER NOT NULL, `conversation_id` INTEGER NOT NULL, `biz_id` INTEGER NOT NULL)")
            it.execSQL("CREATE INDEX IF NOT EXISTS `index_sp_chat_message_chat_message_id` ON `sp_chat_message` (`chat_message_id`)")
            it.execSQL("CREATE TABLE IF NOT EXISTS `simple_action` (`action_id` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `grouped_count` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, PRIMARY KEY(`action_id`))")
            it.execSQL("CREATE TABLE IF NOT EXISTS `notification_message` (`hash_id` TEXT NOT NULL, PRIMARY KEY(`hash_id`))")

        }


        val M_3_4 = RoomHelper.instance.createMigration(3, 4) {
            // Existing cancel rows get pickup_seq -1, but they do not survive the next step, which
            // drops the table.
            it.execSQL("ALTER TABLE order_cancel ADD COLUMN pickup_seq INTEGER NOT NULL DEFAULT -1")
        }

        val M_4_5 = RoomHelper.instance.createMigration(4, 5) {
            // Dropping order_cancel discards every stored row. The table is then rebuilt keyed by
            // deliveryId, with pickup_seq declared in the CREATE and given no default.
            it.execSQL("DROP TABLE order_cancel")
            it.execSQL("CREATE TABLE IF NOT EXISTS `order_cancel` (`deliveryId` TEXT NOT NULL, `orderId` TEXT NOT NULL, `storeId` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `pickup_seq` INTEGER NOT NULL, PRIMARY KEY(`deliveryId`))")
        }

        val M_5_6 = RoomHelper.instance.createMigration(5, 6) {
            it.execSQL("CREATE TABLE IF NOT EXISTS `order_edit` (`deliveryId` TEXT NOT NULL, `orderId` TEXT NOT NULL, `storeId` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `pickup_seq` INTEGER NOT NULL, PRIMARY KEY(`deliveryId`))")
            // Existing profiles get an empty area_id, and the new area table declares a default on
            // each column.
            it.execSQL("ALTER TABLE profile ADD COLUMN area_id TEXT NOT NULL DEFAULT ''");
            it.execSQL("CREATE TABLE IF NOT EXISTS `area` (`id` TEXT NOT NULL DEFAULT '', `area_name` TEXT NOT NULL DEFAULT '', `area_status` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))")
        }

        val M_6_7 = RoomHelper.instance.createMigration(6, 7) {
            it.execSQL("ALTER TABLE profile ADD COLUMN shopee_account_username TEXT NOT NULL DEFAULT ''")
        }

        val M_7_8 = RoomHelper.instance.createMigration(7, 8) {
            // fleetType is nullable, so rows from before this step read as null rather than a
            // number.
            it.execSQL("ALTER TABLE profile ADD COLUMN `fleetType` INTEGER DEFAULT NULL")
        }

        val M_8_9 = RoomHelper.instance.createMigration(8, 9) {
            // Existing areas get an empty timezone.
            it.execSQL("ALTER TABLE area ADD COLUMN `timezone` TEXT NOT NULL DEFAULT ''")
        }

        val M_9_10 = RoomHelper.instance.createMigration(9, 10) {
            it.execSQL("CREATE TABLE IF NOT EXISTS `spx_order_assign` (`express_id` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `spx_assign_order_info` TEXT NOT NULL, PRIMARY KEY(`express_id`))")
            // serviceType has no NOT NULL and no default, so existing profiles get null.
            it.execSQL("ALTER TABLE profile ADD COLUMN serviceType TEXT ")
            it.execSQL("CREATE TABLE IF NOT EXISTS `spx_order_cancel` (`expressId` TEXT NOT NULL, `service_type` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`expressId`))")
            // spx_order_cancel is created and widened in the same step, so every file migrated
            // through version 10 ends up with a nullable cancel_reason column.
            it.execSQL("ALTER TABLE spx_order_cancel ADD COLUMN `cancel_reason` INTEGER DEFAULT NULL")
        }


        val M_10_11 = RoomHelper.instance.createMigration(10, 11) {
            // The table is keyed by the integer id column, so it holds at most one row per id.
            it.execSQL("CREATE TABLE IF NOT EXISTS `spx_order_complete` (`create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `order_info` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        }


        val M_11_12 = RoomHelper.instance.createMigration(11, 12) {
            // The table is keyed by a text primary_key column, and M_17_18 later adds
            // assign_info_version to it.
            it.execSQL("CREATE TABLE IF NOT EXISTS `order_stacking_assign` (`primary_key` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `assign_order_info` TEXT NOT NULL, PRIMARY KEY(`primary_key`))")
        }

        val M_12_13 = RoomHelper.instance.createMigration(12, 13) {
            // The statement is joined from pieces that each end with a comma or the closing
            // parenthesis, so their order and punctuation must be kept for the SQL to parse.
            // images, id_info, rich_images and rich_contents are the only nullable columns.
            it.execSQL(
                "CREATE TABLE IF NOT EXISTS `action_content` (" +
                        "`action_id` INTEGER NOT NULL," +
                        "`content` TEXT NOT NULL," +
                        "`action_redirect_type` INTEGER NOT NULL, " +
                        "`images` TEXT," +
                        "`create_time` INTEGER NOT NULL, " +
                        "`action_type` INTEGER NOT NULL," +
                        "`title` TEXT NOT NULL," +
                        "`item_count` INTEGER NOT NULL," +
                        "`id_info` TEXT ," +
                        "`action_redirect_url` TEXT NOT NULL," +
                        "`action_cate` INTEGER NOT NULL," +
                        "`action_app_path` TEXT NOT NULL," +
                        "`action_reactnative_path` TEXT NOT NULL, " +
                        "`group_id` INTEGER NOT NULL, " +
                        "`grouped_count` INTEGER NOT NULL, " +
                        "`avatar_image` TEXT NOT NULL," +
                        "`eldanor` TEXT NOT NULL," +
                        "`trace_id` TEXT NOT NULL," +
                        "`rich_images` TEXT," +
                        "`pc_redirect_url` TEXT NOT NULL," +
                        "`status` INTEGER NOT NULL," +
                        "`ar_big_banner` TEXT NOT NULL," +
                        "`rich_contents` TEXT," +
                        "`read_status` INTEGER NOT NULL," +
                        "PRIMARY KEY(`action_id`)" +
                        ")"
            )

        }

        val M_13_14 = RoomHelper.instance.createMigration(13, 14) {
            // Existing action_content rows get an empty language.
            it.execSQL("ALTER TABLE action_content ADD COLUMN `language` TEXT NOT NULL DEFAULT ''")
        }

        val M_14_15 = RoomHelper.instance.createMigration(14, 15) {
            // cancelInfo defaults to null, so rows written before this step carry no cancel info.
            it.execSQL(
                "ALTER TABLE order_cancel ADD COLUMN cancelInfo TEXT DEFAULT NULL"
            )
        }

        val M_15_16 = RoomHelper.instance.createMigration(15, 16) {
            // This is the largest step. It creates location_record, conversation_channel,
            // tracking_message and announcement, and adds five profile columns. location_record is
            // keyed by timeStamp, so it can hold only one row per timestamp.
            it.execSQL(
                "CREATE TABLE IF NOT EXISTS `location_record` " +
                        "(`timeStamp` INTEGER NOT NULL, " +
                        "`lat` REAL NOT NULL, " +
                        "`lng` REAL NOT NULL, " +
                        "`is_mock_location` INTEGER NOT NULL, " +
                        "`orientation` REAL NOT NULL, " +
                        "`speed` REAL NOT NULL, " +
                        "`accuracy` REAL NOT NULL, " +
                        "`provider` INTEGER NOT NULL, " +
                        "`offline_ext_inf` TEXT, " +
                        "PRIMARY KEY(`timeStamp`))"
            )

            // The four profile columns added from here on are nullable, so existing profiles read
            // null for each. workingGroup, further down, is NOT NULL and gets 0.
            it.execSQL(
                "ALTER TABLE profile ADD COLUMN nowId INTEGER DEFAULT NULL"
            )

            it.execSQL(
                "ALTER TABLE profile ADD COLUMN avatarUrl TEXT DEFAULT NULL"
            )

            it.execSQL(
                "ALTER TABLE profile ADD COLUMN vaccinationStatus INTEGER DEFAULT NULL"
            )

            it.execSQL(
                "ALTER TABLE profile ADD COLUMN takeOrderStatus INTEGER DEFAULT NULL"
            )

            // SQLite assigns channel ids through AUTOINCREMENT, and this statement puts no unique
            // constraint on order_key, so one order key can appear in several rows.
            it.execSQL("CREATE TABLE IF NOT EXISTS `conversation_channel` ( " +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`order_key` TEXT NOT NULL, " +
                    "`channel_type` INTEGER NOT NULL, " +
                    "`conversation_id` INTEGER NOT NULL, " +
                    "`biz_id` INTEGER NOT NULL)")

            // tracking_message stores only an id and its read_status.
            it.execSQL("CREATE TABLE IF NOT EXISTS `tracking_message` (`read_status` INTEGER NOT NULL," +
                    "`id` TEXT NOT NULL, PRIMARY KEY(`id`))")

            it.execSQL(
                "ALTER TABLE profile ADD COLUMN workingGroup INTEGER NOT NULL DEFAULT 0"
            )

            // Announcement rows record only an id and a create time.
            it.execSQL("CREATE TABLE IF NOT EXISTS `announcement` (" +
                    "`id` INTEGER NOT NULL, " +
                    "`create_time` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`id`))")
        }

        val M_16_17 = RoomHelper.instance.createMigration(16, 17) {
            // nowUid is a text column beside the nowId added in M_15_16, and existing rows get
            // null.
            it.execSQL(
                "ALTER TABLE profile ADD COLUMN nowUid TEXT DEFAULT NULL"
            )
        }

        val M_17_18 = RoomHelper.instance.createMigration(17, 18) {
            // Stacking assignments stored before this step get assign_info_version 0.
            it.execSQL(
                "ALTER TABLE order_stacking_assign ADD COLUMN `assign_info_version` INTEGER NOT NULL DEFAULT 0"
            )
        }

        val M_18_19 = RoomHelper.instance.createMigration(18, 19) {
            // Every column here, c_time included, is declared without NOT NULL. The entity mapped
            // to this table must therefore treat each field as nullable for Room's schema check to
            // pass.
            it.execSQL(
                "CREATE TABLE IF NOT EXISTS `id_location_record` " +
                        "(`c_time` INTEGER, " +
                        "`longitude` REAL, " +
                        "`latitude` REAL, " +
                        "`speed` REAL, " +
                        "`head` REAL, " +
                        "`accuracy` REAL, " +
                        "`provider` INTEGER, " +
                        "`ongoing_orders` INTEGER, " +
                        "`work_status` INTEGER, " +
                        "`order_ids` TEXT, " +
                        "`altitude` REAL, " +
                        "`is_mockup` INTEGER, " +
                        "`extra_info` TEXT, " +
                        "PRIMARY KEY(`c_time`))"
            )
        }

        val M_19_20 = RoomHelper.instance.createMigration(19, 20) {
            // Existing profiles get tierLevel 0.
            it.execSQL(
                "ALTER TABLE profile ADD COLUMN tierLevel INTEGER NOT NULL DEFAULT 0"
            )
        }

        val M_20_21 = RoomHelper.instance.createMigration(20, 21) {
            // SQLite has no boolean type, so a Boolean field maps to INTEGER, and existing
            // profiles get 0.
            it.execSQL(
                "ALTER TABLE profile ADD COLUMN isDestNaviEnable INTEGER NOT NULL DEFAULT 0"
            )
        }
    }
}
