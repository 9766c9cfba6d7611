/*
 * Log message for a resolved address, listing city, district and province names; missing ones
 * print as "null".
 */
package com.dalveren.foody.driver.gallery

class AddressSuccessLog(
    private val city: String?,
    private val district: String?,
    private val province: String?
) : () -> String {
    override fun invoke(): String {
        return "get address success. " +
                "city=${city}, district=${district}, province=${province}."
    }
}
