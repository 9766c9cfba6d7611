/*
 * Generic Gson-readable envelope that holds an optional payload alongside an error code and an
 * error message.
 */
package com.dalveren.foody.driver.user.model.ar

import androidx.annotation.Keep

@Keep
data class Response<T>(
    val error: Int? = -99,
    val data: T? = null,
    val error_msg: String? = "",
)
