package app.sdk.util

import android.content.res.Resources
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.ixbevo.basesdk.SdkEnv

internal object ResourceUtil {

    @JvmStatic
    public fun getColor2(@ColorRes resId: Int): Int {
        return getResources2().getColor(resId)
    }

    @JvmStatic
    public fun getString(@StringRes resId: Int): String {
        return getResources2().getString(resId)
    }

    /**
     * Uses SdkEnv's context, so callers pass no Context, but SdkEnv must be set up first.
     */
    fun getResources2(): Resources {
        return SdkEnv.getInstance().context.resources
    }

}
