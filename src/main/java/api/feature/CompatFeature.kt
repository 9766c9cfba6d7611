package api.feature

/** A feature whose implementation is chosen by the device's API level (see api.compat). */
interface CompatFeature
