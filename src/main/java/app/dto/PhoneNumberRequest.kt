/*
 * Carries one optional phone number under the JSON key phoneNumber.
 */
package app.dto

import com.google.gson.annotations.SerializedName

class PhoneNumberRequest(@SerializedName("phoneNumber") val phoneNumber: String? = null)
