/*
 * Shows text either cut to collapseMaxLine lines and ending in an ellipsis plus an expand hint, or
 * in full with an optional collapse hint, with a ToggleClickableSpan placed over the hint.
 * setToggleableText stores the original text and state, raises pendingTextUpdate and shows the raw
 * text. The next onMeasure then clears the flag, decides toggleable from the line count, sets
 * maxLines and reformats from originalText once a layout of that text exists. toggle notifies the
 * listener and then calls expand or collapse, which reformat from originalText. dispatchTouchEvent
 * declines touches that fall outside the hint span when no click listener is set.
 */
package com.dalveren.android.widgets.toggleabletextview

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.annotation.ColorInt
import app.logging2.LogManager
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.android.widgets.toggleabletextview.state.ToggleState
import com.dalveren.android.widgets.toggleabletextview.state.ToggleState.COLLAPSED
import com.dalveren.android.widgets.toggleabletextview.state.ToggleState.EXPANDED
import resourceids.DimenResIds
import com.dalveren.foody.driver.id.R
import ui.toggle.ToggleListener
import widget.toggle.ToggleClickableSpan

class ToggleableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : RobotoTextView(context, attrs, defStyleAttr) {

    /**
     * Set only in onMeasure: true when the raw text needs more lines than collapseMaxLine.
     */
    var toggleable = false
        private set
    var allowShowCollapseHint = false
        private set
    /**
     * True from setToggleableText until the next onMeasure; while set, applyToggleState returns
     * text unchanged and expand/collapse do nothing.
     */
    private var pendingTextUpdate = false

    var ellipsisHint = "..."
        private set
    var collapseMaxLine = 3
        private set
    var toExpandHint = ""
        private set
    var toCollapseHint = ""
        private set

    @ColorInt
    var toggleTextColor = 0x40000000
        private set
    var toggleState = COLLAPSED
        private set
    var originalText: CharSequence = ""
        private set

    /**
     * One instance is attached to every formatted text; dispatchTouchEvent looks for spans of this
     * type at the touch point.
     */
    private val touchSpan by lazy {
        ToggleClickableSpan(this)
    }
    var listener: ToggleListener = DefaultToggleListener()

    /**
     * The movement method is set first so spans can get touches; attributes then fix
     * collapseMaxLine and maxLines before any text is set.
     */
    init {
        initMovementMethod()
        applyAttributes(context, attrs)
    }

    fun setToggleableText(
        newText: CharSequence?,
        newToggleState: ToggleState
    ) {
        // Don't redundantly update
        if (newText == originalText) {
            LogManager.logDebug(TAG) { "setToggleableText() >>> skip due to same text" }
            return
        }

        // Null is stored as empty, yet the raw newText is what gets shown; applyToggleState passes
        // null or empty text through unchanged.
        originalText = newText ?: ""
        toggleState = newToggleState
        // The flag makes this first setText show unformatted text, so the next layout measures the
        // real line count.
        pendingTextUpdate = true

        setToggleableTextInternal(newText)
    }

    /**
     * Callers must set toggleState and maxLines before calling, because formatting reads both
     * through applyToggleState.
     */
    private fun setToggleableTextInternal(text: CharSequence?) {
        val formattedText = applyToggleState(text)
        // Set the new text
        setText(formattedText)
    }

    fun applyAttributes(context: Context, attrs: AttributeSet?) {
        // Without attrs every field keeps its declared default and maxLines is left as it is.
        attrs ?: return

        val attributeSet = context.obtainStyledAttributes(
            attrs,
            R.styleable.ToggleableTextView
        )

        // Read max lines
        collapseMaxLine = attributeSet.getInt(
            R.styleable.ToggleableTextView_collapseMaxLine, 3
        )
        // Missing hint attributes fall back to string resources.
        toExpandHint = attributeSet.getString(R.styleable.ToggleableTextView_expandHint)
            ?: context.getString(DimenResIds.secondResourceId)
        toCollapseHint = attributeSet.getString(R.styleable.ToggleableTextView_collapseHint)
            ?: context.getString(DimenResIds.firstResourceId)

        allowShowCollapseHint = attributeSet.getBoolean(
            R.styleable.ToggleableTextView_allowShowCollapseHint, false
        )
        ellipsisHint = attributeSet.getString(R.styleable.ToggleableTextView_ellipsisHint) ?: "..."
        toggleTextColor = attributeSet.getColor(
            R.styleable.ToggleableTextView_toggleTextColor,
            0x40000000
        )

        attributeSet.recycle()

        // Starts at the collapsed limit, matching the initial COLLAPSED state.
        setMaxLines(collapseMaxLine)
    }

    fun computeCollapseText(sourceText: CharSequence): CharSequence {
        // It means that exceeding collapsed max line means to collapse
        val lineCount = layout.lineCount
        // Text that already fits gets no ellipsis and no expand hint.
        if (lineCount <= collapseMaxLine) {
            return sourceText
        }

        val collapseLineIndex = collapseMaxLine - 1
        // The end index of string that should be cut out as truncate string
        var endLineIndex = layout.getLineEnd(collapseLineIndex)
        val startLineIndex = layout.getLineStart(collapseLineIndex)
        val ending = "$ellipsisHint$toExpandHint"
        val endingWidth = paint.measureText(ending)
        var layoutWidth = layout.width.toFloat()
        var subSpannableTextWidth = paint.measureText(
            sourceText.subSequence(
                startLineIndex,
                endLineIndex
            ).toString()
        )
        // No enough space to put ending string
        while ((layoutWidth - subSpannableTextWidth) < endingWidth) {
            endLineIndex--
            layoutWidth = layout.width.toFloat()
            subSpannableTextWidth = paint.measureText(
                sourceText.subSequence(
                    startLineIndex,
                    endLineIndex
                ).toString()
            )
        }

        // Cuts from the text currently laid out, which in the onMeasure path is the raw original.
        val truncatedText = layout.text.subSequence(0, endLineIndex)
        val revisedText = SpannableStringBuilder(truncatedText)
            .append(ending)
            .apply {
                // The span covers only the expand hint, not the ellipsis; with hint "more" it
                // spans [length-4, length).
                setSpan(
                    touchSpan,
                    this.length - toExpandHint.length,
                    this.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

        LogManager.logDebug(TAG) {
            "computeNewSpannableStringForCollapse() >>> Collapse" +
                "\ntruncatedText=$truncatedText," +
                "\nrevisedText=$revisedText,\n" +
                "truncatedTextLength=${truncatedText.length},\n" +
                "revisedTextLength=${revisedText.length}"
        }

        return revisedText
    }

    fun computeExpandText(sourceText: CharSequence): CharSequence {
        // First need to check if it's feasible to show "hide" hint
        if (!allowShowCollapseHint) return sourceText

        // Reached only when allowShowCollapseHint is set; otherwise the full text is returned with
        // no hint.
        val revisedText = SpannableStringBuilder(sourceText)
            .append(toCollapseHint)
            .apply {
                setSpan(
                    touchSpan,
                    length - toCollapseHint.length,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

        LogManager.logDebug(TAG) {
            "computeNewSpannableStringForExpand() >>> Expand" +
                "\noriginalText=$sourceText," +
                "\nrevisedText=$revisedText,\n" +
                "revisedTextLength=${revisedText.length}"
        }

        return revisedText
    }

    internal fun collapse() {
        // setMaxLines runs before reformatting so the collapsed limit applies; the text is rebuilt
        // from originalText, so the old hint is not carried over.
        if (toggleState == EXPANDED && !pendingTextUpdate) {
            toggleState = COLLAPSED
            setMaxLines(collapseMaxLine)
            setToggleableTextInternal(originalText) // To revise and add collapsed hint
        }
    }

    internal fun expand() {
        if (toggleState == COLLAPSED && !pendingTextUpdate) {
            toggleState = EXPANDED
            // Int.MAX_VALUE lifts the line limit so the whole text can show.
            setMaxLines(Int.MAX_VALUE)
            setToggleableTextInternal(originalText) // To revise and add collapsed hint
        }
    }

    fun toggle() {
        LogManager.logDebug(TAG) { "toggle() >>> before toggleState=$toggleState" }
        when (toggleState) {
            COLLAPSED -> {
                // The listener is notified before the state check, so it still hears about a
                // toggle that expand or collapse ignores because an update is pending.
                listener.onExpanded(this)
                expand() // Expand to show full content
            }
            EXPANDED -> {
                listener.onCollapsed(this)
                collapse() // Collapse to truncate
            }
            else -> {
                return
            }
        }
    }

    /**
     * Cases are checked in order: empty text, then a missing layout, then a pending update all
     * return the input, so formatting runs only on a settled layout.
     */
    fun applyToggleState(text: CharSequence?): CharSequence? = when {
        text.isNullOrEmpty() -> text
        // If layout is not available, skip text revision
        layout == null || paint == null -> {
            text
        }
        pendingTextUpdate -> text // Skip text manipulation
        else -> when (toggleState) {
            COLLAPSED -> computeCollapseText(text)
            EXPANDED -> computeExpandText(text)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Runs once per setToggleableText: the measure above laid out the raw text, so lineCount
        // is the true count.
        if (pendingTextUpdate) {
            // Cleared before reformatting; while it stays set, applyToggleState would again return
            // raw text.
            pendingTextUpdate = false
            toggleable = lineCount > collapseMaxLine
            setMaxLines(
                if (toggleState == COLLAPSED) {
                    collapseMaxLine
                } else {
                    Int.MAX_VALUE
                }
            )
            setToggleableTextInternal(originalText)
            // Measures again so the view's size matches the formatted text.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * When no click listener is set, a touch is passed on only if it lands on a
     * ToggleClickableSpan; otherwise false is returned so the touch is declined.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        event ?: return super.dispatchTouchEvent(event)
        // Need further check text layout to see if the touched position by user matched touchable span
        if (!hasOnClickListeners() && !linksClickable) return false

        // Assert the dispatched touch event
        val currentText = text
        // view click listener is always prior than link clickable span
        if (!hasOnClickListeners() && layout != null && currentText is Spanned) {
            // Derive clicked line
            val clickedLineIndex = layout.getLineForVertical(event.y.toInt())

            // derive clicked word position index
            val clickedWordCharaterIndex = layout.getOffsetForHorizontal(
                clickedLineIndex,
                event.x
            )

            // This function is called start..end overlapping index at above
            val spans = currentText.getSpans(
                clickedWordCharaterIndex,
                clickedWordCharaterIndex,
                ToggleClickableSpan::class.java
            )

            // If the touched position doesn't match any ToggleClickableSpan, assume that no interest to
            //    deliver motion event
            if (spans.isEmpty()) {
                return false
            }
        }

        // A click listener, a hit on the span, or text with no layout or spans lets normal
        // dispatch run.
        return super.dispatchTouchEvent(event)
    }

    fun initMovementMethod() {
        // LinkMovementMethod routes touches on the text to its clickable spans.
        movementMethod = LinkMovementMethod.getInstance()
    }

    companion object {
        private const val TAG = "ToggleableTextView"
    }
}
