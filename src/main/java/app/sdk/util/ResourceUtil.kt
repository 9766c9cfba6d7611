/*
 * Reads colors and strings through the resources of the context held by SdkEnv, so callers need no
 * Context of their own.
 */
package app.sdk.util

import android.content.res.Resources
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.ixbevo.basesdk.SdkEnv

internal object ResourceUtil {

    @JvmStatic
    public fun getColor(@ColorRes resId: Int): Int {
        return getResources().getColor(resId)
    }

    @JvmStatic
    public fun getString(@StringRes resId: Int): String {
        return getResources().getString(resId)
    }

    fun getResources(): Resources {
        return SdkEnv.getInstance().context.resources
    }

}
