package util

import android.content.Context
import android.util.TypedValue
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation

/**
 * Animations by resource: an anim resource, or a theme attribute naming one. An attribute the
 * theme leaves unset gives the plain check pop (a short scale up from 80%).
 */
object AnimUtils {
    private const val CHECK_POP_MS = 200L

    @JvmStatic
    fun getAnimation(context: Context, resId: Int): Animation {
        val typedValue = TypedValue()
        val isAttr = runCatching { context.resources.getResourceTypeName(resId) == "attr" }.getOrDefault(false)
        if (!isAttr) {
            return AnimationUtils.loadAnimation(context, resId)
        }
        if (context.theme.resolveAttribute(resId, typedValue, true) && typedValue.resourceId != 0) {
            return AnimationUtils.loadAnimation(context, typedValue.resourceId)
        }
        return ScaleAnimation(
            0.8f, 1f, 0.8f, 1f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        ).apply { duration = CHECK_POP_MS }
    }
}
