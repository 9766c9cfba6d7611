/*
 * Draws a numeric keyboard in which some special keys get a custom background painted over the
 * base view's rendering. onDraw lets the superclass draw every key, then walks the key list and
 * repaints keys by their first code. drawBackground fits a drawable to the key rectangle and gives
 * it the key's current state. drawKey centres either the label text or the icon inside the key.
 * Each repaint loads the background drawable again from resources.
 */
package com.dalveren.dalnezo.auth.safekeyboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.inputmethodservice.Keyboard
import androidx.annotation.DrawableRes
import com.dalveren.foody.driver.id.R
internal class NumberKeyboard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    KeyboardView(context, attrs) {

    override fun onDraw(canvas: Canvas) {
        // The superclass draws first, so the custom backgrounds below paint over its output rather
        // than being covered by it.
        super.onDraw(canvas)
        // If the keyboard has no key list, onDraw stops after the base drawing.
        for (key in keyboard.keys ?: return) {
            // Keys with codes -7 and -5 get their own background; the -5 key is drawn again on top of it
            when (key.codes[0]) {
                -7 -> {
                    val d = loadDrawable(R.drawable.special_key_background)
                    drawBackground(d, canvas, key)
                }

                -5 -> {
                    val d = loadDrawable(R.drawable.special_key_background)
                    drawBackground(d, canvas, key)
                    // The new background hides what the superclass drew for this key, so its label
                    // or icon is drawn again, with the icon following the key's pressed state.
                    drawKey(canvas, key, true)
                }
            }
        }
    }

    private fun loadDrawable(@DrawableRes resID: Int): Drawable {
        return resources.getDrawable(resID)
    }

    private fun drawBackground(backgroundDrawable: Drawable, canvas: Canvas, key: Keyboard.Key) {
        val bounds = backgroundDrawable.bounds
        if (key.width != bounds.right || key.height != bounds.bottom) {
            backgroundDrawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height)
        }
        // Copying the key's drawable state lets a state-aware drawable show pressed and normal
        // looks.
        backgroundDrawable.state = key.currentDrawableState
        backgroundDrawable.draw(canvas)
    }

    private fun drawKey(
        canvas: Canvas,
        key: Keyboard.Key,
        hasState: Boolean = false,
        textColor: Int = keyTextColor
    ) {
        val bounds = Rect()
        val paint = Paint()
        paint.textAlign = Paint.Align.CENTER
        paint.isAntiAlias = true
        paint.color = textColor
        // A key without a label takes the icon branch, so such a key must have a non-null icon.
        val label = key.label?.let { adjustLabel(it).toString() }
        if (label != null) {
            // A multi-character label on a key with fewer than two codes, such as "OK" with one
            // code, uses labelTextSize in bold; "1" uses keyTextSize.
            if (label.length > 1 && key.codes.size < 2) {
                paint.textSize = labelTextSize.toFloat()
                paint.typeface = Typeface.DEFAULT_BOLD
            } else {
                paint.textSize = keyTextSize.toFloat()
                paint.typeface = Typeface.DEFAULT
            }
            paint.setShadowLayer(shadowRadius.toFloat(), 0f, 0f, shadowColor)
            paint.getTextBounds(label, 0, label.length, bounds)
            // The baseline is the key's centre plus half the text height, which centres the glyphs
            // vertically; for y=100, height=80 and text height 30 it is 140+15=155.
            canvas.drawText(
                label,
                key.x * 1.0f + key.width / 2,
                (key.y + key.height / 2) * 1.0f + bounds.height() / 2,
                paint
            )
            paint.setShadowLayer(0f, 0f, 0f, 0)
        } else {
            // The icon is centred at its intrinsic size; a 120-wide key with a 48-wide icon gives
            // a left offset of (120-48)/2=36.
            val drawableBounds = Rect(
                key.x + (key.width - key.icon.intrinsicWidth) / 2,
                key.y + (key.height - key.icon.intrinsicHeight) / 2,
                key.x + (key.width - key.icon.intrinsicWidth) / 2 + key.icon.intrinsicWidth,
                key.y + (key.height - key.icon.intrinsicHeight) / 2 + key.icon.intrinsicHeight
            )
            key.icon.bounds = drawableBounds
            if (hasState) {
                key.icon.state = key.currentDrawableState
            }
            key.icon.draw(canvas)
        }
    }
}
