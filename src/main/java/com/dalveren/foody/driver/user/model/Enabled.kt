/*
 * Flag values whose ordinals, 0 and 1, are what isEnabledCode compares against.
 */
package com.dalveren.foody.driver.user.model

enum class Enabled {
    DISABLED,
    ENABLED,
}
