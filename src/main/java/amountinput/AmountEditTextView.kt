/*
 * A RelativeLayout that inflates a prefix label (tvPrefix) and an AmountEditText (etAmount), and
 * forwards each setter to one or both of them by id lookup. Typeface setters and text changes
 * inside the edit text call requestLayout. The override then posts a pass that re-measures every
 * child and pins it to the left or right edge, according to the stored textAlign. Because
 * setTextAlign only stores the value, a new alignment shows up only after the next requestLayout.
 */
package amountinput

import android.content.Context
import android.widget.RelativeLayout
import app.dialogs.Callback2
import com.dalveren.android.base.common.parseColorSafely
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.im.utils.ChatUtils
import com.dalveren.foody.driver.react.viewmanager.edittext.FontFamily
import com.dalveren.foody.driver.react.viewmanager.edittext.TextAlign
import com.dalveren.foody.driver.widgets.AmountEditText

class AmountEditTextView : RelativeLayout {

    /**
     * Read only by the posted block in requestLayout. setTextAlign stores only LEFT or RIGHT here.
     */
    private var textAlign: TextAlign = TextAlign.LEFT

    /**
     * Only the single-argument constructor exists, so the view is built from code; inflating it
     * from an XML layout would need an AttributeSet constructor.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    private fun initView() {
        // Passing this as the root attaches the inflated children to this layout, and every later
        // findViewById depends on etAmount and tvPrefix being in that layout.
        inflate(context, R.layout.amount_edit_text_layout, this)

        // Each inner text change re-runs the alignment pass, so the children are repositioned as
        // the typed amount grows or shrinks.
        findViewById<AmountEditText>(R.id.etAmount)?.setInnerTextChangedListener(object: Callback2{
            override fun onComplete() {
                requestLayout()
            }
        })
    }

    public fun focusEditText(){
        requestFocus()
        // Focus is requested on the layout, and the keyboard is then shown for the inner edit
        // text.
        ChatUtils.showKeyboard(getEditText())
    }

    override fun requestLayout() {
        super.requestLayout()
        // Posting defers the work until after the current layout pass, so measuredWidth,
        // measuredHeight and width hold that pass's values.
        post {
            // 按 textAlign 重新测量子 view，并贴左或贴右摆放
            val count = childCount

            for (i in 0 until count) {
                val child = getChildAt(i)

                // AT_MOST lets each child shrink to its content up to the container width, while
                // EXACTLY forces the full container height; for example, a 300px-wide container
                // holding 120px of text gives measuredWidth 120.
                child.measure(
                    MeasureSpec.makeMeasureSpec(
                        measuredWidth,
                        MeasureSpec.AT_MOST
                    ), MeasureSpec.makeMeasureSpec(
                        measuredHeight,
                        MeasureSpec.EXACTLY
                    )
                )

                // Any TextAlign other than LEFT or RIGHT falls into the empty branch and leaves
                // the children as they are.
                when (textAlign) {
                    TextAlign.LEFT -> {
                        // The child keeps its current left and top, and only its size changes to
                        // the new measurement.
                        child.layout(
                            child.left,
                            child.top,
                            child.left + child.measuredWidth,
                            child.top + child.measuredHeight
                        )
                    }
                    TextAlign.RIGHT -> {
                        // With width 300 and measuredWidth 120, the child spans 180 to 300.
                        child.layout(
                            width - child.measuredWidth,
                            child.top,
                            width,
                            child.measuredHeight
                        )
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * 设置输入框字体
     */
    fun setFontFamily(fontFamily: String?) {
        // Unmatched strings and null fall back to UNKNOWN's typeface.
        val fontTypeFace = when (fontFamily) {
            FontFamily.LIGHT.value -> FontFamily.LIGHT.typeface
            FontFamily.REGULAR.value -> FontFamily.REGULAR.typeface
            FontFamily.MEDIUM.value -> FontFamily.MEDIUM.typeface
            FontFamily.BOLD.value -> FontFamily.BOLD.typeface
            else -> FontFamily.UNKNOWN.typeface
        }
        // A typeface of -1 is skipped, so the current style stays.
        if(fontTypeFace != -1){
            setTypeface(fontTypeFace)
        }
    }

    /**
     * Unlike the typeface setters, this does not call requestLayout itself.
     */
    fun setFontSize(fontSize: Float) {
        findViewById<RobotoTextView>(R.id.tvPrefix)?.textSize = fontSize
        findViewById<AmountEditText>(R.id.etAmount)?.textSize = fontSize
    }

    fun setTypeface(typeface: Int){
        findViewById<AmountEditText>(R.id.etAmount)?.setTypeface(typeface)
        requestLayout()
    }

    fun setPrefixTextTypeface(typeface: Int){
        findViewById<RobotoTextView>(R.id.tvPrefix)?.applyTypefaceStyle(typeface)
        requestLayout()
    }

    /**
     * Only the first character is used, so ", " sets ','. Null or empty input leaves the separator
     * unchanged.
     */
    fun setSeparator(separator: String?){
        if(separator?.isNotEmpty() == true){
            findViewById<AmountEditText>(R.id.etAmount)?.setSeparator(separator[0])
        }
    }

    fun setGroupCount(groupCount: Int){
        findViewById<AmountEditText>(R.id.etAmount)?.setGroupCount(groupCount)
    }

    fun setPlaceHolder(placeHolder : String) {
        findViewById<AmountEditText>(R.id.etAmount)?.hint = placeHolder
    }
    fun setPlaceHolderTextColor(placeHolderTextColor : String) {
        // When parsing yields null, the hint colour is left unchanged.
        placeHolderTextColor?.parseColorSafely()?.toInt()?.apply {
            findViewById<AmountEditText>(R.id.etAmount)?.setHintTextColor(this)
        }
    }

    fun setMaxLength(maxLength: Int){
        findViewById<AmountEditText>(R.id.etAmount)?.setMaxLength(maxLength)
    }

    fun setPrefixText(prefixText: String?) {
        // Null leaves the prefix unchanged, while an empty string clears it.
        prefixText?.apply {
            findViewById<RobotoTextView>(R.id.tvPrefix)?.text = this
        }
    }

    fun setPrefixTextColor(prefixTextColor: String) {
        prefixTextColor?.parseColorSafely()?.toInt()?.apply {
            findViewById<RobotoTextView>(R.id.tvPrefix)?.setTextColor(this)
        }
    }

    fun setTextAlign(textAlign: String?) {
        // Any value other than RIGHT's, including null, selects LEFT.
        this.textAlign = if(textAlign == TextAlign.RIGHT.value) {
            TextAlign.RIGHT
        }else{
            TextAlign.LEFT
        }
    }

    fun setTextColor(color: Int) {
        findViewById<AmountEditText>(R.id.etAmount)?.setTextColor(color)
    }

    fun setTextBackgroundColor(color: Int) {
        findViewById<AmountEditText>(R.id.etAmount)?.setBackgroundColor(color)
    }

    fun setTextWithTrigger(text: String?, sendEvent: Boolean) {
        text?.apply {
            // sendEvent is passed through to updateText; null text is ignored.
            findViewById<AmountEditText>(R.id.etAmount)?.updateText(this, sendEvent)
        }
    }

    fun setEditPadding(left: Int, top: Int, right: Int, bottom: Int) {
        findViewById<AmountEditText>(R.id.etAmount)?.setPadding(left, top, right, bottom)
    }

    fun setKeyboardType(keyboardType: Int) {
        findViewById<AmountEditText>(R.id.etAmount)?.inputType = keyboardType
    }

    /**
     * Unlike the setters, this has no null-safe call, and the result is returned as non-null.
     */
    fun getEditText(): AmountEditText {
        return findViewById<AmountEditText>(R.id.etAmount)
    }

    fun setAutoFormat(autoFormat: Int) {
        // Only 1 turns auto-format on; every other value turns it off.
        findViewById<AmountEditText>(R.id.etAmount)?.setAutoFormat(autoFormat == 1)
    }

    fun setCountry(country: String?) {
        country?.apply {
            findViewById<AmountEditText>(R.id.etAmount)?.setCountry(country)
        }
    }
}
