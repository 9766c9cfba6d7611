package com.dalveren.shopeetracker.eventhandler.cache

/** One cached event: its cache id, its event type and its data as sent (JSON or Base64 text). */
class CacheModel(val id: Long, val type: Int, val data: String)
