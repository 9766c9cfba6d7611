/*
 * Names the five click actions the chat send view tells apart.
 */
package com.dalveren.foody.driver.im.view

enum class SendViewClickType {
    QUICK_REPLY,
    SEND,
    EDIT_TEXT,
    TAKE_PHOTO,
    CHOOSE_PHOTO
}
