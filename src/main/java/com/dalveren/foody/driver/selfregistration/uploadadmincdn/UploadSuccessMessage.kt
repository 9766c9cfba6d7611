package com.dalveren.foody.driver.selfregistration.uploadadmincdn

import cdn.AdminCdnResponse

class UploadSuccessMessage(private val body: AdminCdnResponse?) : () -> String {
    override fun invoke(): String {
        return "response is successful, body = $body"
    }

}
