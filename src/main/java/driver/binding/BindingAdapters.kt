/*
 * Binds layout attributes to views for data binding: each method takes a target view and one bound
 * value and writes text, spans, images, listeners or visibility onto that view. No state is kept
 * between calls. Where a method needs strings or colours without a view context, it reads them
 * through AppContextHolder. The "loading" and "formatMoney" attributes each have more than one
 * adapter, and data binding picks one by the view type or the value type. Money adapters get the
 * currency symbol and amount from CurrencyUtils, then add size and style spans. The flexbox label
 * adapters clear their children and rebuild them on every bind.
 */
package driver.binding

import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Adapter
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.databinding.BindingAdapter
import benefit.EntityBenefitOrder
import imaging.ImageLoadOptions
import com.airbnb.lottie.LottieAnimationView
import com.pellavio.android.image.service.AsyncImageView
import com.pellavio.android.image.service.EnumImageResizeOpts
import com.google.android.flexbox.FlexboxLayout
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.account.view.DeletionFailedConditionsView
import com.dalveren.foody.driver.account.view.DeletionRequirementsView
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderCategory
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderStatus
import com.dalveren.foody.driver.consent.data.ConsentStatus
import com.dalveren.foody.driver.global.currency.CurrencyUtils
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.order.OrderLabelBuilder
import com.dalveren.foody.driver.ui.LoadableSwitchCompat
import com.dalveren.foody.driver.user.EnumFleetType
import com.dalveren.foody.driver.widgets.CommonButton
import com.dalveren.foody.driver.widgets.CountDownView
import com.dalveren.foody.driver.widgets.LoadingImageView
import account.AccountDeleteFailedUiState
import account.DeletionRequirementsUiState
import app.notification.TimeFormatter
import app.util2.DimensionUtils
import app.util3.gone
import app.util3.setThrottledClickListener as throttledClickListener
import app.util3.setThrottledTouchListener as throttledTouchListener
import app.util3.visible
import appstate.AppContextHolder
import consent.ConsentSettings
import consent.ToggledConsentSwitch

object BindingAdapters {

    /**
     * A null or blank URL skips loading, so the view keeps whatever image it already shows rather
     * than being cleared.
     */
    @JvmStatic
    @BindingAdapter("loadUrl")
    fun bindImageUrl(imageView: AsyncImageView, url: String?) {
        if (!url.isNullOrBlank()) {
            imageView.loadUrl(url)
        }
    }

    /**
     * Data binding picks this "loading" adapter over the others because the target is a
     * LottieAnimationView. Pausing keeps the current frame rather than resetting it.
     */
    @JvmStatic
    @BindingAdapter("loading")
    fun setLottieLoading(lottieView: LottieAnimationView, loading: Boolean) {
        if (loading) lottieView.playAnimation()
        else lottieView.pauseAnimation()
    }

    /**
     * The state of an action-required notification: 1 still waits for the driver, 2 is done; any
     * other value shows no label.
     */
    @JvmStatic
    @BindingAdapter("bindStatus")
    fun bindStatus(textView: TextView, status: Int) {
        val label = when (status) {
            1 -> R.string.notification_status_pending
            2 -> R.string.notification_status_done
            else -> null
        }
        // An unknown status hides the view and leaves its previous text in place, because setText
        // only runs for status 1 or 2.
        textView.visibility = if (label == null) View.GONE else View.VISIBLE
        label?.let { textView.setText(it) }
    }

    /**
     * Parses the string as HTML, and null is treated as empty. From API 24 (N) the flagged
     * overload runs in legacy mode, and older devices use the one-argument form.
     */
    @JvmStatic
    @BindingAdapter("modifiedString")
    fun bindString(textView: TextView, originString: String?) {
        val span =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(originString ?: "", Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(originString ?: "")
            }
        textView.setText(span)
    }

    /**
     * Puts the default currency symbol in front of the formatted amount and shrinks only the
     * symbol to 16dp, so the number keeps the view's own size. For example, a two-character symbol
     * gets the span over indices 0 to 2.
     */
    @JvmStatic
    @BindingAdapter("spannableMoneyText")
    fun bindSpannableMoneyText(view: RobotoTextView, text: String) {
        val symbol = CurrencyUtils.getDefaultCurrencySymbol()
        val value = CurrencyUtils.formatPrice(text, false)
        SpannableString("$symbol$value").apply {
            setSpan(AbsoluteSizeSpan(16, true), 0, symbol.length, 0)
        }.also {
            view.text = it
        }
    }

    /**
     * Builds the same symbol-plus-amount text as bindSpannableMoneyText, also passing false to
     * formatPrice.
     */
    @JvmStatic
    @BindingAdapter("spannableMoneyWithLowPrecision")
    fun bindSpannableMoneyLowPrecision(view: RobotoTextView, text: String) {
        val symbol = CurrencyUtils.getDefaultCurrencySymbol()
        val value = CurrencyUtils.formatPrice(text, false)
        SpannableString("$symbol$value").apply {
            setSpan(AbsoluteSizeSpan(16, true), 0, symbol.length, 0)
        }.also {
            view.text = it
        }
    }

    /**
     * Only phone credit and data plan have titles. Any other category sets the text to empty.
     */
    @JvmStatic
    @BindingAdapter("benefitOrderCategory")
    fun bindBenefitOrderCategory(view: RobotoTextView, order: EntityBenefitOrder) {
        val title = when (order.category) {
            EnumOrderCategory.PHONE_CREDIT -> AppContextHolder.context.getString(R.string.benefits_phone_credit)
            EnumOrderCategory.DATA_PLAN -> AppContextHolder.context.getString(R.string.benefits_data_plan)
            else -> {
                ""
            }
        }
        view.text = title
    }

    /**
     * Any category other than data plan, including unknown ones, shows the phone-credit icon.
     */
    @JvmStatic
    @BindingAdapter("benefitOrderCategoryIcon")
    fun bindBenefitOrderCategoryIcon(imageView: ImageView, order: EntityBenefitOrder) {
        when (order.category) {
            EnumOrderCategory.PHONE_CREDIT -> {
                imageView.setImageResource(R.drawable.ic_benefits_phone_credit_list)
            }
            EnumOrderCategory.DATA_PLAN -> {
                imageView.setImageResource(R.drawable.ic_benefits_data_plan_list)
            }
            else -> {
                imageView.setImageResource(R.drawable.ic_benefits_phone_credit_list)
            }
        }
    }

    /**
     * The when runs over a nullable enum, so null maps to empty text and each status maps to its
     * own string resource.
     */
    @JvmStatic
    @BindingAdapter("benefitOrderStatus")
    fun bindBenefitOrderStatus(view: RobotoTextView, order: EntityBenefitOrder) {
        val status = when (order.orderStatusEnum) {
            null -> {
                ""
            }
            EnumOrderStatus.CREATED -> {
                AppContextHolder.context.getString(R.string.benefits_order_created)
            }
            EnumOrderStatus.EXPIRED -> {
                AppContextHolder.context.getString(R.string.benefits_order_expired)
            }
            EnumOrderStatus.PAID -> {
                AppContextHolder.context.getString(R.string.benefits_order_paid)
            }
            EnumOrderStatus.CANCELLED -> {
                AppContextHolder.context.getString(R.string.benefits_order_cancelled)
            }
            EnumOrderStatus.FULFILLED -> {
                AppContextHolder.context.getString(R.string.benefits_order_fulfilled)
            }
            EnumOrderStatus.COMPLETED -> {
                AppContextHolder.context.getString(R.string.benefits_order_completed)
            }
            EnumOrderStatus.REFUNDED -> {
                AppContextHolder.context.getString(R.string.benefits_order_refund)
            }
        }
        view.text = status
    }

    /**
     * When loading is false the button is only re-enabled, and no other CommonButton method is
     * called.
     */
    @JvmStatic
    @BindingAdapter("loading")
    fun setButtonLoading(commonBtn: CommonButton, loading: Boolean) {
        if (loading) {
            commonBtn.setLoading()
        } else {
            commonBtn.isEnabled = true
        }
    }

    /**
     * Finds the inner switch inside the loadable wrapper and copies the consent status onto it. A
     * null settings object or a null switchStatus returns early and leaves the switch as it was.
     */
    @JvmStatic
    @BindingAdapter("bindConsentSetting")
    fun bindConsentSetting(loadableSwitch: LoadableSwitchCompat, consentSettings: ConsentSettings?) {
        val status = consentSettings?.switchStatus ?: return
        val switchView = loadableSwitch.findViewById<SwitchCompat>(R.id.switch_check_in)
        switchView.isChecked = status.consentStatus == ConsentStatus.AGREE
        switchView.isEnabled = status.isEnable
        // Loading shows exactly while the status is a ToggledConsentSwitch, and any other status
        // type turns it off.
        loadableSwitch.setLoading(status is ToggledConsentSwitch)
    }

    @JvmStatic
    @BindingAdapter("bindErrorTipsIcon")
    fun setErrorTipsIcon(tipsTextView: TextView, showErrorTipsIcon: Boolean) {
        // The icon goes at the start edge, which is left or right depending on layout direction.
        // False removes all four compound drawables.
        if (showErrorTipsIcon) {
            val errorIcon =
                tipsTextView.resources.getDrawable(R.drawable.ic_slc_error)
            tipsTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(errorIcon, null, null, null)
        } else {
            tipsTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        }
    }

    /**
     * Loading both shows the view and starts its animation. Not loading stops it and removes it
     * from layout with GONE.
     */
    @JvmStatic
    @BindingAdapter("loading")
    fun setImageLoading(imageView: LoadingImageView, loading: Boolean) {
        imageView.visibility = if (loading) View.VISIBLE else View.GONE
        if (loading) imageView.startLoading() else imageView.stopLoading()
    }

    /**
     * Builds one italic label per non-null amount. A null or empty list hides the whole flexbox
     * instead.
     */
    @JvmStatic
    @BindingAdapter("incentiveList")
    fun setIncentiveList(frexbox: FlexboxLayout, incentiveList: List<Int?>?) {
        if (incentiveList.isNullOrEmpty()) {
            frexbox.gone()
        } else {
            frexbox.visible()
            // Old labels are removed first, so binding the same view again does not stack
            // duplicates.
            frexbox.removeAllViews()
            incentiveList.forEach { amount ->
                amount?.let {
                    RobotoTextView(frexbox.context).apply {
                        setBackgroundResource(R.drawable.bg_incentive)
                        setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_incentive,
                            0,
                            0,
                            0
                        )
                        compoundDrawablePadding = DimensionUtils.dpToPx(frexbox.context, 4f)
                        setPadding(
                            resources.getDimensionPixelOffset(R.dimen.label_horizontal_padding),
                            0,
                            resources.getDimensionPixelOffset(R.dimen.label_horizontal_padding),
                            0
                        )
                        text = amount.toString()
                        setTextColor(resources.getColor(R.color.incentive_text_color))
                        applyTypefaceStyle(Typeface.ITALIC)
                        layoutParams = FlexboxLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            // Flex shrink 0 keeps each label at its content width instead of
                            // letting the flexbox compress it.
                            this.setFlexShrink(0f)
                        }
                    }
                        .also {
                            frexbox.addView(it)
                        }
                }
            }
        }
    }

    /**
     * Uses the same rebuild pattern as the incentive labels, but each view comes from
     * OrderLabelBuilder given one (Int, String) pair.
     */
    @JvmStatic
    @BindingAdapter("labelList")
    fun setOrderLabels(flexbox: FlexboxLayout, labelList: List<Pair<Int, String>>?) {
        if (labelList.isNullOrEmpty()) {
            flexbox.gone()
        } else {
            flexbox.visible()
            flexbox.removeAllViews()
            labelList.forEach {
                OrderLabelBuilder(flexbox.context)
                    .setLabelInfo(it)
                    .build()
                    .also { view ->
                        flexbox.addView(view)
                    }
            }
        }
    }

    /**
     * Each true bind loads and starts a fresh rotation animation. False hides the view and clears
     * any running animation.
     */
    @JvmStatic
    @BindingAdapter("bindProgressRotationVisibility")
    fun setRotationVisibility(rotationView: AppCompatImageView, visibility: Boolean) {
        rotationView.visibility = if (visibility) View.VISIBLE else View.GONE
        if (visibility) {
            val mAnim = AnimationUtils.loadAnimation(rotationView.context, R.anim.rotation)
            rotationView.startAnimation(mAnim)
        } else {
            rotationView.clearAnimation()
        }
    }

    /**
     * Selected text uses the brand colour in italic, and unselected text uses neutral6 in bold.
     */
    @JvmStatic
    @BindingAdapter("bindSelector")
    fun setSelectedStyle(textView: RobotoTextView, isSelected: Boolean) {
        val resource = AppContextHolder.context.resources
        textView.setTextColor(
            resource.getColor(
                if (isSelected) R.color.brand else R.color.neutral6
            )
        )
        textView.applyTypefaceStyle(if (isSelected) Typeface.ITALIC else Typeface.BOLD)
    }

    /**
     * Compares the raw int with EnumFleetType values. Unknown types clear the text, so a reused
     * view shows nothing left over.
     */
    @JvmStatic
    @BindingAdapter("fleetType")
    fun setFleetTypeText(rtv: RobotoTextView, type: Int) {
        if (type == EnumFleetType.REGULAR.value) {
            rtv.setText(R.string.regular)
        } else if (type == EnumFleetType.HALAL.value) {
            rtv.setText(R.string.halal)
        } else {
            rtv.text = ""
        }
    }

    /**
     * Null or blank values show the literal "0". Other values go through formatPrice with true,
     * whereas the spannable adapters pass false.
     */
    @JvmStatic
    @BindingAdapter("formatMoney")
    fun setFormattedMoney(textView: TextView, value: String?) {
        val formatMoney = StringBuilder()
        if (value.isNullOrBlank()) {
            formatMoney.append("0")
        } else {
            formatMoney.append(CurrencyUtils.formatPrice(value, true))
        }
        textView.text = formatMoney.toString()
    }

    /**
     * Produces the same output as setFormattedMoney for every input.
     */
    @JvmStatic
    @BindingAdapter("formatMoneyWithLowPrecision")
    fun setFormattedMoneyLowPrecision(textView: TextView, value: String?) {
        val formatMoney = StringBuilder()
        if (value.isNullOrBlank()) {
            formatMoney.append("0")
        } else {
            formatMoney.append(CurrencyUtils.formatPrice(value, true))
        }
        textView.text = formatMoney.toString()
    }

    /**
     * An overload for Long values under the same attribute, which data binding picks by the bound
     * value's type. It converts the number to a string and reuses the String version.
     */
    @JvmStatic
    @BindingAdapter("formatMoney")
    fun setFormattedMoneyLong(textView: TextView, value: Long) {
        setFormattedMoney(textView, value.toString())
    }

    @JvmStatic
    @BindingAdapter("formatOrdersCompleted")
    fun setOrdersCompletedText(textView: TextView, number: Int?) {
        val count = number ?: 0
        // Counts of 0 or 1 use the singular format, and so does a null number, which is read as 0.
        // Counts of 2 and above use the plural format.
        val finalText = if (count <= 1) {
            String.format(textView.context.resources.getString(R.string.order_completed_format_singular), count)
        } else {
            String.format(textView.context.resources.getString(R.string.order_completed_format_plural), count)
        }
        textView.text = finalText
    }

    /**
     * Both attributes are bound together. Builds a bold base fee with a 30dp amount, then appends
     * an optional surge part.
     */
    @JvmStatic
    @BindingAdapter("baseShippingFee", "surgeFee")
    fun bindShippingFee(view: RobotoTextView, shippingFeeStr: String, surgeFeeStr: String?) {
        val ssb = SpannableStringBuilder()
        val symbol: String = CurrencyUtils.getDefaultCurrencySymbol()
        val shippingFeeAmount: String = CurrencyUtils.formatPrice(shippingFeeStr, false)
        // With a one-character symbol and the amount "5.00", the text has 5 characters. The 30dp
        // span covers indices 1 to 5 so the symbol keeps the normal size, and bold covers all 5.
        SpannableString(symbol + shippingFeeAmount).apply {
            setSpan(
                AbsoluteSizeSpan(30, true),
                symbol.length,
                length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            ssb.append(this)
        }

        // A null or blank surge fee appends nothing, so only the base fee shows.
        surgeFeeStr?.takeIf { it.isNotBlank() }?.also {
            val surgeFeeAmount: String = CurrencyUtils.formatPrice(it, false)
            val surgeText = " ${view.context.getString(R.string.surge_fee_text)}"

            // 3 is the length of the " + " prefix
            SpannableString(" + $surgeFeeAmount$surgeText").apply {
                setSpan(
                    AbsoluteSizeSpan(16, true),
                    0,
                    3,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // For the amount "2.00", the 30dp span covers indices 3 to 7 and bold covers 0 to
                // 7. This leaves the trailing surge label at normal weight.
                setSpan(
                    AbsoluteSizeSpan(30, true),
                    3,
                    surgeFeeAmount.length + 3,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    3 + surgeFeeAmount.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // The colour span is counted back from the end, so it covers exactly the leading
                // space and the surge label, whatever the length of the amount.
                setSpan(
                    ForegroundColorSpan(view.resources.getColor(R.color.subtitle)),
                    this.length - surgeText.length,
                    this.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                ssb.append(this)
            }
        }

        view.text = ssb
    }

    /**
     * Only this view's enabled flag changes. On a ViewGroup, the children keep their own enabled
     * state.
     */
    @JvmStatic
    @BindingAdapter("isViewGroupEnable")
    fun setViewEnabled(v: View, isEnable: Boolean) {
        v.isEnabled = isEnable
    }

    /**
     * Passes the path on even when it is null, and always asks for SCREEN_WIDE resizing.
     */
    @JvmStatic
    @BindingAdapter("loadFile")
    fun setImageFile(asyncImageView: AsyncImageView, path: String?) {
        asyncImageView.loadFile(path, ImageLoadOptions(resizeOpts = EnumImageResizeOpts.SCREEN_WIDE))
    }

    @JvmStatic
    @BindingAdapter("rotate")
    fun setImageRotation(asyncImageView: AsyncImageView, angle: Int) {
        asyncImageView.rotate(angle)
    }

    /**
     * Null counts as unchecked.
     */
    @JvmStatic
    @BindingAdapter("setChecked")
    fun setSwitchChecked(v: Switch, checked: Boolean?) {
        v.isChecked = checked ?: false
    }

    /**
     * A null listener returns early, so any earlier navigation listener stays attached.
     */
    @JvmStatic
    @BindingAdapter("setNavigationOnClickListener")
    fun setNavigationClickListener(toolbar: Toolbar, listener: View.OnClickListener?) {
        listener ?: return
        toolbar.setNavigationOnClickListener(listener)
    }

    /**
     * Unlike the toolbar adapter, null is passed on here and clears the existing listener.
     */
    @JvmStatic
    @BindingAdapter("setOnCheckedChangeListener")
    fun setCheckedChangeListener(v: Switch, listener: CompoundButton.OnCheckedChangeListener?) {
        v.setOnCheckedChangeListener(listener)
    }

    /**
     * A null listener returns early. Otherwise the listener is attached through the throttled
     * click helper from app.util3.
     */
    @JvmStatic
    @BindingAdapter("setOnDebounceClickedListener")
    fun setDebounceClickListener(v: View, listener: View.OnClickListener?) {
        listener ?: return
        v.throttledClickListener(listener)
    }

    /**
     * A null listener returns early. Otherwise the listener is attached through the throttled
     * touch helper from app.util3.
     */
    @JvmStatic
    @BindingAdapter("setOnDebounceTouchListener")
    fun setDebounceTouchListener(v: View, listener: View.OnTouchListener?) {
        listener ?: return
        v.throttledTouchListener(listener)
    }

    /**
     * The listener is assigned directly, so null removes any earlier one.
     */
    @JvmStatic
    @BindingAdapter("setOnItemSelectedListener")
    fun setItemSelectedListener(adapterView: AdapterView<out Adapter>, listener: AdapterView.OnItemSelectedListener?) {
        adapterView.onItemSelectedListener = listener
    }

    @JvmStatic
    @BindingAdapter("textWithLogin")
    fun setLoginToggleText(tg: ToggleButton, isLogin: Boolean) {
        tg.text = if (isLogin) "Login" else "Logout"
    }

    /**
     * Puts "v." in front of the name, so "1.2" shows as "v.1.2".
     */
    @JvmStatic
    @BindingAdapter("appVersion")
    fun setAppVersion(textView: TextView, versionName: String?) {
        val appVersion = String.format("v.%s", versionName)
        textView.text = appVersion
    }

    /**
     * Null text returns early, so the view keeps the last time it showed.
     */
    @JvmStatic
    @BindingAdapter("bindCountDownText")
    fun setCountDownText(countDownView: CountDownView, remainsText: String?) {
        remainsText ?: return
        countDownView.updateTime(remainsText)
    }

    /**
     * A null list leaves the view's current data in place.
     */
    @JvmStatic
    @BindingAdapter("bindFailedConditions")
    fun setFailedConditions(requirementView: DeletionFailedConditionsView, requirements: List<AccountDeleteFailedUiState>?) {
        if (requirements != null) {
            requirementView.setData(requirements)
        }
    }

    @JvmStatic
    @BindingAdapter("bindImgSrc")
    fun bindImgSrcId(imageView: ImageView, resId: Int) {
        imageView.setImageResource(resId)
    }

    /**
     * Returning true marks the long press as handled, so no click fires when the finger lifts.
     */
    @JvmStatic
    @BindingAdapter("bindLongClick")
    fun setLongClickBlock(view: View, block: () -> Unit) {
        view.setOnLongClickListener { block(); true }
    }

    /**
     * A null list leaves the view's current data in place.
     */
    @JvmStatic
    @BindingAdapter("bindRequirements")
    fun setRequirements(requirementView: DeletionRequirementsView, requirements: List<DeletionRequirementsUiState>?) {
        if (requirements != null) {
            requirementView.setData(requirements)
        }
    }

    @JvmStatic
    @BindingAdapter("formatTime")
    fun formatLastExaminationTimeStamp(textView: TextView, createTime: Int) {
        textView.text = TimeFormatter.formatTime(createTime)
    }

}
