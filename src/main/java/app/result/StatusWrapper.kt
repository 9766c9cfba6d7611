package app.result

import l9.c_2

/**
 * Nothing in this class reads or changes status after construction.
 */
class StatusWrapper constructor(status: Int) {
    @c_2("status")
    private var status:Int = status
}
