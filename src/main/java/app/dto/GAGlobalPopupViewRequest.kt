/*
 * Names a popup by module and popup name; props maps to the JSON key pageData, and
 * backPressClosable, default true, is readable only through isBackPressClosable.
 */
package app.dto

import com.google.gson.annotations.SerializedName

data class GAGlobalPopupViewRequest(
    @SerializedName("moduleName")
    var moduleName: String = "",

    @SerializedName("popupName")
    var popupName: String = "",

    @SerializedName("pageData")
    var props: String = "",

    @SerializedName("backPressClosable")
    private var closable: Boolean = true,
) {

    val isBackPressClosable: Boolean
        get() = closable
}
