package app.order

import com.google.gson.annotations.SerializedName

/**
 * One action content as the server sends it; content and title arrive Base64-encoded.
 */
data class ActionContentRecord(
    @SerializedName("action_id") val actionId: Long = 0,
    @SerializedName("content") val content: String = "",
    @SerializedName("action_redirect_type") val actionRedirectType: Int = 0,
    @SerializedName("images") val images: List<String>? = null,
    @SerializedName("create_time") val createTime: Int = 0,
    @SerializedName("action_type") val actionType: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("item_count") val itemCount: Int = 0,
    @SerializedName("id_info") val idInfo: OrderIds? = null,
    @SerializedName("action_redirect_url") val actionRedirectUrl: String = "",
    @SerializedName("action_cate") val actionCate: Int = 0,
    @SerializedName("action_app_path") val appPath: String = "",
    @SerializedName("action_reactnative_path") val reactnativePath: String = "",
    @SerializedName("group_id") val groupId: Long = 0,
    @SerializedName("grouped_count") val groupedCount: Int = 0,
    @SerializedName("avatar_image") val avatarImage: String = "",
    @SerializedName("eldanor") val eldanor: String = "",
    @SerializedName("trace_id") val traceId: String = "",
    @SerializedName("rich_images") val richImages: List<String>? = null,
    @SerializedName("pc_redirect_url") val pcRedirectUrl: String = "",
    @SerializedName("status") val status: Int = 0,
)
