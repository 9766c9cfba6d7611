package com.dalveren.foody.push.core.message

import l9.c_2

/**
 * read_items is null unless a list is given.
 */
data class PushReadData (
    @c_2("read_items") val read_items: MutableList<PushItem>? = null
)
