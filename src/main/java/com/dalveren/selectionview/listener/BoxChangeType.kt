package com.dalveren.selectionview.listener

/** How a selection box changed: moved, resized, or chosen as the selected box. */
enum class BoxChangeType {
    MOVE,
    RESIZE,
    SELECT
}
