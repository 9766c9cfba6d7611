package orderinfo

import app.chat.bridge.Body
import notice.Notice

/**
 * Channel 113's body: a notice that one order's status changed (title, msg, action_url). The raw
 * JSON goes on to React Native; the chat screen's variant hooks get it as a [Body].
 */
class OrderUpdateInfo : Notice(), Body
