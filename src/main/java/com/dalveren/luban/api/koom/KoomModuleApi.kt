/*
 * Declares operations to force a dump and to watch an object under a key.
 */
package com.dalveren.luban.api.koom

interface KoomModuleApi {
  fun forceDump()
  fun addWatchObject(obj: Any, key: String)
}
