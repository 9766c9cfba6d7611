/*
 * Lists four environments, each tagged with an integer code.
 */
package com.renreren.sdk.v2.networking

enum class SdkEnv(type: Int) {
    /*
        Available Environments
     */
    ENV_LIVE(0),
    ENV_TEST(1),
    ENV_STAGING(2),
    ENV_UAT(3)
}
