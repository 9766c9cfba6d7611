package renreren.launcher

import com.dalveren.foody.driver.id.R

/** The RenreRen SDK's page styles: the popups' animation and the native OTP screen's theme. */
object PageStackHolder {
    val popupAnimationStyle: Int = R.style.RenreRenPopupAnimation
    val nativeOtp: Int = R.style.RenreRenNativeOtpTheme
}
