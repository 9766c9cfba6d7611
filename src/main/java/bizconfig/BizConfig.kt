package bizconfig

/**
 * The chat businesses this app shows: 1 food orders, 4 instant delivery, 6 buyer-driver chat (the
 * conversation references the chat HTTP API knows).
 */
fun isSupportedBizId(bizId: Int): Boolean = bizId == 1 || bizId == 4 || bizId == 6
