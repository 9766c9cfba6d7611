/*
 * Maps wallet PIN operations to the integer codes held in value.
 */
package com.dalveren.tob.acc

enum class OperationType(val value: Int) {
    SPX_DRIVER_WALLET_PIN_NEW(51003),
    SPX_DRIVER_WALLET_PIN_RESET(51004),
}
