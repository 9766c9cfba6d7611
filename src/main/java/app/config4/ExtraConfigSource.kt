/*
 * Config item contract that adds a read-write integer sample rate.
 */
package app.config4

interface ExtraConfigSource : ConfigItem {
    var sampleRate: Int
}
