/*
 * Gives the status of the first KYC request whose type matches, or null when the list is null or
 * has no match.
 */
package driver.detail

fun SelfUpdateProfileKyc.kycStatusByRequestType(kycType:Int):Int?{
    val foundKyc = kycRequest?.find { it.requestType == kycType } ?: return null
    return foundKyc.kycStatus
}
