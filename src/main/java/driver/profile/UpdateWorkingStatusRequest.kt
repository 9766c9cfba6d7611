package driver.profile

/**
 *  司机上下班状态
 *  @param  isCheckIn 上下班状态 true:上班  false:下班
 *  @param  checkoutReason 下班原因
 */
data class UpdateWorkingStatusRequest(
    val isCheckIn: Boolean = true,
    val checkoutReason: Int = 0,
)
