/*
 * Maps a fetched action content record to the Room row stored in action_content, Base64-decoding
 * its text fields and tagging the row with the caller's language.
 */
package app.action.data

import android.util.Base64
import app.order.ActionContentRecord

internal fun ActionContentRecord.toActionContentEntity(
  language: String,
): ActionContentEntity {
  // content and title arrive Base64-encoded
  val originalContent = String(Base64.decode(this.content.toByteArray(), Base64.DEFAULT))
  // String(bytes) decodes with the platform default charset, and malformed Base64 makes
  // Base64.decode throw IllegalArgumentException, so the conversion fails instead of storing
  // garbled text.
  val originalTitle = String(Base64.decode(this.title.toByteArray(), Base64.DEFAULT))
  // Every converted row starts unread, and ar_big_banner and rich_contents are not copied, so they
  // keep their constructor defaults.
  return ActionContentEntity(
    action_id = this.actionId,
    content = originalContent,
    action_redirect_type = this.actionRedirectType,
    images = this.images,
    create_time = this.createTime,
    action_type = this.actionType,
    title = originalTitle,
    item_count = this.itemCount,
    id_info = this.idInfo,
    action_redirect_url = this.actionRedirectUrl,
    action_cate = this.actionCate,
    action_app_path = this.appPath,
    action_reactnative_path = this.reactnativePath,
    group_id = this.groupId,
    grouped_count = this.groupedCount,
    avatar_image = this.avatarImage,
    eldanor = this.eldanor,
    trace_id = this.traceId,
    rich_images = this.richImages,
    pc_redirect_url = this.pcRedirectUrl,
    status = this.status,
    isUnRead = true,
    language = language,
  )
}
