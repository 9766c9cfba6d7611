/*
 * Lazily builds one slc service on first use and returns that same instance on every call.
 */
@file:JvmName("SlcServiceKt")

package com.dalveren.foody.driver.slc

import com.dalveren.android.foody.kit.common.LazyFactory
import driver.slc.SlcServiceImpl

private val slcServiceLazy: Lazy<ISlcService> = LazyFactory.create {
    if ("id" == "vn") SlcServiceImpl() else MITSlcService()
}

fun getSlcService(): ISlcService {
    return slcServiceLazy.value
}
