/*
 * Account states BenefitHomeActivity turns into status text; BALANCE sets none.
 */
package com.dalveren.foody.driver.benefit.enumtype

enum class EnumSPPShowStatus {
    NO_ACCOUNT,
    NO_KYC,
    BALANCE,
}
