package com.dalveren.foody.push.core.message

import l9.c_2

/**
 * type defaults to 1; subclasses pass their own, as PushClientRequest passes 4.
 */
open class BasePushMessage(
    @c_2("type") var type: Int = 1
)
