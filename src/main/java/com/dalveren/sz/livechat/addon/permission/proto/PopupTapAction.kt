package com.dalveren.sz.livechat.addon.permission.proto

/**
 * What the user tapped on the popup shown for a permission that can no longer be asked for:
 * NONE when no popup was shown.
 */
enum class PopupTapAction {
    NONE,
    CANCEL,
    SETTINGS
}
