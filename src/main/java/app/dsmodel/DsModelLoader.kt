/*
 * Resolves model files that should already sit in the app folder and checks each one against the
 * MD5 listed in the parsed config JSON. loadModels_ is the entry point. It checks initialization,
 * hands off to loadModelTypeBlock when a model type is given and to loadProductLineBlock
 * otherwise, and then tracks the outcome as an event. Both loaders run the same steps in order:
 * check the stored config response, make sure the folder exists, call parseJSON, then walk the
 * JSON keys through md5Dict, checking existence and checksum of each file. The first failure
 * returns at once; full success returns a copy of the collected name-to-path map.
 */
package app.dsmodel

import com.google.gson.JsonObject
import com.dalveren.library.dsmodeldownloader.Code
import com.dalveren.library.dsmodeldownloader.DSModelDownloader
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.util.Locale

/**
 * Expects the parsed JSON to map each key directly to a [fileName, md5] array, and fills
 * filePathDict keyed by the md5Dict value for that key.
 */
fun DSModelDownloader.loadModelTypeBlock(
    appnameRegion: String,
    productLine: String,
    modelType: String,
    ivFeature: String?
): DsResponse {

    var response: DsResponse
    val filePathDict: MutableMap<String, String> = mutableMapOf()

    // Any non-success stored config response is passed back unchanged, so the caller sees its
    // original code and message.
    if (configJSONResponse.statusCode != Code.success) {
        response = configJSONResponse

        return response
    }

    // The folder is created or confirmed before any file lookup, because the files are resolved
    // relative to appFolderPath.
    val createDirResp: DsResponse = DownloadUtils.createKycFolder(appFolderPath)
    if (createDirResp.statusCode != Code.success) {
        response = createDirResp

        return createDirResp
    }

    // Arguments go to parseJSON in the order appnameRegion, ivFeature, productLine, modelType,
    // which differs from this function's parameter order.
    val parseResp: DsResponse = parseJSON(
        configJSON,
        appnameRegion,
        ivFeature,
        productLine,
        modelType
    )
    if (parseResp.statusCode != Code.success) {
        response = parseResp

        return parseResp
    }

    val json: JSONObject? = parseResp.output.json

    if (json != null) {
        try {

            val iterator: MutableIterator<String> = json.keys()
            while (iterator.hasNext()) {

                val key: String = iterator.next()

                // A key missing from md5Dict aborts the whole load with loadFailure, even if
                // earlier files already passed; the partly filled map is dropped.
                val md5_modelType: String? = md5Dict[key]
                if (md5_modelType == null) {

                    response = DsResponse(
                        Code.loadFailure,
                        "key '${key}' is an unexpected value, JSON might be corrupt"
                    )
                    return response
                }

                val modelTypeInfo: JSONArray = json.getJSONArray(key)

                // An array shorter than two entries, or a non-string entry, throws here and ends
                // in the catch below as loadFailure.
                val fileName: String = (modelTypeInfo[0] as String)
                val md5: String = (modelTypeInfo[1] as String)

                val downloadedFile = File(appFolderPath, fileName)

                if (!downloadedFile.exists()) {

                    response = DsResponse(
                        Code.loadFailure,
                        "File with '$md5_modelType': '${fileName}' does not exist in app directory"
                    )
                    return response
                }

                // The whole file is hashed, and the result must equal the listed md5 exactly as a
                // string, so the letter case of the hex must also match.
                val fis: FileInputStream = downloadedFile.inputStream()
                val actualMd5 = DownloadUtils.generateFileMd5(fis)

                if (actualMd5 == md5) {
                    // The map key is the md5Dict value itself. If two JSON keys map to the same
                    // value, the later file path overwrites the earlier one.
                    val pathField = "${md5_modelType}"
                    filePathDict[pathField] = downloadedFile.path

                } else {

                    response = DsResponse(
                        Code.checksumFailure,
                        "File with '$md5_modelType': '${fileName}' failed MD5 check, file might be corrupted."
                    )
                    return response
                }
            }

        } catch (e: Exception) {

            // Covers JSON access errors, cast failures and errors while reading or hashing a file,
            // all reported as loadFailure with the exception message.
            response = DsResponse(
                Code.loadFailure,
                "Unknown error while parsing JSON to form filePathDict. Error - ${e.message}"
            )

            return response
        }
    } else {
        // A success status with no JSON object is still treated as a failure.
        response = DsResponse(Code.failure, "parsed JSON is null")
        return response
    }

    //everything loaded
    response = DsResponse(
        Code.success,
        "Model files loaded",
        ResponseOutput(filePathDict = HashMap(filePathDict))
    )

    // Reached only when every key verified. An empty JSON object yields success with an empty map.
    return response
}

/**
 * With modelType left null, the whole product line is loaded.
 */
fun DSModelDownloader.loadModels_(
    appnameRegion: String,
    productLine: String,
    modelType: String? = null,
    trackingData: String? = null,
    ivFeature: String? = null
): DsResponse {

    var response: DsResponse
    // Even the not-initialised case falls through to event tracking below.
    if( ! isInitialized) {

        response = DsResponse(
            Code.initFailure,
            "ModelDownloader not initialised yet. " +
                "Please run 'initDownloader(...)' before accessing the APIs"
        )

    } else if( modelType != null ) { // modelType is specified

        // Any non-null modelType, including an empty string, takes the single-type path.
        response = loadModelTypeBlock(
            appnameRegion, productLine, modelType, ivFeature)
    } else {
        response = loadProductLineBlock(appnameRegion, productLine, ivFeature)
    }

    // The status code is recorded by its enum name rather than an ordinal.
    val statusInfo = JsonObject()
    statusInfo.addProperty("status_code", response.statusCode.name)
    statusInfo.addProperty("status_message", response.statusMessage)

    val requestParams = JsonObject()
    requestParams.addProperty("appname_region", appnameRegion)
    requestParams.addProperty("iv_feature", ivFeature)
    requestParams.addProperty("product_line", productLine)
    requestParams.addProperty("model_type", modelType)

    val valObjs: ArrayList<String> = arrayListOf()
    val valNums: ArrayList<Double> = arrayListOf()

    // The order of valObjs is transaction id, request JSON, status JSON, then tracking data, with
    // "{}" used when none is given. No numeric values are sent.
    valObjs.add(transactionId)
    valObjs.add(gson.toJson(requestParams))
    valObjs.add(gson.toJson(statusInfo))
    valObjs.add(trackingData ?: "{}")

    // Sent for every outcome. The response is returned unchanged after tracking.
    networkConfig.trackEvent(
        9027,
        valObjs,
        valNums
    )

    return response
}

/**
 * Expects two-level JSON of the form outer key to an object of inner key to a [fileName, md5]
 * array. Both levels of keys must be present in md5Dict.
 */
fun DSModelDownloader.loadProductLineBlock(
    appnameRegion: String,
    productLine: String,
    ivFeature: String?
): DsResponse {
    var response: DsResponse
    val filePathDict: MutableMap<String, String> = mutableMapOf()

    if (configJSONResponse.statusCode != Code.success) {
        response = configJSONResponse

        return response
    }

    val createDirResp: DsResponse = DownloadUtils.createKycFolder(appFolderPath)
    if (createDirResp.statusCode != Code.success) {
        response = createDirResp

        return createDirResp
    }

    // No model type is passed, so the parsed JSON covers the whole product line.
    val parseResp: DsResponse = parseJSON(
        configJSON,
        appnameRegion,
        ivFeature,
        productLine
    )
    if (parseResp.statusCode != Code.success) {
        response = parseResp

        return parseResp
    }

    val json: JSONObject? = parseResp.output.json

    if (json != null) {
        try {
            val iterator = json.keys()
            while (iterator.hasNext()) {
                val key1: String = iterator.next()
                // This is read before the md5Dict check, so a non-object value throws and becomes
                // loadFailure before the key itself is checked.
                val model: JSONObject = json.getJSONObject(key1)

                val md5_py_field: String? = md5Dict.get(key1)
                if (md5_py_field == null) {

                    response = DsResponse(
                        Code.loadFailure,
                        "key '${key1}' is an unexpected value, JSON might be corrupt"
                    )
                    return response
                }

                // This inner iterator shadows the outer one only inside this block; the outer loop
                // keeps its own.
                val iterator = model.keys()
                while (iterator.hasNext()) {
                    val key2: String = iterator.next()
                    val md5_modelType: String? = md5Dict.get(key2)
                    if (md5_modelType == null) {

                        response = DsResponse(
                            Code.loadFailure,
                            "key '${key2}' is an unexpected value, JSON might be corrupt"
                        )
                        return response
                    }

                    val modelTypeInfo: JSONArray = model.getJSONArray(key2)

                    val fileName: String = (modelTypeInfo[0] as String)
                    val md5: String = (modelTypeInfo[1] as String)

                    val downloadedFile = File(appFolderPath, fileName)

                    if (!downloadedFile.exists()) {

                        response = DsResponse(
                            Code.loadFailure,
                            "File with '$md5_modelType': '${fileName}' does not exist in app directory"
                        )
                        return response
                    }

                    val fis: FileInputStream = downloadedFile.inputStream()
                    val actualMd5 = DownloadUtils.generateFileMd5(fis)

                    if (actualMd5 == md5) {
                        // Builds a combined key. For example, if the outer key maps to "face" and
                        // the inner key to "detector", the entry is "faceDetectorPath".
                        // Capitalization uses the default locale.
                        val pathField = "${md5_py_field}${
                            md5_modelType.capitalize(Locale.getDefault())
                        }Path"
                        filePathDict[pathField] = downloadedFile.path

                    } else {

                        response = DsResponse(
                            Code.checksumFailure,
                            "File with '$md5_modelType': '${fileName}' failed MD5 check, file might be corrupted."
                        )
                        return response
                    }

                }
            }

        } catch (e: Exception) {

            // As in the single-type loader, any thrown error during the walk ends as loadFailure.
            response = DsResponse(
                Code.loadFailure,
                "Unknown error while parsing JSON to form filePathDict. Error - ${e.message}"
            )

            return response
        }
    } else {
        response = DsResponse(Code.failure, "parsed JSON is null")
        return response
    }

    //everything loaded
    response = DsResponse(
        Code.success,
        "Model files loaded",
        ResponseOutput(filePathDict = HashMap(filePathDict))
    )

    // The returned map is a HashMap copy holding one path per verified inner key.
    return response
}
