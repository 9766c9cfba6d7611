package com.dalveren.foody.driver.luban

import app.config4.CcmsDataClass

/** The monitoring SDK's CCMS config the app uses until the server's app config brings one. */
object ConfigCcms {
    fun getDefaultConfig(): CcmsDataClass = CcmsDataClass()

    fun getApmsCcms(): CcmsDataClass? = getDefaultConfig()
}
