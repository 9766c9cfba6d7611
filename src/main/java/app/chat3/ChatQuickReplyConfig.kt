/*
 * Builds quick-reply entries from string-array resources and groups them by numeric type. Each
 * entry keeps its raw text and looks up its localized form on demand.
 */
package app.chat3

import appstate.AppContextHolder
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.im.init.ChatConfigManager
import com.google.gson.annotations.SerializedName

data class ChatQuickReplyConfig(
    @SerializedName("text")
    val text: String = ""
) {
    /**
     * Passes the stored text as a key to ChatConfigManager.
     */
    fun getLocalizedText() = ChatConfigManager.getTranslateKey(text)

    companion object {
        // Yields an empty list when the context has no resources. Null items in the array are
        // dropped.
        fun loadReplies(arrayId: Int): List<ChatQuickReplyConfig> {
            return AppContextHolder.getContext().resources?.getStringArray(arrayId)
                ?.filterNotNull()?.map { ChatQuickReplyConfig(it) }?.toList()
                .orEmpty()
        }

        // Types 1 and 3 load the same array. Every call reads the resources again.
        fun getRepliesByType() = mapOf(
            1 to loadReplies(R.array.quick_reply),
            3 to loadReplies(R.array.quick_reply),
            2 to loadReplies(R.array.spx_ecommerce_quick_reply),
            4 to loadReplies(R.array.spx_sameday_quick_reply),
        )

    }
}
