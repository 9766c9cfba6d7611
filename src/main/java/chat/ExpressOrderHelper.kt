/*
 * Picks a contact phone number and reads an express order's code.
 */
package chat

import app.chat3.ExpressOrderInfo

object ExpressOrderHelper {

    const val PHONE_TYPE_PRIORITY = 3

    const val PHONE_TYPE_NOT_PRIORITY = 4

    /**
     * Key 3 wins. A missing or null key 3 falls back to key 4, and if that is also absent the
     * result is null.
     */
    fun getPhoneNumber(phoneNumbers: Map<Int, String?>): String? {
        return phoneNumbers[PHONE_TYPE_PRIORITY] ?: (phoneNumbers[PHONE_TYPE_NOT_PRIORITY])
    }

    fun getExpressOrderCode(expressOrderInfo: ExpressOrderInfo): String {
        return expressOrderInfo.getOrderCode()
    }
}
