/*
 * Result type of the parsing functions, pairing a status code with a message and an output.
 */
package app.dsmodel

import com.dalveren.library.dsmodeldownloader.Code

typealias DsResponse = Response

data class Response(
        val statusCode: Code,
        val statusMessage: String = "",
        val output: ResponseOutput = ResponseOutput()
)
