package com.dalveren.android.react.impl.activity.stubs

import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.react.impl.utils.BundleFileUtils
import containers.ContainerRoutes
import app.json.parseJsonElement
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import sp.BooleanSpDelegate
import sp.StringSpDelegate

/**
 * Maps React Native page keys to stub container routes. Any key without a mapping resolves to the
 * default activity route.
 */
internal object RNContainers {
  val mRNStubDebugEnable by BooleanSpDelegate("global", "enable_stub_debug", false)
  val mRNStubDebugConfig by StringSpDelegate("global", "exclusivePages", "")

  // Touches the lazy mapping and the container list so both are initialized up front
  fun warmUpCaches() {
    mPathMapping.size
    ContainerRoutes.stubPaths().size
  }

  fun resolvePath(path: String): String {
    return if (path.hasPathMapping()) {
      mPathMapping[path] ?: "/react/react_activity"
    } else {
      "/react/react_activity"
    }
  }

  /**
   * Built once, on first use. Pages map by position: the third page gets stubPaths()[2], or the
   * default route if there are fewer containers. With no config or no "pages", only HOME is
   * mapped.
   */
  private val mPathMapping: HashMap<String, String> by LazyFactory {
    val json = loadConfigJson()?.parseJsonElement()

    // Pages listed in the native-config file are mapped, in order, to the available RN containers.
    // A page without a corresponding container falls back to the default page.
    val pathMapping = json?.getJsonElement("pages")?.let { pages ->
      HashMap<String, String>().also { mapping ->
        pages.forEachIndexed { index, item ->
          item.readItemKey?.let { key ->
            mapping[key] = ContainerRoutes.stubPaths().getOrElse(index) { "/react/react_activity" }
          }
        }
      }
    }
    // HOME is added only if the config did not map it, so a config entry takes precedence.
    pathMapping.putIfAbsent("@shopee-rn/main/HOME", "/driver/home")
  }

  /**
   * Whether this route has a container mapping
   */
  fun String.hasPathMapping(): Boolean = mPathMapping.containsKey(this)

  class NotEnoughContainers(msg: String) : RuntimeException(msg)

  private fun loadConfigJson(): String? {
    // When stub debug is on, the stored debug string replaces the bundled config file.
    return if (!mRNStubDebugEnable) {
      BundleFileUtils.readContent("main", "strings/@shopee-rn/main/i18n/native-config.json")
    } else{
      mRNStubDebugConfig
    }
  }

  /**
   * A failed lookup yields null instead of throwing.
   */
  private fun JsonObject.getJsonElement(key: String): JsonArray? =
    runCatching { getAsJsonArray(key) }.getOrNull()

  /**
   * An item whose key cannot be read is skipped but still uses up its index, so later pages keep
   * their container positions.
   */
  private val JsonElement.readItemKey: String?
    get() = runCatching { asString }.getOrNull()

  private fun HashMap<String, String>?.putIfAbsent(
    key: String,
    value: String
  ): HashMap<String, String> {
    if (this == null) {
      return hashMapOf(key to value)
    }
    if (!containsKey(key)) {
      put(key, value)
    }
    return this
  }
}
