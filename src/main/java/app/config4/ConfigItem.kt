package app.config4

/** A monitor's config section from CCMS. */
interface ConfigItem
