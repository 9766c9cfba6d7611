/*
 * Shows the SPX terms consent page. When the host is SpxConsentAcquireActivity, proceeding ends
 * that activity with RESULT_OK and going back ends it with RESULT_CANCELED. Any other host
 * activity is left untouched, and initView makes the back arrow visible.
 */
package consent2

import android.app.Activity
import android.view.View
import android.widget.ImageView
import app.config.holder.ConfigHolder
import app.util3.ContextUtils
import appstate.AppContextHolder
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.consent.ui.SpxConsentAcquireActivity
import com.dalveren.foody.driver.consent.ui.base.ConsentWebFragment
import com.dalveren.foody.driver.id.R

class SpxTermOfServiceFragment : ConsentWebFragment() {
    override val consentType: ConsentType
        get() = ConsentType.SPX_TERM_OF_SERVICE

    override val titleText: String =
        AppContextHolder.context.getString(R.string.spx_instant_tos)

    override val url: String =
        ConfigHolder.appConfigManager.appGlobalConfig.consent.consentSpx

    override fun proceedToNext() {
        activity.let {
            // Do nothing if the activity is already gone
            if (ContextUtils.isActivityGone(it)) return
            // The type check also rules out a null activity, so setResult and finish run only on
            // the consent host.
            if (it is SpxConsentAcquireActivity) {
                it.setResult(Activity.RESULT_OK)
                it.finish()
            }
        }
    }

    override fun onBackAction() {
        activity.let {
            // Do nothing if the activity is already gone
            if (ContextUtils.isActivityGone(it)) return
            // Same host check as in proceedToNext, but the result is RESULT_CANCELED, so the
            // caller sees the consent as declined.
            if (it is SpxConsentAcquireActivity) {
                it.setResult(Activity.RESULT_CANCELED)
                it.finish()
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        val backIv = view.findViewById<ImageView>(R.id.ivBack)
        backIv.visibility = View.VISIBLE
    }
}
