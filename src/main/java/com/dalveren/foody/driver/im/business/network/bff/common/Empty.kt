package com.dalveren.foody.driver.im.business.network.bff.common

/**
 * The data of a chat HTTP answer that carries none.
 */
class Empty {
    override fun toString(): String = "Empty"
}
