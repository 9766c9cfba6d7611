/*
 * Builds and shows a themed dialog with a shared frame of positive and negative buttons, plus one
 * of several content layouts inflated into a container inside that frame. A caller fills one
 * Builder subclass through its chained with* methods. create then checks that the context is an
 * Activity, makes the dialog, records the owner activity and calls apply. apply sets the frame,
 * wires the buttons and cancel handling, and picks the SubLayoutRenderer that matches the
 * builder's runtime type. Button clicks go through onClick, which calls the stored listener and
 * then dismisses when the button setting asks for it; show and dismiss do nothing once
 * ContextUtils reports the owner activity gone.
 */
package com.dalveren.foody.driver.widgets

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.binding.ImgTitleMessageBinding
import app.logging2.LogManager
import app.util3.ContextUtils
import app.util3.ViewUtils
import appstate.AppContextHolder
import imaging.ImageLoadCallback
import com.pellavio.android.image.service.EnumAsyncImageScaleType
import com.dalveren.android.base.roboto.widget.RobotoRadioButton
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.android.foody.kit.ui.DisplayHelper
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.widgets.CommonDialog.Builder.IconMessageBuilder
import com.dalveren.foody.driver.widgets.CommonDialog.Builder.IconTitleBuilder
import com.dalveren.foody.driver.widgets.CommonDialog.Builder.IconTitleMessageBuilder
import com.dalveren.foody.driver.widgets.CommonDialog.Builder.PictureBuilder
import com.dalveren.foody.driver.widgets.CommonDialog.Builder.SelectorBuilder
import com.dalveren.foody.driver.widgets.CommonDialog.Builder.TitleBuilder
import com.dalveren.foody.driver.widgets.CommonDialog.Builder.TitleMessageBuilder
import com.dalveren.foody.driver.widgets.CommonDialog.Builder.UpdateBuilder
import com.dalveren.foody.driver.widgets.CommonDialog.SubLayoutRenderer.IconMessageSubLayout
import com.dalveren.foody.driver.widgets.CommonDialog.SubLayoutRenderer.IconTitleMessageSelectorSubLayout
import com.dalveren.foody.driver.widgets.CommonDialog.SubLayoutRenderer.IconTitleMessageSubLayout
import com.dalveren.foody.driver.widgets.CommonDialog.SubLayoutRenderer.IconTitleSubLayout
import com.dalveren.foody.driver.widgets.CommonDialog.SubLayoutRenderer.ImgTitleMessageSubLayout
import com.dalveren.foody.driver.widgets.CommonDialog.SubLayoutRenderer.TitleMessageSubLayout
import com.dalveren.foody.driver.widgets.CommonDialog.SubLayoutRenderer.TitleSubLayout
import com.dalveren.foody.driver.widgets.CommonDialog.SubLayoutRenderer.UpdateSubLayout
import kotlin.jvm.JvmOverloads

/**
 * Common dialog.
 */
class CommonDialog private constructor(
    context: Context,
    themeResId: Int
) : Dialog(context, themeResId), View.OnClickListener {

    /**
     * Hold the listener and dismiss flag for each button. apply and setNegativeButton fill them,
     * and onClick reads them; while one is null, a click on that button does nothing.
     */
    private var positiveWrapper: ClickListenerWrapper? = null
    private var negativeWrapper: ClickListenerWrapper? = null

    /**
     * apply is called here without a builder, so it returns at once. The dialog only gets its
     * content when Builder.create calls apply(this) after setting the owner activity.
     */
    init {
        apply()
    }

    /**
     * Builds the whole dialog from a builder. The content view must be set before any
     * findViewById, and the owner activity must already be set because the failure path finishes
     * it. If the layout resource is missing, the exception is logged, the owner activity is
     * finished through AOPHelper, and nothing else is wired.
     */
    private fun apply(builder: Builder? = null) {
        if (builder == null) return
        try {
            setContentView(R.layout.common_dialog_layout)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(ownerActivity)
            return
        }
        // Both buttons route to onClick, which tells them apart by view id.
        findViewById<RobotoTextView>(R.id.positive).setOnClickListener(this)
        findViewById<RobotoTextView>(R.id.negative).setOnClickListener(this)
        // The dismiss listener is set for every dialog, whether or not it is cancelable.
        setOnDismissListener(builder.dismissListener)
        // Only a cancelable dialog listens on its root and inner layout. onClick cancels only for
        // the root id; a click on the inner layout matches no branch and so does nothing.
        if (builder.cancelable) {
            findViewById<ConstraintLayout>(R.id.common_dialog_root).setOnClickListener(this)
            findViewById<ConstraintLayout>(R.id.common_dialog_layout).setOnClickListener(this)
            setOnCancelListener(builder.cancelListener)
        }
        // With no positive setting, the button keeps the text the layout gives it and
        // positiveWrapper stays null, so its clicks are ignored.
        builder.positiveBtn?.let {
            val positiveBtn = findViewById<RobotoTextView>(R.id.positive)
            val btnText = it.text
            val btnClickListener = it.clickListener
            val btnTextColor = it.color
            val btnDismissIfClick = it.dismissIfClick
            positiveBtn.text = btnText
            // A null color falls back to the brand color. withPositiveBtn already defaults to that
            // color, so null only arrives when positiveBtn is assigned a ButtonSetting built with
            // a null color.
            positiveBtn.setTextColor(btnTextColor ?: context.resources.getColor(ColorHolder.brandColor))
            positiveWrapper = ClickListenerWrapper(btnClickListener, btnDismissIfClick)
        }
        // The negative button goes through the same public method that callers may use to change
        // it after creation.
        setNegativeButton(builder.negativeBtn)


        // render sub layout.
        when (builder) {
            is TitleBuilder -> {
                // The builder's runtime type alone picks the renderer, and every renderer inflates
                // into the same sub_layout_container. Each of the eight Builder subclasses has a
                // branch in this when.
                TitleSubLayout.render(
                    layoutInflater,
                    findViewById(R.id.sub_layout_container),
                    builder
                )
            }
            is IconMessageBuilder -> {
                IconMessageSubLayout.render(
                    layoutInflater,
                    findViewById(R.id.sub_layout_container),
                    builder
                )
            }
            is TitleMessageBuilder -> {
                TitleMessageSubLayout.render(
                    layoutInflater,
                    findViewById(R.id.sub_layout_container),
                    builder
                )
            }
            is IconTitleMessageBuilder -> {
                IconTitleMessageSubLayout.render(
                    layoutInflater,
                    findViewById(R.id.sub_layout_container),
                    builder
                )
            }
            is UpdateBuilder -> {
                UpdateSubLayout.render(
                    layoutInflater,
                    findViewById(R.id.sub_layout_container),
                    builder
                )
            }
            is PictureBuilder -> {
                ImgTitleMessageSubLayout.render(
                    layoutInflater,
                    findViewById(R.id.sub_layout_container),
                    builder
                )
            }
            is IconTitleBuilder -> {
                IconTitleSubLayout.render(
                    layoutInflater,
                    findViewById(R.id.sub_layout_container),
                    builder
                )
            }
            is SelectorBuilder -> {
                IconTitleMessageSelectorSubLayout.render(
                    layoutInflater,
                    findViewById(R.id.sub_layout_container),
                    builder
                )
            }
        }
    }

    /**
     * Skips dismissing once the owner activity is gone. This covers the dismiss done by onClick as
     * well; dismissDialog is the path that calls the base dismiss unconditionally.
     */
    override fun dismiss() {
        if (canShow()) {
            super.dismiss()
        }
    }

    /**
     * Shows, hides or replaces the negative button, and may be called again on a created dialog. A
     * null setting or blank text such as "  " hides the view and returns before negativeWrapper is
     * touched, so a listener stored by an earlier call stays in place for the hidden button.
     */
    fun setNegativeButton(setting: ButtonSetting?) {
        if (setting == null) {
            ViewUtils.gone(findViewById(R.id.negative))
            return
        }
        val btnText = setting.text
        val btnClickListener = setting.clickListener
        val btnTextColor = setting.color
        val btnDismissIfClick = setting.dismissIfClick

        if (btnText.isNullOrBlank()) {
            ViewUtils.gone(findViewById(R.id.negative))
            return
        }
        ViewUtils.visible(findViewById(R.id.negative))
        findViewById<RobotoTextView>(R.id.negative).text = btnText
        // A null color falls back to ColorHolder.black87Color, resolved through the dialog's
        // context.
        findViewById<RobotoTextView>(R.id.negative).setTextColor(
            (btnTextColor ?: context.resources.getColor(ColorHolder.black87Color))
        )
        negativeWrapper = ClickListenerWrapper(btnClickListener, btnDismissIfClick)
    }


    /**
     * For a button, its listener runs first with the matching DialogInterface constant, then the
     * dialog dismisses if dismissAfterClick is set. A listener that dismisses by itself therefore
     * runs while the dialog is still open. A root click cancels, which reaches the cancel
     * listener; a null view or any other id is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            (R.id.positive) -> {
                positiveWrapper?.let {
                    it.clickListener?.onClick(this, DialogInterface.BUTTON_POSITIVE)
                    if (it.dismissAfterClick) {
                        dismiss()
                    }
                }
            }
            (R.id.negative) -> {
                negativeWrapper?.let {
                    it.clickListener?.onClick(this, DialogInterface.BUTTON_NEGATIVE)
                    if (it.dismissAfterClick) {
                        dismiss()
                    }
                }
            }
            (R.id.common_dialog_root) -> {
                cancel()
            }
        }
    }

    /**
     * Showing is skipped once the owner activity is gone, so show2 may return a dialog that never
     * appeared.
     */
    override fun show() {
        if (canShow()) {
            super.show()
        }
    }

    /**
     * Delegates to ContextUtils.isActivityGone with the owner activity set in create; both show
     * and dismiss depend on it.
     */
    fun canShow(): Boolean {
        return !ContextUtils.isActivityGone(ownerActivity)
    }

    /**
     * Calls the base dismiss without the canShow check.
     */
    fun dismissDialog() {
        super.dismiss()
    }

    /**
     * Built per button when apply or setNegativeButton reads a ButtonSetting; dismissAfterClick is
     * taken from its dismissIfClick.
     */
    data class ClickListenerWrapper(val clickListener: DialogInterface.OnClickListener?, val dismissAfterClick: Boolean)

    /**
     * Describes one button as given to the builder. color is a resolved ARGB value, not a resource
     * id, and null means the ColorHolder fallback used in apply or setNegativeButton.
     * dismissIfClick decides whether onClick dismisses after the listener.
     */
    data class ButtonSetting(
        val text: String?,
        val clickListener: DialogInterface.OnClickListener?,
        @ColorInt val color: Int?,
        val dismissIfClick: Boolean
    )

    /**
     * Holds the state shared by every dialog kind: button settings, cancel behaviour and
     * listeners. The base with* methods return Builder, not the subclass. So subclass-specific
     * calls such as withTitle must come before them in a chain.
     */
    sealed class Builder {

        var positiveBtn: ButtonSetting? = null
        var negativeBtn: ButtonSetting? = null

        /**
         * Drives both setCancelable on the dialog and whether apply listens for taps on the root.
         */
        var cancelable: Boolean = false

        var cancelListener: DialogInterface.OnCancelListener? = null
        var dismissListener: DialogInterface.OnDismissListener? = null

        fun withCancelable(cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener? = null): Builder {
            this.cancelable = cancelable
            this.cancelListener = cancelListener
            return this
        }

        /**
         * The default color is resolved from the app context at call time. JvmOverloads gives Java
         * callers overloads that omit color and dismissIfClick.
         */
        @JvmOverloads
        fun withPositiveBtn(
            text: String?,
            clickListener: DialogInterface.OnClickListener?,
            @ColorInt color: Int = AppContextHolder.context.resources.getColor(ColorHolder.brandColor),
            dismissIfClick: Boolean = true
        ): Builder {
            this.positiveBtn = ButtonSetting(text, clickListener, color, dismissIfClick)
            return this
        }

        @JvmOverloads
        fun withNegativeBtn(
            text: String?,
            clickListener: DialogInterface.OnClickListener?,
            @ColorInt color: Int = AppContextHolder.context.resources.getColor(ColorHolder.black87Color),
            dismissIfClick: Boolean = true
        ): Builder {
            this.negativeBtn = ButtonSetting(text, clickListener, color, dismissIfClick)
            return this
        }

        /**
         * Throws IllegalArgumentException unless context is an Activity, since canShow and the
         * failure path in apply both need an owner activity. The owner activity is set before
         * apply runs. apply sets the cancel listener again when cancelable is true.
         */
        fun create(context: Context): CommonDialog {
            val ownerActivity = context as? Activity
                ?: throw IllegalArgumentException("missing owner activity")
            val commonDialog = CommonDialog(ownerActivity, R.style.Common_Dialog)
            commonDialog.setOwnerActivity(ownerActivity)
            commonDialog.setCancelable(cancelable)
            commonDialog.setOnCancelListener(cancelListener)
            commonDialog.apply(this)
            return commonDialog
        }

        /**
         * Creates and shows in one call. The dialog is returned even if show did nothing because
         * the owner activity is gone.
         */
        fun show2(context: Context): CommonDialog {
            return create(context).apply { show() }
        }

        /**
         * Marks only the first occurrence of highlightMsg, in bold with the black87 color,
         * changing the given SpannableString in place and returning it. For "Pay 20 now" with
         * "20", indexOf gives 4, so both spans cover 4 to 6. A null, empty or absent highlight
         * returns the string unchanged.
         */
        protected fun applyHighlight(spannableString: SpannableString, highlightMsg: String?): SpannableString {
            if (highlightMsg.isNullOrEmpty()) return spannableString
            val hasHighlightText = spannableString.toString()
            val spanStart = hasHighlightText.indexOf(highlightMsg)
            if (spanStart == -1) return spannableString

            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                spanStart,
                spanStart + highlightMsg.length,
                0
            )

            spannableString.setSpan(
                ForegroundColorSpan(
                    AppContextHolder.context.resources.getColor(
                        com.dalveren.foody.driver.id.R.color.black87
                    )
                ),
                spanStart,
                spanStart + highlightMsg.length,
                0
            )
            return spannableString
        }

        /**
         * Only icon and message displayed.
         */
        class IconMessageBuilder : Builder() {
            /**
             * Defaults to the warning icon when withIconRes is not called.
             */
            @DrawableRes
            var iconRes: Int = R.drawable.dialog_icon_warn
            var message: SpannableString? = null

            fun withIconRes(@DrawableRes res: Int): IconMessageBuilder {
                this.iconRes = res
                return this
            }

            fun withMessage(msg: String, highlightMsg: String? = null): IconMessageBuilder {
                this.message = applyHighlight(SpannableString(msg), highlightMsg)
                return this
            }
        }

        /**
         * Only icon and title displayed.
         */
        class IconTitleBuilder : Builder() {
            @DrawableRes
            var iconRes: Int = R.drawable.dialog_icon_warn
            var title: String? = null

            fun withIconRes(@DrawableRes res: Int): IconTitleBuilder {
                this.iconRes = res
                return this
            }

            fun withTitle(title: String): IconTitleBuilder {
                this.title = title
                return this
            }
        }

        /**
         * Only icon 、 title and message displayed.
         */
        class IconTitleMessageBuilder : Builder() {
            @DrawableRes
            var iconRes: Int = R.drawable.dialog_icon_warn
            var message: SpannableString? = null
            var title: String? = null

            fun withIconRes(@DrawableRes res: Int): IconTitleMessageBuilder {
                this.iconRes = res
                return this
            }

            fun withMessage(msg: String, highlightMsg: String?): IconTitleMessageBuilder {
                this.message = applyHighlight(SpannableString(msg), highlightMsg)
                return this
            }

            fun withTitle(title: String): IconTitleMessageBuilder {
                this.title = title
                return this
            }
        }

        /**
         * Only title will be displayed.
         */
        class TitleBuilder : Builder() {
            /**
             * Kept spannable so that applyHighlight can mark part of the title.
             */
            var title: SpannableString? = null

            fun withTitle(title: String, highlightMsg: String?): TitleBuilder {
                this.title = applyHighlight(SpannableString(title), highlightMsg)
                return this
            }
        }

        /**
         * Title and message will be displayed.
         */
        class TitleMessageBuilder : Builder() {
            var title: String? = null
            var message: SpannableString? = null
            /**
             * Android Gravity flags. When null, the layout's own gravity stays on both title and
             * message.
             */
            var gravity: Int? = null

            fun withTitle(title: String): TitleMessageBuilder {
                this.title = title
                return this
            }
            fun withGravity(textGravity: Int?): TitleMessageBuilder {
                this.gravity = textGravity
                return this
            }

            fun withMessage(msg: String, highlightMsg: String? = null): TitleMessageBuilder {
                this.message = applyHighlight(SpannableString(msg), highlightMsg)
                return this
            }

        }

        /**
         * Picture, title and message will be displayed.
         */
        class PictureBuilder : Builder() {
            var title: String? = null
            var message: String? = null
            var pictureSetting: PictureSetting? = null

            fun withTitle(title: String): PictureBuilder {
                this.title = title
                return this
            }

            fun withMessage(msg: String): PictureBuilder {
                this.message = msg
                return this
            }

            fun withPictureSetting(setting: PictureSetting): PictureBuilder {
                this.pictureSetting = setting
                return this
            }
        }

        /**
         * Update dialog builder.
         */
        class UpdateBuilder : Builder() {
            /**
             * A null or blank value hides the version line in UpdateSubLayout.
             */
            var appVersion: String? = null
            var content: SpannableString? = null

            fun withAppVersion(appVersion: String?): UpdateBuilder {
                this.appVersion = appVersion
                return this
            }

            /**
             * Null content stays null and later hides the content view; the highlight is only
             * applied to non-null content.
             */
            fun withContent(content: String?, highlightMsg: String?): UpdateBuilder {
                this.content = content?.let { applyHighlight(SpannableString(it), highlightMsg) }
                return this
            }
        }

        /**
         * Has no with* helpers, so callers set its fields directly before create. items become
         * radio buttons in list order. checkedListener is read each time the checked button
         * changes, so it can still be set after the dialog is built.
         */
        class SelectorBuilder : Builder() {
            @DrawableRes
            var iconRes: Int = R.drawable.dialog_icon_warn
            var title: String? = null
            var message: String? = null
            var items: ArrayList<String> = arrayListOf()
            var checkedListener: RadioGroup.OnCheckedChangeListener? = null
        }
    }

    /**
     * Holds color resource ids, not colors; each user resolves them with getColor when needed.
     */
    object ColorHolder {
        @ColorRes
        val brandColor = R.color.brand

        @ColorRes
        val black87Color = R.color.black_87
    }

    /**
     * Describes the picture for PictureBuilder. ratio is given to ConstraintLayout as
     * dimensionRatio, and errorPlaceHolder is a drawable id passed to setErrorHolder. The
     * data-class default ratio differs from the one putPictureSetting writes.
     */
    data class PictureSetting(
        var url: String? = null,
        @DrawableRes var errorPlaceHolder: Int = 0,
        var scaleType: EnumAsyncImageScaleType = EnumAsyncImageScaleType.CENTER_CROP,
        var ratio: String = "1:1",
        var loadingListener: ImageLoadCallback? = null
    ) {
        companion object {
            private val DEFAULT_SCALE_TYPE = EnumAsyncImageScaleType.CENTER_CROP.name
            /**
             * Bundle keys: url, ratio and scale type share this prefix, while the placeholder key
             * does not.
             */
            private const val PICTURE_KEY_PREFIX = "picture_"
            private const val IMG_LOAD_ERROR_PLACEHOLDER = "load_error_placeholder"
            private const val PIC_URL = PICTURE_KEY_PREFIX + "url"
            private const val PIC_RATIO = PICTURE_KEY_PREFIX + "ratio"

            /**
             * set default scale type, and ratio.
             */
            fun putPictureSetting(bundle: Bundle, url: String, @DrawableRes errorPlaceHolder: Int) {
                // Writes a fixed ratio and the CENTER_CROP name beside the url and placeholder.
                // loadingListener is not written, so extractPictureSetting always returns it as
                // null.
                bundle.putString(PIC_URL, url)
                bundle.putString(PIC_RATIO, "295:154")
                bundle.putString(PICTURE_KEY_PREFIX + "scale_type", DEFAULT_SCALE_TYPE)
                bundle.putInt(IMG_LOAD_ERROR_PLACEHOLDER, errorPlaceHolder)
            }

            /**
             * extract picture setting from bundle.
             */
            fun extractPictureSetting(bundle: Bundle?): PictureSetting? {
                // Returns null for a missing bundle or a blank url, so callers get either a usable
                // url or no setting at all.
                bundle ?: return null
                val url = bundle.getString(PIC_URL, "")
                if (url.isBlank()) return null
                val errorPlaceHolder = bundle.getInt(IMG_LOAD_ERROR_PLACEHOLDER, 0)
                // This fallback matches the ratio putPictureSetting writes, not the data-class
                // default.
                val ratio = bundle.getString(PIC_RATIO, "295:154")
                val typeName = bundle.getString(PICTURE_KEY_PREFIX + "scale_type", DEFAULT_SCALE_TYPE)
                // An unknown scale type name makes valueOf throw. The message is logged at verbose
                // level and CENTER_CROP is used instead.
                val scaleType = try {
                    EnumAsyncImageScaleType.valueOf(typeName)
                } catch (e: Exception) {
                    LogManager.logVerbose("PictureSetting") { e.message.toString() }
                    EnumAsyncImageScaleType.CENTER_CROP
                }
                return PictureSetting(url, errorPlaceHolder, scaleType, ratio)
            }
        }
    }

    /**
     * Base for the objects that fill sub_layout_container. T is contravariant so each object takes
     * its own builder type, and layoutRes names the layout it inflates.
     */
    sealed class SubLayoutRenderer<in T : Builder>(val layoutRes: Int) {
        /**
         * Hides the view for null or empty text; whitespace-only text stays visible.
         */
        protected fun bindText(view: TextView, str: String?) {
            view.isVisible = !str.isNullOrEmpty()
            view.text = str
        }

        /**
         * Same visibility rule as bindText, but keeps the spans that applyHighlight added.
         */
        protected fun bindSpannableText(view: TextView, str: SpannableString?) {
            view.isVisible = !str.isNullOrEmpty()
            view.text = str
        }

        object IconMessageSubLayout : SubLayoutRenderer<IconMessageBuilder>(R.layout.common_dialog_icon_message_sub_layout) {
            fun render(inflater: LayoutInflater, container: FrameLayout, builder: IconMessageBuilder) {
                // With attachToRoot true, inflate returns the container itself, so the
                // findViewById calls here and in the other renderers search the whole container.
                val root = inflater.inflate(layoutRes, container, true)
                root.findViewById<ImageView>(R.id.icon_message_icon)
                    .setImageResource(builder.iconRes)

                val messageView = root.findViewById<RobotoTextView>(R.id.icon_message_message)
                bindSpannableText(messageView, builder.message)
            }
        }

        object IconTitleMessageSubLayout :
            SubLayoutRenderer<IconTitleMessageBuilder>(R.layout.common_dialog_icon_title_message_sub_layout) {
            fun render(inflater: LayoutInflater, container: FrameLayout, builder: IconTitleMessageBuilder) {
                val root = inflater.inflate(layoutRes, container, true)
                root.findViewById<ImageView>(R.id.icon_title_message_icon)
                    .setImageResource(builder.iconRes)

                val title = root.findViewById<RobotoTextView>(R.id.icon_title_message_title)
                bindText(title, builder.title)

                val messageView = root.findViewById<RobotoTextView>(R.id.icon_title_message_message)
                bindSpannableText(messageView, builder.message)
            }
        }

        object TitleMessageSubLayout :
            SubLayoutRenderer<TitleMessageBuilder>(R.layout.common_dialog_title_message_sub_layout) {
            fun render(inflater: LayoutInflater, container: FrameLayout, builder: TitleMessageBuilder) {
                val root = inflater.inflate(layoutRes, container, true)
                val titleView = root.findViewById<RobotoTextView>(R.id.title_message_title)
                bindText(titleView, builder.title)
                val messageView = root.findViewById<RobotoTextView>(R.id.title_message_message)
                bindSpannableText(messageView, builder.message)
                // Lets the message scroll inside its TextView when the text is taller than the
                // view.
                root.findViewById<RobotoTextView>(R.id.title_message_message).movementMethod =
                    ScrollingMovementMethod.getInstance()
                // Applied to both views only when set.
                builder.gravity?.let {
                    root.findViewById<RobotoTextView>(R.id.title_message_title).gravity = it
                    root.findViewById<RobotoTextView>(R.id.title_message_message).gravity = it
                }
            }
        }

        object TitleSubLayout : SubLayoutRenderer<TitleBuilder>(R.layout.common_dialog_title_sub_layout) {
            fun render(inflater: LayoutInflater, container: FrameLayout, builder: TitleBuilder) {
                val root = inflater.inflate(layoutRes, container, true)
                val titleView = root.findViewById<RobotoTextView>(R.id.title_title)
                bindSpannableText(titleView, builder.title)
            }
        }

        object UpdateSubLayout : SubLayoutRenderer<UpdateBuilder>(R.layout.common_dialog_update_sub_layout) {
            fun render(inflater: LayoutInflater, container: FrameLayout, builder: UpdateBuilder) {
                val root = inflater.inflate(layoutRes, container, true)
                val appVersionView = root.findViewById<RobotoTextView>(R.id.app_version)
                // Uses isNullOrBlank, so unlike bindText, whitespace-only text is hidden too; the
                // content check below follows the same rule.
                if (builder.appVersion.isNullOrBlank()) {
                    ViewUtils.gone(appVersionView)
                } else {
                    ViewUtils.visible(appVersionView)
                    appVersionView.text = builder.appVersion
                }
                val contentView = root.findViewById<RobotoTextView>(R.id.common_dialog_tv_content)
                if (builder.content.isNullOrBlank()) {
                    ViewUtils.gone(contentView)
                } else {
                    ViewUtils.visible(contentView)
                    contentView.text = builder.content
                }
            }
        }

        object ImgTitleMessageSubLayout :
            SubLayoutRenderer<PictureBuilder>(R.layout.common_dialog_img_title_message_layout) {
            fun render(inflater: LayoutInflater, container: FrameLayout, builder: PictureBuilder) {
                // Inflates through the generated binding into container, not through layoutRes.
                val binding = ImgTitleMessageBinding.inflate(inflater, container)
                // A missing setting becomes the default PictureSetting, whose null url hides the
                // image.
                val setting = builder.pictureSetting ?: PictureSetting()
                if (setting.url.isNullOrBlank()) {
                    binding.imgTitleMsgImg.visibility = View.GONE
                } else {
                    // Existing ConstraintLayout params are reused; otherwise new ones with full
                    // width and zero height are made. With zero height, dimensionRatio sets height
                    // from width: ratio "295:154" on a 590px wide view gives 308px.
                    val params = binding.imgTitleMsgImg.layoutParams
                    (params as? ConstraintLayout.LayoutParams
                        ?: ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0)
                        ).apply {
                        dimensionRatio = setting.ratio
                        binding.imgTitleMsgImg.layoutParams = this
                    }
                    binding.imgTitleMsgImg.setActualScaleType(setting.scaleType)
                    // the second and third arguments keep their defaults
                    binding.imgTitleMsgImg.loadFile(setting.url, listener = setting.loadingListener)
                    // The error holder always uses CENTER_CROP, whatever scaleType the setting
                    // names.
                    binding.imgTitleMsgImg.setErrorHolder(setting.errorPlaceHolder, EnumAsyncImageScaleType.CENTER_CROP)
                }
                bindText(binding.imgTitleMsgTitle, builder.title)
                bindText(binding.imgTitleMsgMsg, builder.message)
            }
        }

        /**
         * Looks up the icon_title_message view ids, but inside its own layout.
         */
        object IconTitleSubLayout : SubLayoutRenderer<IconTitleBuilder>(R.layout.common_dialog_icon_title_sub_layout) {
            fun render(inflater: LayoutInflater, container: FrameLayout, builder: IconTitleBuilder) {
                val root = inflater.inflate(layoutRes, container, true)
                root.findViewById<ImageView>(R.id.icon_title_message_icon)
                    .setImageResource(builder.iconRes)
                val titleView = root.findViewById<RobotoTextView>(R.id.icon_title_message_title)
                bindText(titleView, builder.title)
            }
        }

        object IconTitleMessageSelectorSubLayout :
            SubLayoutRenderer<SelectorBuilder>(R.layout.common_dialog_icon_title_message_selector_sub_layout) {

            @SuppressLint("ResourceType")
            fun render(inflater: LayoutInflater, container: FrameLayout, builder: SelectorBuilder) {
                val root = inflater.inflate(layoutRes, container, true)
                root.findViewById<ImageView>(R.id.icon_title_message_icon)
                    .setImageResource(builder.iconRes)

                val title = root.findViewById<RobotoTextView>(R.id.icon_title_message_title)
                bindText(title, builder.title)

                val messageView = root.findViewById<RobotoTextView>(R.id.icon_title_message_message)
                bindText(messageView, builder.message)

                // The choice list is shown only when there are items.
                root.findViewById<ScrollView>(R.id.choice_group_container).isVisible = builder.items.isNotEmpty()

                val radioGroup = root.findViewById<RadioGroup>(R.id.common_dialog_rg)
                for (i in builder.items.indices) {
                    // Makes one button per item, in list order. setTextSize takes sp here, and the
                    // padding is 12dp converted to px on the left with a raw 10px on top.
                    val radioButton = RobotoRadioButton(root.context).apply {
                        text = builder.items[i]
                        buttonDrawable = resources.getDrawable(R.drawable.radio_button_selector)
                        setTextSize(14f)
                        setTextColor(resources.getColor(R.color.black_65))
                        // A fresh id per button lets the RadioGroup track which one is checked.
                        // This id, not the item index, is what the checked listener receives.
                        id = View.generateViewId()
                        setPadding(DisplayHelper.dip2px(context, 12), 10, 0, 0)
                    }
                    radioGroup.addView(radioButton, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT)
                }

                // Forwards each change to builder.checkedListener, read at call time; with no
                // listener the change is ignored. To map checkedId back to an item, a caller finds
                // the child with that id in group.
                radioGroup.setOnCheckedChangeListener { group, checkedId ->
                    builder.checkedListener?.onCheckedChanged(group, checkedId)
                }
            }
        }
    }

}
