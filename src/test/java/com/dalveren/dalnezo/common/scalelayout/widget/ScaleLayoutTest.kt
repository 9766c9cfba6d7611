package com.dalveren.dalnezo.common.scalelayout.widget

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import app.scalelayout.ScaleLayoutHelper
import app.ui.binding.PasswordLayoutBinding
import com.dalveren.foody.driver.id.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import start.AppRunner

/**
 * The password layout's scale layouts (through its binding): sizes its children give in px are
 * scaled as dp for the screen (here xhdpi, twice), except those their layout_scaleMode keeps (padding, height).
 */
@RunWith(AppRunner::class)
@Config(application = Application::class, qualifiers = "xhdpi")
class ScaleLayoutTest {

    @Test
    fun childSizesWrittenInPxAreScaledUnlessKept() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.BaseActivityTheme)
        val binding = PasswordLayoutBinding.inflate(LayoutInflater.from(context), null, false)
        val spec = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY)
        binding.root.measure(spec, View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))

        // in the relative scale layout: 48px wide and high, 16px margins
        assertEquals(96, binding.icon.layoutParams.width)
        assertEquals(96, binding.icon.layoutParams.height)
        assertEquals(32, (binding.icon.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
        // padding kept as written
        assertEquals(8, binding.subtitle.paddingLeft)
        // in the linear scale layout
        assertEquals(48, binding.loadingView.layoutParams.width)
        assertEquals(48, (binding.passcodeControl.layoutParams as ViewGroup.MarginLayoutParams).leftMargin)
    }

    @Test
    fun aHeightItsScaleModeKeepsIsLeftAsWritten() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.BaseActivityTheme)
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.layout_width, "48px")
            .addAttribute(android.R.attr.layout_height, "48px")
            .addAttribute(R.attr.layout_scaleMode, "height")
            .build()
        val view = View(context).apply { layoutParams = ViewGroup.LayoutParams(48, 48) }

        ScaleLayoutHelper.create(context, attrs).applyTo(view)

        assertEquals(96, view.layoutParams.width)
        assertEquals(48, view.layoutParams.height)
    }
}
