/*
 * Applies Fresco drawee settings to a GenericDraweeHierarchy, either all at once from a styled
 * TypedArray or one at a time through the setter helpers. applyAttributes reads each attribute. It
 * turns resource ids into drawables with getDrawableSafely2 and integer codes into scale types
 * with toScaleType, then hands them to the same helpers callers can use directly. Rounding values
 * are gathered into a RoundParams and passed to applyRoundingParams, which picks circle or
 * per-corner rounding and then adds overlay color, border and padding through the private
 * applyRounding extension. The object holds no state of its own; each call writes straight into
 * the builder or hierarchy it is given.
 */
package app.image

import android.content.Context
import com.dalveren.foody.driver.id.R
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import com.facebook.drawee.drawable.ScalingUtils.ScaleType
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.pellavio.android.image.impl.getDrawableSafely2
import kotlin.math.max

object HierarchyConfigurer {
    val instance get() = this

    /**
     * Adds the optional decorations to a RoundingParams whose shape is already chosen, and returns
     * the same object so it chains after asCircle or fromCornersRadii. A null overlay or border
     * color skips that setting entirely. A negative border width or padding is clamped, so -2f
     * becomes 0f. Padding is applied only when the rounding method is BITMAP_ONLY; otherwise
     * roundingBorderPadding is ignored.
     */
    private fun RoundingParams.applyRounding(params: RoundParams): RoundingParams {
        params.roundWithOverlayColor?.also { setOverlayColor(it) }
        params.roundingBorderColor?.also {
            setBorder(it, max(0f, params.roundingBorderWidth))
        }
        if (RoundingParams.RoundingMethod.BITMAP_ONLY == roundingMethod) {
            setPadding(max(0f, params.roundingBorderPadding))
        }
        return this
    }

    fun applyAttributes(
        context: Context,
        builder: GenericDraweeHierarchyBuilder,
        hierarchy: GenericDraweeHierarchy?,
        ta: TypedArray
    ) {
        // The pressed-state overlay goes on the builder, not the hierarchy, so it is applied
        // before the null check below and still takes effect when no hierarchy is passed.
        if (ta.hasValue(R.styleable.GenericDraweeHierarchy_pressedStateOverlayImage)) {
            builder.setPressedStateOverlay(
                context.getDrawableSafely2(ta.getResourceId(R.styleable.GenericDraweeHierarchy_pressedStateOverlayImage, -1))
            )
        }
        // Without a hierarchy nothing after this point runs, so the builder's pressed overlay is
        // the only attribute applied.
        hierarchy ?: return

        if (ta.hasValue(R.styleable.GenericDraweeHierarchy_actualImageScaleType)) {
            hierarchy.actualImageScaleType = toScaleType(ta.getInt(R.styleable.GenericDraweeHierarchy_actualImageScaleType, -1))
        }

        // Fade duration is always set: the attribute's value when present, otherwise 0, so a view
        // without the attribute shows images with no fade.
        if (ta.hasValue(R.styleable.GenericDraweeHierarchy_fadeDuration)) {
            hierarchy.setFadeDuration(ta.getInt(R.styleable.GenericDraweeHierarchy_fadeDuration, 0))
        }else{
            hierarchy.setFadeDuration(0)
        }

        // When the matching scale type attribute is absent, getInt returns -1 and toScaleType
        // turns that into null. The placeholder is then set without an explicit scale type. The
        // retry and failure images below follow the same path.
        if (ta.hasValue(R.styleable.GenericDraweeHierarchy_placeholderImage)) {
            setPlaceholderImageFromResource(
                hierarchy,
                context,
                ta.getResourceId(R.styleable.GenericDraweeHierarchy_placeholderImage, -1),
                ta.getInt(R.styleable.GenericDraweeHierarchy_placeholderImageScaleType, -1)
            )
        }

        if (ta.hasValue(R.styleable.GenericDraweeHierarchy_retryImage)) {
            setRetryImageFromResource(
                hierarchy,
                context,
                ta.getResourceId(R.styleable.GenericDraweeHierarchy_retryImage, -1),
                ta.getInt(R.styleable.GenericDraweeHierarchy_retryImageScaleType, -1)
            )
        }

        if (ta.hasValue(R.styleable.GenericDraweeHierarchy_failureImage)) {
            setFailureImageFromResource(
                hierarchy,
                context,
                ta.getResourceId(R.styleable.GenericDraweeHierarchy_failureImage, -1),
                ta.getInt(R.styleable.GenericDraweeHierarchy_failureImageScaleType, -1)
            )
        }

        if (ta.hasValue(R.styleable.GenericDraweeHierarchy_backgroundImage)) {
            hierarchy.setBackgroundImage(context.getDrawableSafely2(ta.getResourceId(R.styleable.GenericDraweeHierarchy_backgroundImage, -1)))
        }

        if (ta.hasValue(R.styleable.GenericDraweeHierarchy_overlayImage)) {
            hierarchy.setOverlayImage(context.getDrawableSafely2(ta.getResourceId(R.styleable.GenericDraweeHierarchy_overlayImage, -1)))
        }

        // Rounding values are read whether or not they are set: booleans default to false and
        // dimensions to 0f. The two colors stay null when absent, so applyRounding can skip them.
        val roundingParams = RoundParams(
            ta.getBoolean(R.styleable.GenericDraweeHierarchy_roundAsCircle, false),
            ta.getDimension(R.styleable.GenericDraweeHierarchy_roundedCornerRadius, 0f),
            ta.getBoolean(R.styleable.GenericDraweeHierarchy_roundTopLeft, false),
            ta.getBoolean(R.styleable.GenericDraweeHierarchy_roundTopRight, false),
            ta.getBoolean(R.styleable.GenericDraweeHierarchy_roundBottomRight, false),
            ta.getBoolean(R.styleable.GenericDraweeHierarchy_roundBottomLeft, false),
            if (ta.hasValue(R.styleable.GenericDraweeHierarchy_roundWithOverlayColor)) {
                ta.getColor(R.styleable.GenericDraweeHierarchy_roundWithOverlayColor, 0)
            } else {
                null
            },
            ta.getDimension(R.styleable.GenericDraweeHierarchy_roundingBorderWidth, 0f),
            if (ta.hasValue(R.styleable.GenericDraweeHierarchy_roundingBorderColor)) {
                ta.getColor(R.styleable.GenericDraweeHierarchy_roundingBorderColor, 0)
            } else {
                null
            },
            ta.getDimension(R.styleable.GenericDraweeHierarchy_roundingBorderPadding, 0f)
        )
        // Rounding params are replaced on every call. With no rounding attributes, this sets radii
        // of 0 on all four corners.
        applyRoundingParams(hierarchy, roundingParams)
    }

    fun applyRoundingParams(
        hierarchy: GenericDraweeHierarchy,
        params: RoundParams
    ){
        // Circle rounding ignores the radius and the per-corner flags; only the decorations from
        // applyRounding carry over.
        if (params.roundAsCircle) {
            hierarchy.roundingParams = RoundingParams.asCircle()
                .applyRounding(params)
        } else {
            // Each corner gets the shared radius only if its flag is set, in the order top-left,
            // top-right, bottom-right, bottom-left. For example, radius 12f with only roundTopLeft
            // and roundBottomRight gives (12, 0, 12, 0).
            hierarchy.roundingParams = RoundingParams.fromCornersRadii(
                if (params.roundTopLeft) params.roundedCornerRadius else 0f,
                if (params.roundTopRight) params.roundedCornerRadius else 0f,
                if (params.roundBottomRight) params.roundedCornerRadius else 0f,
                if (params.roundBottomLeft) params.roundedCornerRadius else 0f
            ).applyRounding(params)
        }
    }

    fun setActualScaleType(hierarchy: GenericDraweeHierarchy, scaleTypeInt: Int) {
        hierarchy.actualImageScaleType = toScaleType(scaleTypeInt)
    }

    fun setBackgroundImageFromResource(
        context: Context,
        hierarchy: GenericDraweeHierarchy,
        imageResId: Int
    ) {
        hierarchy.setBackgroundImage(context.getDrawableSafely2(imageResId))
    }

    fun setBackgroundImage(hierarchy: GenericDraweeHierarchy, drawable: Drawable?) {
        hierarchy.setBackgroundImage(drawable)
    }

    fun setOverlayImageFromResource(
        context: Context,
        hierarchy: GenericDraweeHierarchy,
        imageResId: Int
    ) {
        hierarchy.setOverlayImage(context.getDrawableSafely2(imageResId))
    }

    fun setOverlayImage(hierarchy: GenericDraweeHierarchy, drawable: Drawable?) {
        hierarchy.setOverlayImage(drawable)
    }

    fun setPressedStateOverlayFromResource(
        context: Context,
        builder: GenericDraweeHierarchyBuilder,
        imageResId: Int
    ) {
        // Like the first step of applyAttributes, this writes to the builder, so it affects only
        // hierarchies built from it afterwards.
        builder.setPressedStateOverlay(context.getDrawableSafely2(imageResId))
    }

    fun setFailureImageFromResource(
        hierarchy: GenericDraweeHierarchy,
        context: Context,
        imageResId: Int,
        scaleTypeInt: Int
    ) {
        setFailureImage(
            hierarchy,
            context.getDrawableSafely2(imageResId),
            toScaleType(scaleTypeInt)
        )
    }

    /**
     * A null scaleType calls the one-argument setter, leaving the scale type to the hierarchy; the
     * placeholder and retry setters below make the same choice.
     */
    fun setFailureImage(
        hierarchy: GenericDraweeHierarchy,
        drawable: Drawable?,
        scaleType: ScaleType?
    ) {
        if (scaleType != null) {
            hierarchy.setFailureImage(drawable, scaleType)
        } else {
            hierarchy.setFailureImage(drawable)
        }
    }

    fun setPlaceholderImageFromResource(
        hierarchy: GenericDraweeHierarchy,
        context: Context,
        imageResId: Int,
        scaleTypeInt: Int
    ) {
        setPlaceholderImage(
            hierarchy,
            context.getDrawableSafely2(imageResId),
            toScaleType(scaleTypeInt)
        )
    }

    fun setPlaceholderImage(
        hierarchy: GenericDraweeHierarchy,
        drawable: Drawable?,
        scaleType: ScaleType?
    ){
        if (scaleType != null) {
            hierarchy.setPlaceholderImage(drawable, scaleType)
        } else {
            hierarchy.setPlaceholderImage(drawable)
        }
    }

    fun setRetryImageFromResource(
        hierarchy: GenericDraweeHierarchy,
        context: Context,
        imageResId: Int,
        scaleTypeInt: Int
    ) {
        setRetryImage(
            hierarchy,
            context.getDrawableSafely2(imageResId),
            toScaleType(scaleTypeInt)
        )
    }

    fun setRetryImage(
        hierarchy: GenericDraweeHierarchy,
        drawable: Drawable?,
        scaleType: ScaleType?
    ) {
        if (scaleType != null) {
            hierarchy.setRetryImage(drawable, scaleType)
        } else {
            hierarchy.setRetryImage(drawable)
        }
    }
}
