/*
 * Exposes a native amount input to React Native as "AmountTextInput". Props from JavaScript are
 * passed to setters on an AmountEditTextView, and padding keys are converted from dp to px before
 * the base update runs. addEventEmitters puts a text watcher and a focus listener on the inner
 * edit text. These send change, focus, blur and end-editing events through the UIManagerModule
 * event dispatcher, under the names registered in getExportedCustomDirectEventTypeConstants.
 * JavaScript commands reach receiveCommand as the numeric ids from getCommandsMap and drive text,
 * focus, blur and clearing.
 */
package com.dalveren.foody.driver.react.viewmanager.edittext

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import amountinput.AmountEditTextView
import amountinput.BlurEvent
import amountinput.ChangeEvent
import amountinput.EndEditingEvent
import amountinput.FocusEvent
import appstate.AppContextHolder
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.annotations.ReactProp
import com.dalveren.android.foody.kit.ui.DisplayHelper
import com.dalveren.foody.driver.widgets.AmountEditText
import com.dalveren.react.anotation.ReactViewManager
import com.dalveren.react.module.BaseViewManager
import app.logging2.logDebug as logD

@ReactViewManager("AmountTextInput")
@Deprecated("NoUse")
class AmountEditTextViewManager : BaseViewManager<AmountEditTextView>() {

    /**
     * Each command name is paired with an int id, and receiveCommand switches on those ids, so
     * every id must be distinct.
     */
    companion object {
        private const val COMMAND_ID_SET_TEXT = 0
        private const val COMMAND_SET_TEXT = "setText"

        private const val COMMAND_ID_FOCUS_TEXT = 1
        private const val COMMAND_FOCUS_TEXT = "focus"

        private const val COMMAND_ID_BLUR_TEXT = 2
        private const val COMMAND_BLUR_TEXT = "blur"

        private const val COMMAND_ID_CLEAR_TEXT = 3
        private const val COMMAND_CLEAR_TEXT = "clear"

        /**
         * Only these two keyboardType strings change the keyboard; any other value leaves it as it
         * is.
         */
        private const val KEYBOARD_TYPE_NUMBER_PAD = "number-pad"
        private const val KEYBOARD_TYPE_DECIMAL_PAD = "decimal-pad"

        /**
         * Log tag used by receiveCommand.
         */
        private const val TAG: String = "AmountEditTextViewManager"
    }

    /**
     * JavaScript looks up a command name here and sends its id to receiveCommand; for example
     * "clear" resolves to 3, which calls setText(view, "").
     */
    override fun getCommandsMap(): Map<String, Int> {
        return MapBuilder.of(
            COMMAND_SET_TEXT, COMMAND_ID_SET_TEXT,
            COMMAND_FOCUS_TEXT, COMMAND_ID_FOCUS_TEXT,
            COMMAND_BLUR_TEXT, COMMAND_ID_BLUR_TEXT,
            COMMAND_CLEAR_TEXT, COMMAND_ID_CLEAR_TEXT
        )
    }

    /**
     * Each event name maps to its registrationName, the JavaScript prop that receives the events
     * dispatched in addEventEmitters and TextChangeWatcher.
     */
    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
        return MapBuilder.of(
            "onChange",
            MapBuilder.of("registrationName", "onChange"),
            "onFocus",
            MapBuilder.of("registrationName", "onFocus"),
            "onBlur",
            MapBuilder.of("registrationName", "onBlur"),
            "onEndEditing",
            MapBuilder.of("registrationName", "onEndEditing")
        )
    }

    @ReactProp(name = "text")
    fun setText(view: AmountEditTextView, text: String?) {
        // A null text is ignored, so the current text stays; the prop path always passes false as
        // the second argument, while the setText command lets the caller choose it.
        text?.let {
            view.setTextWithTrigger(text, false)
        }
    }

    @ReactProp(name = "autoFormat")
    fun setAutoFormat(view: AmountEditTextView, autoFormat: Int) {
        view.setAutoFormat(autoFormat)
    }

    @ReactProp(customType = "Color", name = "color")
    fun setTextColor(view: AmountEditTextView, color: Int) {
        view.setTextColor(color)
    }

    @ReactProp(name = "backgroundColor")
    fun setBackgroundColor(view: AmountEditTextView, backgroundColor: Double) {
        // The color arrives as a Double, and toInt drops any fraction before the value is used as
        // an int color.
        view.setTextBackgroundColor(backgroundColor.toInt())
    }

    @ReactProp(name = "country")
    fun setCountry(view: AmountEditTextView, country: String?) {
        country?.let {
            view.setCountry(it)
        }
    }

    @ReactProp(name = "fontFamily")
    fun setFontFamily(view: AmountEditTextView, fontFamily: String?) {
        view.setFontFamily(fontFamily)
    }

    @ReactProp(name = "fontSize")
    fun setFontSize(view: AmountEditTextView, size: Float) {
        view.setFontSize(size)
    }

    @ReactProp(name = "groupCount")
    fun setGroupCount(view: AmountEditTextView, groupCount: Int) {
        view.setGroupCount(groupCount)
    }

    @ReactProp(name = "keyboardType")
    fun setKeyboardType(view: AmountEditTextView, keyboardType: String?) {
        // For example "decimal-pad" sets TYPE_CLASS_NUMBER with TYPE_NUMBER_FLAG_DECIMAL added,
        // "number-pad" sets TYPE_CLASS_NUMBER alone, and null does nothing.
        when (keyboardType) {
            KEYBOARD_TYPE_NUMBER_PAD -> {
                view.setKeyboardType(InputType.TYPE_CLASS_NUMBER)
            }
            KEYBOARD_TYPE_DECIMAL_PAD -> {
                view.setKeyboardType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            }
            else -> {
            }
        }
    }

    @ReactProp(name = "maxLength")
    fun setMaxLength(view: AmountEditTextView, maxLength: Int) {
        view.setMaxLength(maxLength)
    }

    @ReactProp(name = "placeholder")
    fun setPlaceHolder(view: AmountEditTextView, placeHolder: String?) {
        // A null placeholder leaves the previous placeholder in place.
        placeHolder?.let {
            view.setPlaceHolder(it)
        }
    }

    @ReactProp(name = "placeholderTextColor")
    fun setPlaceHolderTextColor(view: AmountEditTextView, placeHolderTextColor: String?) {
        // A null color leaves the previous placeholder color in place.
        placeHolderTextColor?.let {
            view.setPlaceHolderTextColor(it)
        }
    }

    @ReactProp(name = "prefix")
    fun setPrefixText(view: AmountEditTextView, text: String?) {
        // Unlike placeholder and prefixTextColor, null is passed straight to the view here, as it
        // is for separator, textAlign and fontFamily.
        view.setPrefixText(text)
    }

    @ReactProp(name = "prefixTextColor")
    fun setPrefixTextColor(view: AmountEditTextView, prefixTextColor: String?) {
        // A null color leaves the previous prefix color in place.
        prefixTextColor?.let {
            view.setPrefixTextColor(it)
        }
    }

    @ReactProp(name = "separator")
    fun setSeparator(view: AmountEditTextView, separator: String?) {
        view.setSeparator(separator)
    }

    @ReactProp(name = "textAlign")
    fun setTextAlign(view: AmountEditTextView, textAlign: String?) {
        view.setTextAlign(textAlign)
    }

    @ReactProp(name = "typeface")
    fun setTypeface(view: AmountEditTextView, typeface: Int) {
        view.setTypeface(typeface)
    }

    @ReactProp(name = "prefixTextTypeface")
    fun setPrefixTextTypeface(view: AmountEditTextView, typeface: Int) {
        view.setPrefixTextTypeface(typeface)
    }

    override fun updateProperties(viewToUpdate: AmountEditTextView, props: ReactStylesDiffMap?) {
        // The raw prop map is read before super so that padding values can be converted from dp to
        // px and applied with setEditPadding.
        props?.toMap()?.let {
            val padding = it["padding"] as? Double
            val paddingLeft = it["paddingLeft"] as? Double
            val paddingTop = it["paddingTop"] as? Double
            val paddingRight = it["paddingRight"] as? Double
            val paddingBottom = it["paddingBottom"] as? Double
            // A uniform padding overrides the side paddings; for example padding 8 sets dpToPx(8)
            // on all four sides, even if paddingLeft is also given.
            if (padding != null) {
                val px = DisplayHelper.dpToPx(
                    AppContextHolder.getContext(),
                    padding.toInt()
                )
                viewToUpdate.setEditPadding(px, px, px, px)
            } else {
                // Each side that is missing keeps the view's current padding, which is already in
                // px; for example paddingLeft 4 alone changes only the left side. This branch also
                // runs when no padding key is present.
                viewToUpdate.setEditPadding(
                    if (paddingLeft != null) DisplayHelper.dpToPx(
                        AppContextHolder.getContext(),
                        paddingLeft.toInt()
                    ) else viewToUpdate.paddingLeft,
                    if (paddingTop != null) DisplayHelper.dpToPx(
                        AppContextHolder.getContext(),
                        paddingTop.toInt()
                    ) else viewToUpdate.paddingTop,
                    if (paddingRight != null) DisplayHelper.dpToPx(
                        AppContextHolder.getContext(),
                        paddingRight.toInt()
                    ) else viewToUpdate.paddingRight,
                    if (paddingBottom != null) DisplayHelper.dpToPx(
                        AppContextHolder.getContext(),
                        paddingBottom.toInt()
                    ) else viewToUpdate.paddingBottom
                )
            }

        }
        // The base update still runs after the padding step, with the full props.
        super.updateProperties(viewToUpdate, props)
    }

    override fun createViewInstance(reactContext: ThemedReactContext): AmountEditTextView {
        val view = AmountEditTextView(reactContext)
        // A click on the container moves focus into the inner edit text.
        view.setOnClickListener {
            view.focusEditText()
        }
        return view
    }

    override fun addEventEmitters(reactContext: ThemedReactContext, view: AmountEditTextView) {
        // The listeners go on the inner edit text, not the container, because that is where typing
        // and focus changes happen.
        val editText = view.getEditText()
        editText.addTextChangedListener(
            TextChangeWatcher(
                reactContext,
                view,
                editText
            )
        )
        editText.setOnFocusChangeListener { _, hasFocus ->
            val eventDispatcher = reactContext.getNativeModule(
                UIManagerModule::class.java
            )!!.eventDispatcher
            if (hasFocus) {
                eventDispatcher.dispatchEvent(
                    FocusEvent(
                        view.getId()
                    )
                )
            } else {
                // Losing focus sends two events in order: blur first, then end-editing with the
                // current text.
                eventDispatcher.dispatchEvent(
                    BlurEvent(
                        view.getId()
                    )
                )
                eventDispatcher.dispatchEvent(
                    EndEditingEvent(
                        view.getId(),
                        editText.text.toString()
                    )
                )
            }
        }
    }

    override fun receiveCommand(view: AmountEditTextView, commandId: Int, args: ReadableArray?) {
        logD(TAG) { "receive command : view = $view, commandId = $commandId" }
        // Any unknown command id is ignored.
        when (commandId) {
            COMMAND_ID_SET_TEXT -> {
                setText(args, view)
            }
            COMMAND_ID_FOCUS_TEXT -> {
                view.focusEditText()
            }
            COMMAND_ID_BLUR_TEXT -> {
                // clearFocus is called on the container view.
                view.clearFocus()
            }
            COMMAND_ID_CLEAR_TEXT -> {
                // Clear goes through the prop setter with an empty string, so the second argument
                // is false.
                setText(view, "")
            }
            else -> {
            }
        }
    }

    /**
     * The args are the text, plus an optional boolean. For example ["12", true] gives
     * setTextWithTrigger("12", true) and ["12"] gives false; null or empty args do nothing, and a
     * null string becomes "".
     */
    private fun setText(args: ReadableArray?, view: AmountEditTextView) {
        args?.let {
            if (it.size() <= 0) return
            val text = it.getString(0)
            view.setTextWithTrigger(text ?: "", if (it.size() > 1) it.getBoolean(1) else false)
        }
    }

    /**
     * Dispatches a ChangeEvent on each text change. The event carries the edit text's full current
     * text and the next value from incrementAndGetEventCounter.
     */
    internal class TextChangeWatcher(
        val reactContext: ThemedReactContext,
        val view: AmountEditTextView,
        val editText: AmountEditText
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The text is read from editText rather than from the s argument, and the !! throws if
            // the UIManagerModule is not available.
            val eventDispatcher = reactContext.getNativeModule(
                UIManagerModule::class.java
            )!!.eventDispatcher
            eventDispatcher.dispatchEvent(
                ChangeEvent(
                    view.getId(),
                    editText.text.toString(),
                    editText.incrementAndGetEventCounter()
                )
            )
        }

        override fun afterTextChanged(s: Editable?) {
            // A layout pass is requested after each change to the text.
            view.requestLayout()
        }
    }
}
