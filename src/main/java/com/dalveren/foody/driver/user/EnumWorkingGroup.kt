/*
 * Maps driver working groups to the integer codes 0, 1 and 2.
 */
package com.dalveren.foody.driver.user

enum class EnumWorkingGroup(val value: Int) {
    DEFAULT(0),
    HUB(1),
    PART_TIME(2)
}
