/*
 * Contract for dispatching one source-tagged push message, with an isSync flag.
 */
package push

import push.message.PushMessageWithSource

interface PushDispatcher {
    fun dispatch(pushMessage: PushMessageWithSource, isSync: Boolean)
}
