/*
 * Exposes what a Cronet setup reads: hosts, parsed config, cache size, an enable flag and an
 * optional resolver listener.
 */
package app.cronet

import com.dalveren.cronet.service.listener.HostResolverListener

/**
 * Source for cronet config.
 */
interface CronetConfigSource {
  val hostResolverListener: HostResolverListener?
  val hosts: List<String>
  val config: CronetConfig?
  val cacheSize: Long
  val isCronetEnabled: Boolean
}
