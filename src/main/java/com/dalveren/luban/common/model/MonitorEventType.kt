package com.dalveren.luban.common.model

enum class MonitorEventType {
  UNKNOWN,
  LCP,
  IMAGE,
  LAUNCH2,
  MEMORY,
  NETWORK,
  RN_LAG,
  STORAGE,
  FPS,
  PAGE_LOADING;

  companion object {
    /**
     * Input names differ from constants: "HTTP" maps to NETWORK and "WelneDex" to RN_LAG. Unmatched
     * names, even "NETWORK", give UNKNOWN.
     */
    fun fromName(name: String): MonitorEventType =
        when (name) {
          "LCP" -> LCP
          "IMAGE" -> IMAGE
          "STORAGE" -> STORAGE
          "LAUNCH2" -> LAUNCH2
          "MEMORY" -> MEMORY
          "HTTP" -> NETWORK
          "WelneDex" -> RN_LAG
          "FPS" -> FPS
          "PAGE_LOADING" -> PAGE_LOADING
          else -> UNKNOWN
        }
  }
}
