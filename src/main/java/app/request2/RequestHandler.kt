/*
 * Contract for two loaders that each turn a FetchRequest into a FetchResponse, returning directly
 * rather than suspending.
 */
package app.request2

import app.fetch.FetchRequest
import app.fetch.FetchResponse

interface RequestHandler {
    fun loadPrimary(params: FetchRequest): FetchResponse

    fun loadSecondary(params: FetchRequest): FetchResponse
}
