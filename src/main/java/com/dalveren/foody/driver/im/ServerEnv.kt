package com.dalveren.foody.driver.im

/**
 * The server environment the chat SDK talks to.
 */
enum class ServerEnv {
    ENVIRONMENT_TEST,
    ENVIRONMENT_UAT,
    ENVIRONMENT_STAGING,
    ENVIRONMENT_LIVE
}
