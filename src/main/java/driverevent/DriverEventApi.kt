/*
 * Retrofit service that POSTs an algorithm-assignment report body to the driver event endpoint and
 * suspends until the typed response is parsed.
 */
package driverevent

import report.AlgoAssignReportContent
import report.AlgoAssignReportResp
import retrofit2.http.Body
import retrofit2.http.POST

interface DriverEventApi {
    @POST("api/driverevent/v2/report")
    suspend fun reportEvent(@Body reqBody: AlgoAssignReportContent): AlgoAssignReportResp
}
