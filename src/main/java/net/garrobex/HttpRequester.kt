/*
 * Abstracts HTTP GET and POST calls whose outcome arrives through RequestCallback as either a data
 * string or an error message.
 */
package net.garrobex

import org.json.JSONException

interface HttpRequester {

	/**
	 * Declared to throw JSONException, which Java callers must handle.
	 */
	@Throws(JSONException::class)
	fun postRequest(path: String, header: Map<String, String>?, body: Map<String, Any>?, listener: RequestCallback)
	fun getRequest(path: String, header: Map<String, String>?, query: Map<String, String>?, listener: RequestCallback)

	interface RequestCallback {
		fun onError(msg: String?)
		fun onSuccess(data: String)
	}
}
