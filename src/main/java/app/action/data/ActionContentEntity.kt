/*
 * Defines the Room row for the action_content table: one action message with its text, images,
 * redirect targets, grouping counts and read state. Lists, OrderIds and RichContent values are
 * stored through the listed type converters. Equality, hashing and toString are written by hand
 * over all 25 constructor properties, so two rows are equal only when every stored column matches,
 * including the mutable read flag and language.
 */
package app.action.data

import app.room.converters.IdInfoConverter
import app.room.converters.RichContentConverter
import app.room.converters.StringListConverter
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.dalveren.foody.driver.ar.response.RichContent
import app.order.OrderIds

/**
 * Room needs these converters to turn the List<String>, OrderIds and RichContent fields into
 * column values, so a new field of another non-primitive type needs its converter added here.
 */
@Entity(tableName = "action_content")
@TypeConverters(
  value = [
    IdInfoConverter::class,
    StringListConverter::class,
    RichContentConverter::class,
  ],
)
class ActionContentEntity(
  @PrimaryKey(autoGenerate = false)
  @ColumnInfo(name = "action_id")
  val action_id: Long = 0,
  @ColumnInfo(name = "content")
  val content: String = "",
  @ColumnInfo(name = "action_redirect_type")
  val action_redirect_type: Int = 0,
  @ColumnInfo(name = "images")
  val images: List<String>? = null,
  @ColumnInfo(name = "create_time")
  val create_time: Int = 0,
  @ColumnInfo(name = "action_type")
  val action_type: Int = 0,
  @ColumnInfo(name = "title")
  val title: String = "",
  @ColumnInfo(name = "item_count")
  val item_count: Int = 0,
  @ColumnInfo(name = "id_info")
  val id_info: OrderIds? = null,
  @ColumnInfo(name = "action_redirect_url")
  val action_redirect_url: String = "",
  @ColumnInfo(name = "action_cate")
  val action_cate: Int = 0,
  @ColumnInfo(name = "action_app_path")
  val action_app_path: String = "",
  @ColumnInfo(name = "action_reactnative_path")
  val action_reactnative_path: String = "",
  @ColumnInfo(name = "group_id")
  val group_id: Long = 0,
  @ColumnInfo(name = "grouped_count")
  val grouped_count: Int = 0,
  @ColumnInfo(name = "avatar_image")
  val avatar_image: String = "",
  @ColumnInfo(name = "eldanor")
  val eldanor: String = "",
  @ColumnInfo(name = "trace_id")
  val trace_id: String = "",
  @ColumnInfo(name = "rich_images")
  val rich_images: List<String>? = null,
  @ColumnInfo(name = "pc_redirect_url")
  val pc_redirect_url: String = "",
  @ColumnInfo(name = "status")
  val status: Int = 0,
  @ColumnInfo(name = "ar_big_banner")
  val ar_big_banner: String = "",
  @ColumnInfo(name = "rich_contents")
  val rich_contents: RichContent? = null,

  @ColumnInfo(name = "read_status")
  var isUnRead: Boolean = true,

  @ColumnInfo(name = "language")
  var language: String = "",
) {

  /** camelCase view of action_id for callers. */
  val actionId: Long get() = action_id
  // These are read-only camelCase aliases over the snake_case columns; they have no backing field
  // and add no columns.
  val traceId: String get() = trace_id
  val idInfo: OrderIds? get() = id_info
  val actionCate: Int get() = action_cate
  val actionRedirectUrl: String get() = action_redirect_url
  val createTime: Int get() = create_time

  // Compares field by field and returns false on the first mismatch; the checks must cover the
  // same fields as hashCode, so that rows that are equal always hash equally.
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ActionContentEntity) return false

    if (action_id != other.action_id) return false
    if (content != other.content) return false
    if (action_redirect_type != other.action_redirect_type) return false
    if (images != other.images) return false
    if (create_time != other.create_time) return false
    if (action_type != other.action_type) return false
    if (title != other.title) return false
    if (item_count != other.item_count) return false
    if (id_info != other.id_info) return false

    if (action_redirect_url != other.action_redirect_url) return false
    if (action_cate != other.action_cate) return false
    if (action_app_path != other.action_app_path) return false
    if (action_reactnative_path != other.action_reactnative_path) return false
    if (group_id != other.group_id) return false
    if (grouped_count != other.grouped_count) return false
    if (avatar_image != other.avatar_image) return false
    if (eldanor != other.eldanor) return false
    if (trace_id != other.trace_id) return false
    if (rich_images != other.rich_images) return false
    if (pc_redirect_url != other.pc_redirect_url) return false
    if (status != other.status) return false
    if (ar_big_banner != other.ar_big_banner) return false
    if (rich_contents != other.rich_contents) return false
    // isUnRead and language are vars, so changing either on an entity already held in a HashSet or
    // used as a map key changes its equality and hash, and the collection can no longer find it.
    if (isUnRead != other.isUnRead) return false
    if (language != other.language) return false

    return true
  }

  // The text is labelled ActionContentDaoData rather than with the class name, and it prints the
  // full decoded content and title.
  override fun toString(): String {
    return "ActionContentDaoData(action_id=$action_id, content=$content, action_redirect_type=$action_redirect_type, images=$images, create_time=$create_time, action_type=$action_type, title=$title, item_count=$item_count, id_info=$id_info, action_redirect_url=$action_redirect_url, action_cate=$action_cate, action_app_path=$action_app_path, action_reactnative_path=$action_reactnative_path, group_id=$group_id, grouped_count=$grouped_count, avatar_image=$avatar_image, eldanor=$eldanor, trace_id=$trace_id, rich_images=$rich_images, pc_redirect_url=$pc_redirect_url, status=$status, ar_big_banner=$ar_big_banner, rich_contents=$rich_contents, isUnRead=$isUnRead, language=$language)"
  }

  // Folds each field into result with the multiply-by-31 step, in the same order as equals. Int
  // fields are added directly, Long and String fields go through hashCode, a null field adds 0,
  // and the Boolean adds 1 or 0. Overflow wraps without error. For example, action_id 5 starts
  // result at 5, and empty content then gives 31 * 5 + 0 = 155.
  override fun hashCode(): Int {
    var result = action_id.hashCode()
    result = 31 * result + content.hashCode()
    result = 31 * result + action_redirect_type
    result = 31 * result + (images?.hashCode() ?: 0)
    result = 31 * result + create_time
    result = 31 * result + action_type

    result = 31 * result + title.hashCode()
    result = 31 * result + item_count
    result = 31 * result + (id_info?.hashCode() ?: 0)

    result = 31 * result + action_redirect_url.hashCode()
    result = 31 * result + action_cate
    result = 31 * result + action_app_path.hashCode()
    result = 31 * result + action_reactnative_path.hashCode()
    result = 31 * result + group_id.hashCode()
    result = 31 * result + grouped_count
    result = 31 * result + avatar_image.hashCode()
    result = 31 * result + eldanor.hashCode()
    result = 31 * result + trace_id.hashCode()
    result = 31 * result + (rich_images?.hashCode() ?: 0)
    result = 31 * result + pc_redirect_url.hashCode()
    result = 31 * result + status
    result = 31 * result + ar_big_banner.hashCode()
    result = 31 * result + (rich_contents?.hashCode() ?: 0)
    result = 31 * result + (if (isUnRead) 1 else 0)
    result = 31 * result + language.hashCode()
    return result
  }
}
