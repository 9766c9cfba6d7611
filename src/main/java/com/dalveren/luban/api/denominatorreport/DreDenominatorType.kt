package com.dalveren.luban.api.denominatorreport

/** Where a DRE version report comes from; passed on as its value. */
enum class DreDenominatorType(val value: Int) {
    DRE_INIT(0)
}
