/*
 * Enumerates source operation kinds, with UNDEFINED as the unset case.
 */
package com.dalveren.tob.acc

enum class SourceOperation {
    UNDEFINED,
    LOGIN,
    LOGIN_WITH_OTP,
    SIGNUP
}
