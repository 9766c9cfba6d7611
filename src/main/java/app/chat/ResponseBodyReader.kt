/*
 * Turns an OkHttp response into its body text and raises a distinct exception for each failure: no
 * response, a code outside 200 to 299, or a missing or empty body.
 */
package app.chat

import com.dalveren.foody.driver.im.business.network.error.EmptyResponseBodyException
import com.dalveren.foody.driver.im.business.network.error.EmptyResponseException
import com.dalveren.foody.driver.im.business.network.error.RequestFailedException
import java.io.IOException
import okhttp3.Response

@Throws(
    EmptyResponseBodyException::class,
    EmptyResponseException::class,
    RequestFailedException::class,
    IOException::class
)
fun readBody(response: Response?): String {
    if (response == null) {
        throw EmptyResponseException()
    }
    if (!response.isSuccessful) {
        throw RequestFailedException(response.code)
    }

    // string() reads and closes the body, so the body can be read only once.
    val s = response.body?.string()
    if (s.isNullOrEmpty()) {
        throw EmptyResponseBodyException()
    }
    return s
}
