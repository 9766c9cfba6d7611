/*
 * Looks up the IRouterService implementation through SpearServiceLoader on every call, so this
 * object caches nothing itself.
 */
package com.dalveren.foody.driver.test

import app.services.SpearServiceLoader
import com.dalveren.android.router.service.IRouterService

internal object RouterServiceProvider : () -> IRouterService {

    override fun invoke(): IRouterService {
        return SpearServiceLoader.getService(IRouterService::class.java)
    }

}
