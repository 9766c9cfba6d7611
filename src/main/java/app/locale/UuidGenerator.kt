/*
 * Produces a random UUID as a string with its hyphens removed.
 */
package app.locale

import java.util.UUID

object UuidGenerator {
    val instance get() = this
    fun generate(): String {
        return UUID.randomUUID().toString().replace("-", "")
    }
}
