/*
 * Gson-mapped request to show a sharing panel, with a title, a subtitle, an auto-dismiss flag, and
 * top and bottom lists of sharing app IDs.
 */
package app.sharing

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so keys missing from the JSON stay null; subTitle
 * is read from "subTitle" or "subtitle" but written as "subTitle".
 */
data class ShowSharingPanelMessage constructor(
    @SerializedName("title") var title: String? = null,
    @SerializedName("subTitle", alternate = ["subtitle"]) var subTitle: String? = null,
    @SerializedName("autoDismissForUnavailablePlatform") var autoDismissForUnavailablePlatform: Boolean? = null,
    @SerializedName("sharingAppIDsTop") var sharingAppIDsTop: List<String>? = null,
    @SerializedName("sharingAppIDsBottom") var sharingAppIDsBottom: List<String>? = null
)
