package com.dalveren.foody.push.core.message

import l9.c_2

/**
 * Keeps the base default type 1; data may be null.
 */
open class PushMessage(@c_2("data") val data: PushDataSection? = null) : BasePushMessage()
