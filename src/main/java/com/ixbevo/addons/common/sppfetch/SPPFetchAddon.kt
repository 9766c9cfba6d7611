/*
 * Registers the two fetch bridges with the web-view handler registry and contributes no React
 * Native modules. Both bridge modules share one SPPFetchProviderImpl, so its lazily built network
 * client is shared too. Each registry call builds fresh module instances around the caller's
 * Context.
 */
package com.ixbevo.addons.common.sppfetch

import addon.ActivityRouteHandler
import android.content.Context
import android.view.View
import app.json.holder.HandlerRegistry
import app.json.holder.WebViewHandler
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

internal class SPPFetchAddon : ActivityRouteHandler {

  /**
   * One provider per addon instance, created on first registry use and then reused by every module
   * the registry creates.
   */
  private val provider by lazy { SPPFetchProviderImpl() }

  /**
   * The order in the list is the order in which handlers are returned, one per action name
   * ("sppFetch" and "sppGatewayFetch").
   */
  override fun createModuleProvider(context: Context): HandlerRegistry {
    return object : HandlerRegistry() {
      override fun getHandlers(): List<WebViewHandler<*, *>> {
        return mutableListOf(
          SPPFetchWebModule(context, provider),
          SPPGatewayFetchWebModule(context, provider)
        )
      }
    }
  }

  override fun createReactPackage(): ReactPackage {
    return EmptyReactPackage()
  }

  /**
   * Satisfies the ReactPackage contract with empty native-module and view-manager lists, so this
   * addon adds nothing to React Native.
   */
  @Suppress("kotlin:S1185")
  class EmptyReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
      return ArrayList()
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {
      return ArrayList()
    }
  }

}
