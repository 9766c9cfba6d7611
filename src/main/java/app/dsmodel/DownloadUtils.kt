package app.dsmodel

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import android.webkit.CookieManager
import app.endpoint.DomainConfig
import com.dalveren.library.dsmodeldownloader.Code
import com.dalveren.library.dsmodeldownloader.DSModelDownloader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.json.JSONException
import org.json.JSONObject

// Section of DSModelDownloader that contains small utility functions
object DownloadUtils {

internal fun callAuthApi(downloader: DSModelDownloader, authUrl: String): JsonObject {
    /**
     * Invokes Auth API - returns response body, or an empty object on failure
     */
    val output = readCookies(authUrl)
    val (cookie, cookieObject) = output
    var responseBody = JsonObject()
    // The auth request is sent only when a csrftoken cookie is present. Otherwise the empty body
    // is returned.
    if (cookieObject.has("csrftoken")) {
        val csrf: String = cookieObject.get("csrftoken").asString

        // Set auth API request body
        val authRequestBody = JsonObject()
        authRequestBody.addProperty("client_id", "YOUR_CLIENT_ID")

        // Invoke Auth API
        val authCall = downloader.authAPI.postJson("$authUrl/api/v2/user/access_token/get/", csrf, authUrl, cookie, authRequestBody)
        try {
            val response = authCall.execute()
            Log.i("dsmodeldownloader", "Auth API - Status: ${response.code()} , Message: ${response.message()}")
            // Only status 200 with a body is accepted. Any other status, including other 2xx
            // codes, leaves the empty body in place.
            if (response.body() != null && response.code() == 200) {
                responseBody = response.body()!!
            }
        } catch (e: Exception) {
            Log.i("dsmodeldownloader", "Auth API - Failed to POST to auth API. Error - $e")
        }
    } else {
        Log.i("dsmodeldownloader", "Auth API - Failed to retrieve csrftoken!")
    }
    // Callers always get an object, never null. An empty object means the call failed.
    return responseBody
}

internal fun callLogApi(downloader: DSModelDownloader, authCode: String, logUrl: String, requestBody: JsonObject): JsonObject {
/**
 * Invokes logging API with auth code, url, and request body - returns response body
 */
    var responseBody = JsonObject()
    // The log endpoint is logUrl with "/upload" appended. Like the auth call, it returns an empty
    // object on any failure.
    val logCall = downloader.logAPI.postAuthCode("$logUrl/upload", authCode, requestBody)
    try {
        val response = logCall.execute()
        Log.i("dsmodeldownloader", "Log API - Status: ${response.code()} , Message: ${response.message()} , Body: ${response.body()}")
        if (response.body() != null && response.code() == 200) {
            responseBody = response.body()!!
        }
    } catch (e: Exception) {
        Log.i("dsmodeldownloader", "Log API - Failed to POST to log API. Error - $e")
    }
    return responseBody
}

fun createKycFolder(appFolderPath: File) : DsResponse {
    /**
     * Creates KYC folder - return response based on outcome
     */
    return if (appFolderPath.exists()) {
        DsResponse(Code.success, "KYC data folder within app exists")
    } else {
        try {
            // mkdirs also creates any missing parent directories.
            if (appFolderPath.mkdirs()) DsResponse(Code.success, "KYC data folder successfully created within app")
            else DsResponse(Code.kycCacheCreateFailure, "KYC data folder could not be created")
        } catch (e: Exception) {
            DsResponse(Code.kycCacheCreateFailure, "KYC data folder could not be created. Error - ${e.message}")
        }
    }
}

internal fun formLogBody(downloader: DSModelDownloader, transactionId: String, deviceId: String, appnameRegion: String,
                      productLine: String, modelType: String?, downloadTriggerTime: Long,
                      overallDlStartTime: Long, overallDlFinishTime: Long, overallDownloadStatus: String,
                      filesInfoList: JsonArray, appVersion: String, downloaderSettings: JsonObject,
                      trackingData: String? ): JsonObject {
    /**
     * Create request body for Log API invocation as a JSON object
     */

    // Populate top-level fields into request body
    val logRequestBody = JsonObject()
    logRequestBody.addProperty("transaction_id", transactionId)
    logRequestBody.addProperty("device_id", deviceId)
    logRequestBody.addProperty("appname_region", appnameRegion)
    logRequestBody.addProperty("product_line", productLine)
    logRequestBody.addProperty("model_type", modelType)
    logRequestBody.addProperty("download_trigger_time", downloadTriggerTime)
    logRequestBody.addProperty("overall_start_time", overallDlStartTime)
    logRequestBody.addProperty("overall_finish_time", overallDlFinishTime)
    logRequestBody.addProperty("overall_dl_status", overallDownloadStatus)
    logRequestBody.add("files", filesInfoList)
    logRequestBody.addProperty("app_version", appVersion)
    logRequestBody.add("downloader_settings", downloaderSettings)

    // Parses tracking data into a JSON object
    logRequestBody.add("tracking_data", downloader.gson.fromJson(trackingData, JsonObject::class.java))

    return logRequestBody
}

@Throws(IOException::class, NoSuchAlgorithmException::class)
internal fun generateFileMd5(inputStream: InputStream): String {
    /**
     * Generates MD5 hash for a file - file is input stream
     */
    val digest: MessageDigest = MessageDigest.getInstance("MD5")
    // A fixed 8 KB buffer keeps memory use constant whatever the file size.
    val byteArray = ByteArray(8192)
    var bytesCount: Int

    // read may fill only part of the buffer, so only bytesCount bytes are fed to the digest. The
    // loop ends at -1 (end of stream), which makes an empty stream hash to the MD5 of zero bytes.
    try {
        while ((inputStream.read(byteArray).also { bytesCount = it }) != -1) {
            digest.update(byteArray, 0, bytesCount)
        }
    } finally {
        // This closes the caller's stream, so the stream can't be reused after hashing.
        inputStream.close()
    }

    // Converts hash bytes into hex format
    val bigInt = BigInteger(1, digest.digest())
    // BigInteger drops leading zero bytes, so a digest starting with 0x0A prints as 31 hex digits.
    // Padding to 32 restores the full 16-byte MD5 width that the comparison strings expect.
    return bigInt.toString(16).padStart(32, '0')
}

internal fun saltedMd5(inputString: String): String{
    /**
     * Generate salted MD5 in hex of input string
     */
    val digest: MessageDigest = MessageDigest.getInstance("MD5")
    val saltedString = "YOUR_SALT" + inputString
    val saltedBytes: ByteArray = saltedString.toByteArray().run { digest.digest(this) }

    // Converts hash bytes into hex format
    val bigInt = BigInteger(1, saltedBytes)
    // Same padding as in generateFileMD5, so the salted hash always has 32 hex characters and
    // matches keys built with the same salt.
    return bigInt.toString(16).padStart(32, '0')
}

fun getEndpointUrl(appEnvironment: String, appRegion: String) : DsResponse{
    /**
     * Get bcapi endpoint with hardcoded envPrefixes and countryDomains dict
     */
    // Checks appEnv is valid
    return if (appEnvironment in DomainConfig.envPrefixes) {
        // Checks appRegion is valid
        if (appRegion in DomainConfig.countryDomains) {
            // Prefix and domain are joined with nothing between them, so any separator has to be
            // part of the configured values.
            val endpointUrl = "https://mall." + DomainConfig.envPrefixes[appEnvironment] + DomainConfig.countryDomains[appRegion]
            DsResponse(Code.success, "Retrieved endpoint url successfully", ResponseOutput(endpointUrl = endpointUrl))
        }
        else DsResponse(Code.failure, "Failed to retrieve endpoint, $appRegion does not exist in predefined region map")
    } else DsResponse(Code.failure, "Failed to retrieve endpoint, $appEnvironment does not exist in predefined environment map")
}

fun readCookies(baseUrl: String): Pair<String, JsonObject> {
    //read native cookies
    val cookieObject = JsonObject()
    var cookies:String? = null
    val cookieManager = CookieManager.getInstance()
    cookieManager.setAcceptCookie(true)

    // Retrieve and extract cookies
    val cookieString = cookieManager.getCookie(baseUrl)
    cookieString?.let {
        cookies = it
        val cookieList = it.split(';')
        cookieList.forEach { cookie ->
            val keyPair = cookie.split("=", limit = 2)
            if (keyPair.size > 1) {
                // Only the key is trimmed, which removes the space that follows each ';'. The
                // value is stored as received.
                cookieObject.addProperty(keyPair[0].trim(), keyPair[1])
            }
        }
    }
    // When no cookies exist for baseUrl, this returns an empty string and an empty object, and
    // callAuthAPI then skips the request.
    return Pair(cookies?:"", cookieObject)
}

fun getEndpointFromJson(endpointJSON: JSONObject, productLine:String, appEnvironment: String, appRegion: String) : DsResponse {
    /**
     * Get bcapi endpoint from endpointJSON object
     */

    // Hashes variables
    val productLineHash = saltedMd5(productLine)
    val appEnvHash = saltedMd5(appEnvironment)
    val appRegionHash = saltedMd5(appRegion)

    // Navigate through levels to retrieve endpoint
    return try {
        // Product line level
        val productLevelJSON = try {
            // Keys at every level are salted MD5 hashes, so the JSON must be built with the same
            // salt. Nesting order is product line, then region, then environment.
            endpointJSON.getJSONObject(productLineHash)
        } catch (e: JSONException) {
            // This return leaves the whole function, not just the inner try expression.
            return DsResponse(Code.configJSONParseFailure, "productLine key: '$productLine' not found in endpoint JSON")
        }

        // appRegion level
        val environmentLevelJSON = try {
            productLevelJSON.getJSONObject(appRegionHash)
        } catch (e: JSONException) {
            return DsResponse(Code.configJSONParseFailure, "appEnvironment key: '$appRegion' not found in endpoint JSON")
        }

        // appEnvironment level
        val regionLevelJSON = try {
            // The innermost value is the endpoint URL string itself, not another object.
            environmentLevelJSON.getString(appEnvHash)
        } catch (e: JSONException) {
            return DsResponse(Code.configJSONParseFailure, "appRegion key: '$appEnvironment' not found in endpoint JSON")
        }

        DsResponse(Code.success, "Retrieved endpoint url successfully", ResponseOutput(endpointUrl = regionLevelJSON))
    } catch (e: Exception) {
        // Catches any non-JSON failure so the caller always receives a DsResponse.
        DsResponse(Code.configJSONParseFailure, "Unknown Failure. Error - ${e.message}")
    }
}

fun isNetworkConnected(context: Context): Boolean {
    /**
     * Checks if device has a wifi, cellular, ethernet or bluetooth connection
     */
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // activeNetwork and getNetworkCapabilities need API 23. Older devices fall back to
    // NetworkInfo.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val nw      = connectivityManager.activeNetwork ?: return false
        val actNw   = connectivityManager.getNetworkCapabilities(nw) ?: return false
        // Only the transport type is checked, not whether the network actually reaches the
        // internet.
        return actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
    } else {
        connectivityManager.activeNetworkInfo?.isConnectedOrConnecting ?: false
    }
}

fun compareVersions(string1: String, string2: String): Int {
    /**
     * Compares two input strings based on versioning regex
     * If string1 > string2: return 1
     * If string1 < string2: return -1
     * If string1 = string2: return 0
     */

    // Return 1 if string2 is empty and string1 is not
    if (string1.isNotEmpty() && string2.isEmpty()) {
        return 1

    // Return -1 if string2 is not empty and string1 is
    } else if (string1.isEmpty() && string2.isNotEmpty()) {
        return -1
    }

    // Splits input versions based on non-digits, then compares
    else if (string1.isNotEmpty() && string2.isNotEmpty()) {
        // The class "[\\D+]" matches any non-digit or '+'. Splitting on it and dropping empties
        // turns "1.10-beta" into [1, 10].
        val string1List = string1.split("[\\D+]".toRegex()).filter { it != "" }
        val string2List = string2.split("[\\D+]".toRegex()).filter { it != "" }

        // Go through non-digit split to compare versions
        return if (string1List.isNotEmpty() && string2List.isNotEmpty()) {

            // Run through if string1 list has more non-digit splits than string2
            if (string1List.size > string2List.size) {

                // Loop through string2 list and compare versions
                for ((index, value) in string2List.withIndex()) {
                    // toInt throws NumberFormatException for a segment above Int.MAX_VALUE.
                    if (value.toInt() > string1List[index].toInt()) {
                        return -1
                    } else if (value.toInt() < string1List[index].toInt()) {
                        return 1
                    }
                }

                // Else, return 1 (i.e. string2 is older version because it has fewer splits and... was the same up to this point
                return 1
            }

            // Run through if string2 list has more non-digit splits than string1
            else if (string2List.size > string1List.size) {

                // Loop through string1 list and compare versions
                for ((index, value) in string1List.withIndex()) {
                    if (value.toInt() > string2List[index].toInt()) {
                        return 1
                    } else if (value.toInt() < string2List[index].toInt()) {
                        return -1
                    }
                }

                // Else, return -1 (i.e. string2 is newer version because string1 is older)
                return -1
            }

            // Run through if string1 list has the same number of non-digit splits as string2
            else {

                // Loop through string1 list and compare versions
                for ((index, value) in string1List.withIndex()) {
                    if (value.toInt() > string2List[index].toInt()) {
                        return 1
                    } else if (value.toInt() < string2List[index].toInt()) {
                        return -1
                    }
                }

                // Else, return 0 (string1 = string2)
                return 0
            }


        // Normal string comparison if either version has no digits
        } else {
            // Falls back to lexicographic order when either side has no digits, e.g. "beta" vs
            // "1.0".
            val toReturn = when {
                string1 > string2 -> 1
                string1 < string2 -> -1
                else -> 0
            }
            toReturn
        }

    // Return 0 if both versions are empty
    } else {
        return 0
    }
}

internal fun parseAuthCode(responseBody: JsonObject): String?{
    return try {
        // Every level is checked for presence and non-null before it is read. Any exception still
        // yields null.
        return if (responseBody.has("data") && !responseBody.get("data").isJsonNull && responseBody.getAsJsonObject("data").has("auth_code") && !responseBody.getAsJsonObject("data").get("auth_code").isJsonNull) {
            responseBody.getAsJsonObject("data").get("auth_code").asString
        } else {
            Log.i("dsmodeldownloader", "Auth API - 'auth_code' field not available in Auth API response body.")
            null
        }
    } catch (e: Exception) {
        Log.i("dsmodeldownloader", "Auth API - Failed to parse auth API response. Error - $e")
        null
    }
}
/**
 * When both flags are false, including when nothing was downloaded, the result is "success".
 */
internal fun summarizeStatus(fail1Check: Boolean, success1Check: Boolean): String {
    // Summarized download status variable updated based on failure
    return when {
        // Set `failedAtLeast1` if at least 1 download has failed and at least 1 has succeeded
        fail1Check && success1Check -> "failedAtLeast1"

        // Set `failedAll` if at no downloads have succeeded and at least 1 has failed
        fail1Check && !success1Check -> "failedAll"

        // Set to `success` otherwise
        else -> "success"
    }
}
}
