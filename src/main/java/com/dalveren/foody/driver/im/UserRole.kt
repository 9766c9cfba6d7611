package com.dalveren.foody.driver.im

/**
 * Which side of a chat this app's user is: the role decides which id is sent as "me".
 */
enum class UserRole {
    DRIVER,
    BUYER
}
