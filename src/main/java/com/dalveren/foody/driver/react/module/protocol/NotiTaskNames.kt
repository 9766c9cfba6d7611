/*
 * A data holder, kept by the @Keep annotation, for a list of notification task names that is empty
 * by default.
 */
package com.dalveren.foody.driver.react.module.protocol

import androidx.annotation.Keep

@Keep
data class NotiTaskNames(
    val notiTaskNames: List<String>  = arrayListOf(),

    )
