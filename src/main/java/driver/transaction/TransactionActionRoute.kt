/*
 * Handles push type 116 by parsing its body as TransactionActionRequest; the fallback Uri is a
 * fixed deep link with the request's actionType added as a query parameter, for example -1 when
 * the body had none.
 */
package driver.transaction

import android.net.Uri
import push.NotificationPushProcessor

object TransactionActionRoute : NotificationPushProcessor<TransactionActionRequest>() {
    override val pushType: Int = 116
    override val bodyClass = TransactionActionRequest::class.java
    override fun getFallbackUri(body: TransactionActionRequest): Uri? {
        return Uri.parse("foody://driver/rn/@shopee-rn/main/TRANSACTIONS")
            .buildUpon()
            .appendQueryParameter("actionType", body.actionType.toString())
            .build()
    }
}
