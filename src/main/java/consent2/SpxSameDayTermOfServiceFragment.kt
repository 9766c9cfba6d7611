/*
 * Shows the same-day terms consent page and reports the outcome to the hosting activity as an
 * activity result. Accepting finishes with RESULT_OK, while a failed consent or going back
 * finishes with RESULT_CANCELED. A force-sign argument hides the back arrow.
 */
package consent2

import android.app.Activity
import android.view.View
import android.widget.ImageView
import app.config.holder.ConfigHolder
import app.util3.ContextUtils
import appstate.AppContextHolder
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.consent.ui.base.ConsentWebFragment
import com.dalveren.foody.driver.id.R

class SpxSameDayTermOfServiceFragment : ConsentWebFragment() {
    override val consentType: ConsentType
        get() = ConsentType.SPX_SAME_DAY_TERM_OF_SERVICE

    /**
     * Both this and url are evaluated at construction from application-wide holders, not from the
     * attached activity.
     */
    override val titleText: String =
        AppContextHolder.context.getString(R.string.consent_term_of_service_title_bar_text)

    override val url: String =
        ConfigHolder.appConfigManager.appGlobalConfig.consent.consentSameDay

    /**
     * Set from the "is_force_sign" argument in initView, and false when the fragment has no
     * arguments.
     */
    private var forceSign = false

    override fun onConsentFailed() {
        finishWithResult(Activity.RESULT_CANCELED)
    }

    override fun initView(view: View) {
        super.initView(view)
        forceSign = arguments?.getBoolean("is_force_sign", false) ?: false
        val backIv = view.findViewById<ImageView>(R.id.ivBack)
        backIv.visibility = if (forceSign) View.GONE else View.VISIBLE
    }

    override fun proceedToNext() {
        finishWithResult(Activity.RESULT_OK)
    }

    override fun onBackAction() {
        finishWithResult(Activity.RESULT_CANCELED)
    }

    /**
     * Every exit path goes through here. A null activity, or one already gone, means no result is
     * set.
     */
    private fun finishWithResult(resultCode: Int) {
        activity?.run {
            // Do nothing if the activity is already gone
            if (ContextUtils.isActivityGone(this)) return
            setResult(resultCode)
            finish()
        }
    }

    companion object {

    }
}
