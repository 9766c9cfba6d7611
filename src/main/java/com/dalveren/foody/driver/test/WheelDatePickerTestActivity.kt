package com.dalveren.foody.driver.test

import base.BaseActivity

/**
 * The debug page of the wheel date picker: its binding (activity_test_wheel_date_picker) holds the
 * picker's options as its state.
 */
class WheelDatePickerTestActivity : BaseActivity() {

    /** The options the picker is opened with. */
    class PickerOptions
}
