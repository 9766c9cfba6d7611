/*
 * Settings contract exposing a name, path, optional tags and two boolean switches.
 */
package app.pop.config

interface PopSettings {
    fun getName(): String

    fun getPath(): String

    fun getTags(): List<String>?

    fun isAllowed(): Boolean

    fun enable(): Boolean
}
