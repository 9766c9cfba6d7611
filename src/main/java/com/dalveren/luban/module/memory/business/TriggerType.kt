package com.dalveren.luban.module.memory.business

/** Why a memory sample was reported; its ordinal is the reported value. */
enum class TriggerType {
    NORMAL, PAGE_SWITCH, TAB_SWITCH, ENTER_BACKGROUND, ENTER_FOREGROUND, LOW_MEMOEY_WARNING
}
