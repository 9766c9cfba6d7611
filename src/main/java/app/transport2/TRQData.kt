/*
 * Holds a request's command code with a nullable service id, sub-command and request id.
 */
package app.transport2

data class TRQData(
   val cmd:Int,
   val serviceId:Int?,
   val subCmd:Int?,
   val requestID:String?
)
