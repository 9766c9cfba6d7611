/*
 * Declares two selfie tip states, CLOSE and OPEN, with ordinals 0 and 1.
 */
package com.dalveren.foody.camera.service

enum class EnumSelfieTip {
    CLOSE, OPEN
}
