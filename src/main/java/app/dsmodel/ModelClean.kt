/*
 * Deletes model files from the app storage directory and reports each removal as a DsResponse.
 * cleanBlock first checks the loaded config, makes sure the KYC folder exists and, if filters are
 * given, parses the config JSON to collect file names. It then deletes through deleteModelFile:
 * either every folder entry outside that list (keep mode) or each listed entry. On the first
 * failed deletion it stops and reports the files already removed.
 */
package app.dsmodel

import com.dalveren.library.dsmodeldownloader.Code
import com.dalveren.library.dsmodeldownloader.DSModelDownloader
import java.io.File

/**
 * Clean model files in the app storage directory
 *
 * With [keepMode], every file in the app storage directory that is not listed in the config JSON
 * is removed; if [appnameRegion], [productLine] and [modelType] are all null, every file is removed.
 * Otherwise, the files listed in the config JSON are removed.
 */
fun DSModelDownloader.cleanBlock(
    appnameRegion: String?,
    ivFeature: String?,
    productLine: String?,
    modelType: String?,
    keepMode: Boolean
): DsResponse {

    // Names of files actually deleted, in deletion order; reported in both the failure and success
    // messages.
    val lsFileCleaned = mutableListOf<String>()
    // Names collected from the parsed config: spared in keep mode, deleted otherwise.
    // collectFileEntries is the only code that adds to it.
    val lsFileKeeped = mutableListOf<String>()

    // get keep files list
    if (configJSONResponse.statusCode == Code.success){
        val kycPathResponse = DownloadUtils.createKycFolder(appFolderPath)
        if(kycPathResponse.statusCode == Code.success){
            // With no filters in keep mode nothing is parsed, so the list stays empty and every
            // entry in the folder is deleted. ivFeature is not part of this check.
            if (keepMode && appnameRegion == null && productLine == null && modelType == null){
            }
            else {
                // A null appnameRegion is passed to parseJSON as an empty string.
                val parseResponse =
                    parseJSON(configJSON, appnameRegion ?: "", ivFeature, productLine, modelType)
                if(parseResponse.statusCode == Code.success) {
                    val parsedJSON = parseResponse.output!!.json ?: return DsResponse(
                        Code.failure,
                        "parsed JSON is null"
                    )
                    val collectResponse = collectFileEntries(parsedJSON, lsFileKeeped)
                    if (collectResponse.statusCode != Code.success) {
                        return collectResponse
                    }
                }else{
                    return parseResponse
                }
            }
        }else{
            return kycPathResponse
        }
    }else{
        return configJSONResponse
    }
    // remove model files
    if(keepMode) {
        // File.list() returns null when the path is not a readable directory. An empty array skips
        // the loop and ends in the "No files were removed" success.
        val fileNames = appFolderPath.list() ?: return DsResponse(Code.cleanSuccessFileEmpty, "App storage directory is already empty")
        for (fileName in fileNames) {
            if (!lsFileKeeped.contains(fileName)) {
                val response = deleteModelFile(fileName, appFolderPath)
                // Stops at the first failure and leaves earlier deletions in place. Example:
                // entries [a, b], a deleted, b fails gives a message listing [a].
                // cleanSuccessFileEmpty is not counted.
                if (response.statusCode == Code.cleanFailure) {
                    return DsResponse(
                        response.statusCode,
                        "${response.statusMessage}, however, the following files were successfully removed: $lsFileCleaned"
                    )
                } else if (response.statusCode == Code.cleanSuccess) {
                    lsFileCleaned.add(fileName)
                }
            }
        }
    }else{
        for(fileName in lsFileKeeped){
            val response = deleteModelFile(fileName, appFolderPath)
            if(response.statusCode == Code.cleanFailure){
                return DsResponse(response.statusCode, "${response.statusMessage}, however, the following files were successfully removed: $lsFileCleaned")
            }else if(response.statusCode == Code.cleanSuccess){
                lsFileCleaned.add(fileName)
            }
        }
    }
    // Success is returned even when nothing was deleted.
    return if(lsFileCleaned.size == 0){
        DsResponse(Code.success, "Clean success. No files were removed as the target files do not exist in the app storage directory")
    }else{
        DsResponse(Code.success, "Clean success. The following files were successfully removed: $lsFileCleaned")
    }
}

/**
 * Remove file with [fileName] from the [appFolderPath]
 */
fun deleteModelFile(fileName: String, appFolderPath: File): DsResponse {
    val file = File(appFolderPath, fileName)
    if (!file.exists()) {
        // An absent file counts as its own non-failure code, so callers neither list it as removed
        // nor stop on it.
        return DsResponse(Code.cleanSuccessFileEmpty, "File is empty / not downloaded yet. No cleaning required")
    }
    try{
        // File.delete() returns false rather than throwing for cases such as a non-empty
        // directory.
        if (!file.delete()) {
            return DsResponse(Code.cleanFailure, "File could not be cleaned.")
        }
    }catch (e: Exception){
        // Catches exceptions such as SecurityException thrown by exists-free deletion attempts.
        return DsResponse(Code.cleanFailure, "File could not be cleaned. Error - ${e.message}")
    }
    return DsResponse(Code.cleanSuccess, "File successfully cleaned.")
}
