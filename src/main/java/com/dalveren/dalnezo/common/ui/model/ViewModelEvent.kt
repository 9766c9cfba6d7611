package com.dalveren.dalnezo.common.ui.model

/** Types of the one-off events (uistate.ViewEvent) a view model sends its screen. */
object ViewModelEvent {
    /** The screen finishes. */
    const val ACTIVITY_FINISH = 1
}
