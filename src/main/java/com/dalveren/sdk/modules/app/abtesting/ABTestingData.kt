/*
 * Gson-mapped A/B test record holding a nullable name, value and group name.
 */
package com.dalveren.sdk.modules.app.abtesting

import com.google.gson.annotations.SerializedName

data class ABTestingData(
    @SerializedName("name")
    private var name: String? = null,
    @SerializedName("value")
    private var value: String? = null,
    @SerializedName("groupName")
    private var groupName: String? = null,
)
