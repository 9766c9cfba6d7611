/*
 * Maps the auto-accept states to integer codes 0, 1 and 2.
 */
package com.dalveren.foody.driver.user.model.datamapping

enum class AutoAcceptStatus(val status: Int) {
    OFF(0), ON(1), DISABLED(2)
}
