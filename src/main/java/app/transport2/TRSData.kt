/*
 * Same fields as TRQData, except requestID is required and a nullable error code is added.
 */
package app.transport2

data class TRSData(
   val cmd:Int,
   val serviceId:Int?,
   val subCmd:Int?,
  val requestID:String,
   val error:Int?

)
