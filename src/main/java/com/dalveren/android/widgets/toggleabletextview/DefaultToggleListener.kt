package com.dalveren.android.widgets.toggleabletextview

import ui.toggle.ToggleListener

// Relies on the default implementations of ToggleListener
internal class DefaultToggleListener : ToggleListener
