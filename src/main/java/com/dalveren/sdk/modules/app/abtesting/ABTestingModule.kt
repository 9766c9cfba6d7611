/*
 * Contract to look up an A/B test value by name, possibly null.
 */
package com.dalveren.sdk.modules.app.abtesting

interface ABTestingModule {

    fun getValueByName(name: String): String?
}
