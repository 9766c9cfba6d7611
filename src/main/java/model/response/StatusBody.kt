package model.response

import base.BaseResult
import l9.c_2

/**
 * status is private with no getter, so only this class can read it.
 */
class StatusBody(
    @c_2("status") private val status: Int
) : BaseResult() {

    companion object {
    }
}
