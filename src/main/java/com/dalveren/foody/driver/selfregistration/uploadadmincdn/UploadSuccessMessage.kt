/*
 * Function object that builds a success text around the CDN response, printing "null" when the
 * body is absent.
 */
package com.dalveren.foody.driver.selfregistration.uploadadmincdn

import cdn.AdminCDNResponse

class UploadSuccessMessage(private val body: AdminCDNResponse?) : () -> String {
    override fun invoke(): String {
        return "response is successful, body = $body"
    }

}
