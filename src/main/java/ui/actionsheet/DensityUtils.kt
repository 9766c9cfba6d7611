package ui.actionsheet

import appstate.AppContextHolder
import com.dalveren.android.foody.kit.ui.DisplayHelper

fun Float.dpToPx() : Int =
    DisplayHelper.dp2px(AppContextHolder.context, toInt())
