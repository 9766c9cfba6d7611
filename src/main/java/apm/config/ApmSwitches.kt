package apm.config

/**
 * Plain mutable flags with no locking. toggle01 to toggle48 and toggle62 default to off, and
 * toggle49 to toggle61 default to on until ApmSwitchLoader loads stored values.
 */
object ApmSwitches {
    val instance get() = this
    var toggle01: Boolean = false

    var toggle02: Boolean = false

    var toggle03: Boolean = false

    var toggle04: Boolean = false

    var toggle05: Boolean = false

    var toggle06: Boolean = false

    var toggle07: Boolean = false

    var toggle08: Boolean = false

    var toggle09: Boolean = false

    var toggle10: Boolean = false

    var toggle11: Boolean = false

    var toggle12: Boolean = false

    var toggle13: Boolean = false

    var toggle14: Boolean = false

    var toggle15: Boolean = false

    var toggle16: Boolean = false

    var toggle17: Boolean = false

    var toggle18: Boolean = false

    var toggle19: Boolean = false

    var toggle20: Boolean = false

    var toggle21: Boolean = false

    var toggle22: Boolean = false

    var toggle23: Boolean = false

    var toggle24: Boolean = false

    var toggle25: Boolean = false

    var toggle26: Boolean = false

    var toggle27: Boolean = false

    var toggle28: Boolean = false

    var toggle29: Boolean = false

    var toggle30: Boolean = false

    var toggle31: Boolean = false

    var toggle32: Boolean = false

    var toggle33: Boolean = false

    var toggle34: Boolean = false

    var toggle35: Boolean = false

    var toggle36: Boolean = false

    var toggle37: Boolean = false

    var toggle38: Boolean = false

    var toggle39: Boolean = false

    var toggle40: Boolean = false

    var toggle41: Boolean = false

    var toggle42: Boolean = false

    var toggle43: Boolean = false

    var toggle44: Boolean = false

    var toggle45: Boolean = false

    var toggle46: Boolean = false

    var toggle47: Boolean = false

    var toggle48: Boolean = false

    var toggle49: Boolean = true

    var toggle50: Boolean = true

    var toggle51: Boolean = true

    var toggle52: Boolean = true

    var toggle53: Boolean = true

    var toggle54: Boolean = true

    var toggle55: Boolean = true

    var toggle56: Boolean = true

    var toggle57: Boolean = true

    var toggle58: Boolean = true

    var toggle59: Boolean = true

    var toggle60: Boolean = true

    var toggle61: Boolean = true

    var toggle62: Boolean = false

}
