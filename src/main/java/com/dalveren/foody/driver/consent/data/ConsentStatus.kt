/*
 * Maps a consent decision to its numeric code: agree 1, reject 2.
 */
package com.dalveren.foody.driver.consent.data

enum class ConsentStatus(val status: Long) {
    AGREE(status = 1L),
    REJECT(status = 2L)
}
