/*
 * Immutable record pairing a query id, a save time and a data string.
 */
package bizlog

data class BizActionLog(val queryId: String, val saveTime: Long, val data: String)
