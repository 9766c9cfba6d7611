package app.dsmodel

import android.util.Log
import com.dalveren.library.dsmodeldownloader.Code.configJSONParseFailure
import com.dalveren.library.dsmodeldownloader.Code.success
import com.dalveren.library.dsmodeldownloader.DSModelDownloader
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 *  Walks the provided JSON recursively and, for every file entry (a JSONArray leaf), populates lists with:
 *      File names
 *      MD5 hashes of files
 *      Model types the files belong to
 *      File types the files belong to
 *
 * @receiver The downloader instance
 * @param inputJSON JSONObject that yields JSONObjects or JSONArrays when provided their keys.
 * @param fileNameArray An empty arrayList of Strings where the extracted file names will be stored. If the
 *                       JSONObject does not hold any JSONArray, returns without populating the ArrayList.
 * @param fileMD5Array An empty arrayList of Strings where each extracted file's MD5 will be stored
 * @param modelTypeKey An emptyArrayList of Strings where each extracted file's base child key will be stored
 * @param fileTypeKey An emptyArrayList of Strings where each extracted file's second child key will be stored
 * @param parentKey The string key of the current parent of the JSONArrays (i.e. base child JSON)
 * @return Response with the request status code and message; the extracted values are stored in the provided lists
 */
fun DSModelDownloader.collectFileEntries(inputJSON: JSONObject,
                                         fileNameArray: MutableList<String>,
                                         fileMD5Array: MutableList<String>? = null,
                                         modelTypeKey: MutableList<String>? = null,
                                         fileTypeKey: MutableList<String>? = null,
                                         parentKey: String? = null
): Response {
    // Each key is first tried as a nested object. Any other value is treated as a file entry, so
    // the first failed lookup is how a leaf is detected.
    for (key in inputJSON.keys()) {
        try {
            val child = inputJSON.getJSONObject(key)
            // The current key becomes parentKey, so a leaf's model type is looked up from its
            // direct parent key.
            val childResponse = collectFileEntries(child,
                               fileNameArray,
                               fileMD5Array,
                               modelTypeKey,
                               fileTypeKey,
                               key
            )
            // A failure deeper in the tree stops the whole walk, as one at this level does.
            if (childResponse.statusCode != success) return childResponse
        } catch (jsonArrayException: JSONException) { // Leaf item reached
            try {
                val fileMetadataArray: JSONArray = inputJSON.getJSONArray(key)
                // Index 0 holds the file name and index 1 the MD5. The name is added before the
                // MD5.
                fileNameArray.add(fileMetadataArray[0] as String)
                if (fileMD5Array != null) fileMD5Array.add(fileMetadataArray[1] as String)

                // Type entries are added only when md5Dict has the key. The type lists can
                // therefore be shorter than fileNameArray and need not line up with it index for
                // index.
                val modelType = md5Dict[parentKey]
                val fileType = md5Dict[key]
                if (modelType != null && modelTypeKey != null) modelTypeKey.add(modelType)
                if (fileType != null && fileTypeKey != null) fileTypeKey.add(fileType)
            } catch (jsonArrayException: JSONException) {
                // A value that is neither an object nor an array, or an array too short, stops the
                // whole walk. Entries added before this point stay in the lists.
                return Response(configJSONParseFailure, "Value in key/value pair is not a string, JSON file might be corrupt")
            }
        } catch (exception: Exception) {
            return Response(configJSONParseFailure, "Unknown Failure. Error - " + exception.message)
        }
    }

    // Do not compare file name array size vs MD5 array size if we aren't generating an MD5 array
    if (fileMD5Array != null) {
        // This compares whole list sizes, so entries already in the lists before the call are
        // counted too.
        if (fileNameArray.size != fileMD5Array.size) {
            return Response(configJSONParseFailure, "Number of file name entries and number of file MD5 hashes do not match")
        }
    }
    // Also returned for an object with no keys, which leaves the lists unchanged.
    return Response(success, "Retrieved all base child values from JSON")
}


/**
 *  Walks down a JSONObject pulled from the JSON file one level per argument
 *  (appnameRegion, ivFeature, productLine, appVersion, modelType), using the hashed
 *  argument values to find the key of each level. When an optional argument is missing,
 *  the walk stops there; a missing ivFeature or productLine first filters the remaining
 *  tree by the host app version.
 *
 * @receiver The used SDK instance
 * @param inputJSON JSONObject from the downloaded/parsed JSON file
 * @param appnameRegion Value used to parse top level JSON structure
 * @param ivFeature An optional argument; "alc" is used when it is missing but productLine is given
 * @param productLine The optional product line argument
 * @param modelType Optional String "type" value to specify type from JSON file
 * @return Response with the status and, on success, the JSON subtree that was reached
 */
fun DSModelDownloader.parseJSON(inputJSON: JSONObject,
                                appnameRegion: String,
                                ivFeature: String? = null,
                                productLine: String? = null,
                                modelType: String? = null
): Response {

    var currJson = inputJSON

    // mutableMapOf keeps insertion order, and that order is the order of the levels walked below.
    val jsonPathAndValue: MutableMap<String, String?> = mutableMapOf(
        "appnameRegion" to appnameRegion,
        "ivFeature" to ivFeature,
        "productLine" to productLine,
        "appVersion" to networkConfig.appVersion,
        "modelType" to modelType
    )

    // Iterate through the required arguments (array above) and parse downward through the JSON
    for (keyAndVal in jsonPathAndValue) {
        val enforcedArg = keyAndVal.key
        var argVal = keyAndVal.value
        if (argVal == null) {
            if (enforcedArg == "appnameRegion") return Response(configJSONParseFailure, "No appnameRegion key provided to parse")
            // A missing ivFeature is replaced by the default level "alc" only when productLine is
            // given.
            if (enforcedArg == "ivFeature" && productLine != null) {
                argVal = "alc"
            } else {
                // A missing argument ends the walk
                if (enforcedArg == "ivFeature") {
                    // The filtered tree is the result. The break skips all deeper levels, and the
                    // call still returns success.
                    currJson = filterByAppVersion(currJson, networkConfig.appVersion)
                } else if (enforcedArg == "productLine") {
                    currJson = filterProductLines(currJson, networkConfig.appVersion)
                }
                break
            }
        }

        // No matching product line gives "", which getJSONObject rejects, so it is reported as not
        // found.
        val currLevelKey = when (enforcedArg) {
            "productLine" -> findProductLineKey(currJson, DownloadUtils.saltedMd5(argVal))
            "appVersion" -> {
                val (appVersionTest, appVersionKey) = findCompatibleVersionKey(currJson, networkConfig.appVersion)
                // An empty key with appVersionTest true means a version matched but its toggle
                // part is "0".
                if (appVersionKey == "") {
                    if (appVersionTest) {
                        return Response(
                            configJSONParseFailure,
                            "Toggle is off for productLine key: '" + productLine + "' , for host app version: '" + networkConfig.appVersion + "'"
                        )
                    }
                    return Response(
                        configJSONParseFailure,
                        "No compatible appVersion key found for productLine key: '" + productLine + "' , for host app version: '" + networkConfig.appVersion + "'"
                    )
                }
                appVersionKey
            }
            else -> DownloadUtils.saltedMd5(argVal) // The key of this level is the hashed argument value
        }

        try {
            // This throws JSONException when the key is absent or its value is not an object.
            currJson = currJson.getJSONObject(currLevelKey)
        } catch (exception: JSONException) {
            return Response(configJSONParseFailure, "Key for '" + enforcedArg + "' with value '" + argVal + "' not found in JSON")
        } catch (exception: Exception) {
            return Response(configJSONParseFailure, "Unknown Failure. Error - " + exception.message)
        }
    }

    return Response(
        success,
        "JSON parsing succeeded",
        ResponseOutput(json = currJson)
    )
}

/**
 *  Helper function that iterates over the keys of the inputJSON level, looking for
 *  the key of productLine that contains the MD5 hash of the product line.
 *
 * @param truncatedJSON JSON that's already been narrowed down by all but one level
 * @param productLineSaltHash String MD5 hash of user / DS provided productLine argument
 * @return The key that matches the search item, or an empty string if not found
 */
fun findProductLineKey(truncatedJSON: JSONObject, productLineSaltHash: String): String {
    for (key in truncatedJSON.keys()) {
        // Matching is by exact comma-separated part with no trimming. "abc,def" matches "def", but
        // "abc, def" does not.
        if (key.split(',').contains(productLineSaltHash)) {
            return key
        }
    }
    return ""
}

/**
 * Selects the key whose first comma-separated part is the highest version not above [appVersion].
 * A selected key whose third part is "0" means the toggle is off.
 *
 * @param truncatedJSON JSON that's already been narrowed down by all but one level
 * @param appVersion the version of the host app
 * @return whether a compatible version was found, and the compatible version key or an empty string
 *         if none was found or the toggle is off
 */
fun findCompatibleVersionKey(truncatedJSON: JSONObject, appVersion : String): Pair<Boolean, String> {
    // The starting value "0" means a key is kept only when its version compares above "0". It also
    // makes maxAppV != "0" the found flag.
    var maxAppV = "0"
    var compatibleSearchKey = ""
    for (key in truncatedJSON.keys()) {
        try {
            val appV = key.split(',')[0]
            val part0Gt: Int = DownloadUtils.compareVersions(appVersion, appV)
            val part0Max: Int = DownloadUtils.compareVersions(appV, maxAppV)
            // The comparison is strict, so among equal versions the first key seen is kept.
            if (part0Gt >= 0 && part0Max > 0) {
                maxAppV = appV
                compatibleSearchKey = key
            }
        }
        catch (e : Exception) {
            // A key that fails to compare is skipped and does not end the search.
            Log.i("dsmodeldownloader", "Failed to parse appVersion key with name: $key")
        }
    }
    // Spaces are removed before the third part is read. A key with fewer than three parts has no
    // toggle and is kept. Example: appVersion "2.3" with keys "2.0,a,1", "2.5,b,1" and "2.2,c,0"
    // selects "2.2,c,0", whose toggle "0" yields (true, "").
    return Pair(maxAppV != "0", compatibleSearchKey.replace(" ", "").split(",").getOrNull(2)).let{
        if(it.second == "0") Pair(it.first, "") else Pair(it.first, compatibleSearchKey)
    }
}

/***
 * Filters a version tree so that each product line keeps only the subtree under
 * its version key compatible with the host app version.
 *
 * @param truncatedJSON JSON tree whose keys are product lines
 * @param appVersion value of host app version
 * @return a JSON tree that includes only product lines applicable to this current host app version
 */
fun filterProductLines(truncatedJSON: JSONObject, appVersion: String): JSONObject {
    val filteredJSON = JSONObject()
    for (ivFeature in truncatedJSON.keys()) {
        val productLineJSON = truncatedJSON.getJSONObject(ivFeature)
        val versionKey = findCompatibleVersionKey(productLineJSON, appVersion).second
        // Product lines with no compatible version, or with the toggle off, are dropped from the
        // result.
        if(versionKey != "") {
            val filteredProductLineJSON = productLineJSON.getJSONObject(versionKey)
            filteredJSON.putOpt(ivFeature, filteredProductLineJSON)
        }
    }
    return filteredJSON
}

/**
 * Filter a 4-level JSON tree to only include metadata applicable to the host app version.
 *
 * @param truncatedJSON 4-level JSON tree whose first level is the iv feature, second level is productline,
 *                      third level is product line versions and fourth level is metadata (i.e. file name, file hash)
 * @param appVersion value of host app version
 * @return input JSON filtered to only include product line versions applicable to the host app version, keyed by
 *         iv feature and product line. This is solely based on appVersion key label, and does not preclude product
 *         line version with empty child (i.e. no metadata under the product line version tree)
 */
fun filterByAppVersion(truncatedJSON: JSONObject, appVersion: String): JSONObject {
    val filteredJSON = JSONObject()
    for (ivFeature in truncatedJSON.keys()) {
        val productLineJSON = truncatedJSON.getJSONObject(ivFeature)
        for (productLine in productLineJSON.keys()) {
            val versionJSON = productLineJSON.getJSONObject(productLine) // These are the categories of version
            val versionKey = findCompatibleVersionKey(versionJSON,appVersion).second
            if(versionKey != "") {
                val filteredVersionJSON = versionJSON.getJSONObject(versionKey)
                // Example: feature "f" with product line "p" becomes key "f_p", which holds that
                // version's subtree.
                filteredJSON.putOpt("${ivFeature}_${productLine}", filteredVersionJSON) // Combine iv feature and product line into a single key
            }
        }
    }
    return filteredJSON
}
