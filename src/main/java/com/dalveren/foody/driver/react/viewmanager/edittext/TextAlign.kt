/*
 * Lists two text alignments with their lowercase string values.
 */
package com.dalveren.foody.driver.react.viewmanager.edittext

enum class TextAlign(val value: String) {
    LEFT("left"),
    RIGHT("right")
}
