package com.dalveren.shopeetracker.duration.model

/** The current page ended: its duration and its sections' are sent. */
data class PageEndModel(val pageId: String)
