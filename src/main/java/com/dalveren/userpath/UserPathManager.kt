package com.dalveren.userpath

import app.playback2.PlaybackParams
import app.tracking.event.PreSource
import java.util.UUID

/**
 * The user's path in this session: each "view" starts a new page view (its id, and its number in
 * the session); every event is tied to the current view and to the click it came from. A view
 * reached with no click since the last view, of a page seen before, counts as going back.
 */
object UserPathManager {
    private var viewCount = 0
    private var viewId = ""
    private var lastClick: UserPathNode? = null
    private val viewedPages = ArrayList<String>()

    @Synchronized
    fun addNode(operation: String, node: UserPathNode): PlaybackParams {
        val source = lastClick?.let {
            PreSource(it.eventId, it.pageType, it.pageSection, it.targetType, it.positionId, it.trackerId, it.targetTypeExt)
        }
        var isBack = false
        when (operation) {
            "view" -> {
                val page = node.pageType.orEmpty()
                isBack = lastClick == null && page in viewedPages
                viewedPages.add(page)
                viewCount++
                viewId = UUID.randomUUID().toString()
                lastClick = null
            }
            "click" -> lastClick = node
        }
        return PlaybackParams(viewId, isBack, viewCount.toString(), source)
    }
}
