/*
 * Router subclass whose companion routeIntent throws NullPointerException on every call.
 */
package app.intent

import app.router.BaseIntentRouter

class IntentRouter : BaseIntentRouter() {
    companion object {

        suspend fun routeIntent(router: IntentRouter): Any? {
            throw NullPointerException()
        }
    }

}
