/*
 * Lists the playback lifecycle stages that a player can report.
 */
package com.dalveren.android.audioplayer.impl.data

enum class PlayEvent {
    PLAY_EVENT_INIT,
    PLAY_EVENT_PREPARE,
    PLAY_EVENT_PLAYING,
    PLAY_EVENT_COMPLETE,
    PLAY_EVENT_ERROR
}
