/*
 * Maps each priority to an int that falls as priority rises: HIGH 0, LOW 100.
 */
package com.dalveren.android.dorrovik.config

enum class PopPriority(val value: Int) {
    LOW(100),
    MIDDLE(50),
    HIGH(0),
}
