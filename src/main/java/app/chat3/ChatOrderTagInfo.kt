package app.chat3

import l9.c_2

/**
 * serviceType defaults to -1, unlike bizId and pickupSeq, which default to zero.
 */
data class ChatOrderTagInfo(
    @c_2("bizId")
    val bizId: Int = 0,
    @c_2("pickupSeq")
    val pickupSeq: Int = 0,
    @c_2("serviceType")
    val serviceType: Int = -1
) {

}
