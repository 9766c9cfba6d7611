/*
 * Log message for a lookup whose names all came out blank; any null field prints as "null".
 */
package com.dalveren.foody.driver.gallery

class AddressFailureLog(
    private val city: String?,
    private val district: String?,
    private val province: String?
) : () -> String {
    override fun invoke(): String {
        return "get address failed. " +
                "city=${city}, district=${district}, province=${province}."
    }
}
