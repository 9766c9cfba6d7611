/*
 * Maps a ConfirmDialogInfo to a configured CommonDialog.Builder by its numeric dialogType. Each
 * type picks one builder subclass and fills in the title, message, highlight text, icon or picture
 * settings from the info. Icon numbers go through getIconResId to become drawable resource ids.
 * Callers reach the shared factory through the companion's instance field, and get null back for
 * any type the when does not handle.
 */
package dialog

import app.dialog.info.ConfirmDialogInfo
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.widgets.CommonDialog

class DialogFactory {
    /**
     * Returns null when dialogType is none of 0 to 6, so callers must handle a missing builder;
     * for example, type 7 leaves builder unset and null is returned.
     */
    fun createDialog(dialogInfo: ConfirmDialogInfo): CommonDialog.Builder? {
        var builder: CommonDialog.Builder? = null
        when (dialogInfo.dialogType) {
            0 -> {
                builder = CommonDialog.Builder.IconMessageBuilder()
                    .withMessage(dialogInfo.content, dialogInfo.highLightContent)
                    .withIconRes(getIconResId(dialogInfo.iconType))
            }
            1 -> {
                builder = CommonDialog.Builder.TitleMessageBuilder()
                    .withTitle(dialogInfo.title)
                    .withMessage(dialogInfo.content, dialogInfo.highLightContent)
            }
            6 ->
                builder = CommonDialog.Builder.IconTitleBuilder()
                    .withTitle(dialogInfo.title)
                    .withIconRes(getIconResId(dialogInfo.iconType))
            // Type 3 puts content, not title, into the title slot, together with the highlight
            // text.
            3 ->
                builder = CommonDialog.Builder.TitleBuilder()
                    .withTitle(dialogInfo.content, dialogInfo.highLightContent)
            2 -> {
                builder = CommonDialog.Builder.IconTitleMessageBuilder()
                    .withTitle(dialogInfo.title)
                    .withMessage(dialogInfo.content, dialogInfo.highLightContent)
                    .withIconRes(getIconResId(dialogInfo.iconType))
            }
            // Type 4 passes the title string as the app version and the content as the body.
            4 ->
                builder = CommonDialog.Builder.UpdateBuilder()
                    .withAppVersion(dialogInfo.title)
                    .withContent(dialogInfo.content, dialogInfo.highLightContent)
            // Picture settings are parsed only when extraData is non-null, and are attached only
            // if parsing gave a result; highlight content is not passed for this type.
            5 -> {
                var pictureSetting: CommonDialog.PictureSetting? = null
                if (dialogInfo.extraData != null) {
                    pictureSetting = CommonDialog.PictureSetting.extractPictureSetting(dialogInfo.extraData!!)
                }
                val pictureBuilder = CommonDialog.Builder.PictureBuilder()
                pictureBuilder.withTitle(dialogInfo.title)
                pictureBuilder.withMessage(dialogInfo.content)
                if (pictureSetting != null) {
                    pictureBuilder.withPictureSetting(pictureSetting)
                }
                builder = pictureBuilder
            }
        }
        return builder
    }

    /**
     * A null or unknown iconType yields 0 instead of a drawable id; note that 2 maps to success
     * and 3 maps to error.
     */
    fun getIconResId(iconType: Int?): Int {
        return when (iconType) {
            0 -> R.drawable.dialog_icon_notification
            1 -> R.drawable.dialog_icon_warn
            3 -> R.drawable.dialog_icon_error
            2 -> R.drawable.dialog_icon_success
            else -> 0
        }
    }

    companion object {
        @JvmField
        val instance: DialogFactory = DialogFactory()
    }
}
