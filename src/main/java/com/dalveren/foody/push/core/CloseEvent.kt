/*
 * Names the WebSocket close status 1000, which means a normal closure.
 */
package com.dalveren.foody.push.core

object CloseEvent {
    const val CLOSE_NORMAL = 1000
}
