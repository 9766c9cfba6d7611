/*
 * Contract requiring implementers to expose a read-only string identifier, logId.
 */
package bizlog

interface Loggable {
    val logId : String
}
