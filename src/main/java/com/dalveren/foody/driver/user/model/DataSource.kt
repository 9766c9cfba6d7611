/*
 * Marks whether data came from local storage or from the network.
 */
package com.dalveren.foody.driver.user.model

enum class DataSource {
    LOCAL,
    NETWORK
}
