/*
 * Logging contract with a default tag and four tag-and-message levels.
 */
package app.logging

interface Logger2 {

    val defaultTag: String

    fun error(tag: String, msg: String)

    fun warning(tag: String, msg: String)

    fun debug(tag: String, msg: String)

    fun info(tag: String, msg: String)
}
