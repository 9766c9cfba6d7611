package kyc

import driver.detail.SelfUpdateProfileKyc
import driver.detail.kycStatusByRequestType

/** The status of the driver's KYC request of that type (1 pending, 3 rejected), null when none. */
fun getKycStatusByType(kyc: SelfUpdateProfileKyc?, kycType: Int): Int? = kyc?.kycStatusByRequestType(kycType)
