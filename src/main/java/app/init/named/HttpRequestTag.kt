/*
 * Data class holding two queue-entry timestamps, each -1 until set.
 */
package app.init.named

data class HttpRequestTag(
  /**
   * 进入排队的系统时间
   */
  var queueStartTime: Long = -1L,
  /**
   * 进入排队的uptime
   */
  var queueStartUptime: Long = -1L,
){

}
