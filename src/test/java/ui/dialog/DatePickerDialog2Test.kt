package ui.dialog

import android.app.Application
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dalveren.foody.driver.id.R
import com.dalveren.ui.component.picker.PMonthPicker
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar

/**
 * The date picker dialog as the KYC date row shows it (its title between cancel and confirm, age mode, today's date
 * preset), and its month wheel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatePickerDialog2Test {

    @Test
    fun theKycDateDialogStopsAtTodayAndHandsBackThePickedDate() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val now = Calendar.getInstance()
        val year = now.get(Calendar.YEAR)
        val month = now.get(Calendar.MONTH) + 1
        val day = now.get(Calendar.DATE)
        var picked: IntArray? = null
        val content = DatePickerDialog2()
            .setTitleResId(R.string.datePickerTitle)
            .setConfirmResId(R.string.datePickerConfirm)
            .setMode(1)
            .setDate(year, month, day)
            .setListener { _, y, m, d -> picked = intArrayOf(y, m, d) }
        content.builder().build().showNow(host.supportFragmentManager, "")

        val picker = content.picker
        assertArrayEquals(intArrayOf(year, month, day), intArrayOf(picker.year, picker.month, picker.day))
        val months = picker.getChildAt(1) as PMonthPicker
        assertEquals(month, months.dataList.last())
        assertEquals(year, picker.yearPicker.dataList.last())

        picker.yearPicker.setSelectedYear(year - 20)
        assertEquals((1..12).toList(), months.dataList)
        val shown = content.dialog.requireDialog()
        assertEquals("Select date", shown.findViewById<TextView>(R.id.titleText).text.toString())
        assertEquals("Cancel", shown.findViewById<TextView>(R.id.cancelButton).text.toString())
        val confirm = shown.findViewById<TextView>(R.id.confirmButton)
        assertEquals("Confirm", confirm.text.toString())
        confirm.performClick()
        assertArrayEquals(intArrayOf(year - 20, month, day), picked)
    }

    @Test
    fun theMonthWheelKeepsItsSelectionWithinTheYearsBounds() {
        val months = PMonthPicker(Robolectric.buildActivity(FragmentActivity::class.java).get(), null)
        val max = Calendar.getInstance().apply { clear(); set(2030, Calendar.AUGUST, 15) }.timeInMillis
        months.setMaxDate(max)
        months.selectMonth(11, false)
        months.setYear(2030)
        assertEquals(8, months.getSelectedMonth())
        assertEquals((1..8).toList(), months.dataList)
        assertEquals("Aug", months.getItemText(7))
        months.setYear(2029)
        assertEquals(8, months.getSelectedMonth())
        assertEquals(12, months.dataList.size)
    }
}
