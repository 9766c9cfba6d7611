package app.dsmodel

import com.dalveren.library.dsmodeldownloader.Code
import com.dalveren.library.dsmodeldownloader.DSModelDownloader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Checks every model file listed in the config against its MD5. A file that is missing or stale is
 * restored from assets when a bundled copy has the expected MD5. Otherwise it is queued for
 * download. The first failing step's response is returned unchanged.
 */
fun DSModelDownloader.checkBlock(
    appnameRegion: String,
    ivFeature: String?,
    productLine: String?,
    modelType: String?
): DsResponse {
    val lsSubfileNames = mutableListOf<String>()    // Names of the model files expected in the app folder
    val lsMD5 = mutableListOf<String>() // List of MD5s corresponding to the above-mentioned files
    val lsSubfileNamesMismatch = mutableListOf<String>()    // Names (without extension) of the bundled assets corresponding to the above-mentioned files
    val lsSubfileExtensionsMismatch = mutableListOf<String>()   // Extensions of the names included in "lsSubfileNamesMismatch" list
    val lsFileDownload = mutableListOf<String>() // Files that have to be downloaded
    val lsMD5Download = mutableListOf<String>() // MD5s corresponding to the files in "lsFileDownload" list
    val lsAssetNames = assetManager.list("")    // Asset folder contents. Used to check if up-to-date model files are bundled in the asset folder.
    // assetManager.list may return null. An empty array makes every later contains() check false,
    // so no asset lookup is tried.
    val lsAssetNamesFinal = if (lsAssetNames != null) lsAssetNames else arrayOf()
    // Parse the config JSON
    if (configJSONResponse.statusCode == Code.success) {
        val kycPathResponse = DownloadUtils.createKycFolder(appFolderPath)
        if (kycPathResponse.statusCode == Code.success) {
            val parseResponse =
                parseJSON(configJSON, appnameRegion, ivFeature, productLine, modelType)
            if (parseResponse.statusCode == Code.success) {
                // collect the model files listed in the parsed JSON
                val parsedJSON = parseResponse.output!!.json ?: return DsResponse(
                    Code.failure,
                    "parsedJSON is null"
                )
                val collectResponse = collectFileEntries(
                    parsedJSON, lsSubfileNames, lsMD5, lsSubfileNamesMismatch, lsSubfileExtensionsMismatch, modelType)
                if (collectResponse.statusCode == Code.success) {
                    var filemd5Mismatch = false
                    // Check md5 of all models needed
                    for ((idx, file) in lsSubfileNames.withIndex()) {
                        val fileModel = File(appFolderPath, file)
                        // exists() is checked first, so inputStream() is never opened on a missing
                        // file.
                        val result = !fileModel.exists() || DownloadUtils.generateFileMd5(
                            fileModel.inputStream()) != lsMD5[idx]
                        if (result) {
                            // Extracts subfile name without extension from "lsSubfileNamesMismatch" list
                            val subnameMismatch = lsSubfileNamesMismatch.getOrNull(idx)
                            // Extract subfile extension from "lsSubfileExtensionsMismatch" list
                            val extensioMismatch = lsSubfileExtensionsMismatch.getOrNull(idx)
                            // If BOTH the subfile name and subfile extension exist, proceed to retrieve it from asset folder
                            if (subnameMismatch != null && extensioMismatch != null) {
                                // For example, the name "model" with the extension "tflite" gives
                                // the asset "model.tflite".
                                val bundledFileName = subnameMismatch + "." + extensioMismatch
                                // check if the file is in assets folder
                                if (lsAssetNamesFinal.contains(bundledFileName)) {
                                    // Generate local asset MD5 and check if it equals to the one in JSON file
                                    val inputStream = assetManager.open(bundledFileName)
                                    val resultAsset = DownloadUtils.generateFileMd5(inputStream) !=
                                            lsMD5[idx]
                                    if (!resultAsset) {
                                        // copy the model from asset folder to app folder
                                        val modelPath = File(appFolderPath, file).path
                                        // The copy is written under the app-folder name file, not
                                        // under the bundled asset name.
                                        val response = this.copyAsset(bundledFileName, modelPath)
                                        if (response.statusCode == Code.success) {
                                            // The model was retrieved from the asset folder, go on with the next file
                                            continue
                                        } else {
                                            // A failed copy aborts the whole check. Files restored
                                            // earlier in the loop stay in place.
                                            return response
                                        }
                                    } else {
                                        // Flag the md5 mismatch apart from just checking if the model already exists in the app folder or not
                                        filemd5Mismatch = true
                                    }
                                } else {
                                    // Flag the md5 mismatch apart from just checking if the model already exists in the app folder or not
                                    filemd5Mismatch = true
                                }
                            } else {
                                // Flag the md5 mismatch apart from just checking if the model already exists in the app folder or not
                                filemd5Mismatch = true
                            }
                            // lsMD5Download and lsFileDownload grow together, so their indices
                            // stay aligned.
                            lsMD5Download += lsMD5[idx]
                            lsFileDownload += file

                        }
                    }
                    // If every outdated file was restored from assets, nothing was queued and the
                    // result is success.
                    return if (filemd5Mismatch) DsResponse(
                        Code.checkSuccessDownloadNeeded,
                        "Missing files: $lsFileDownload",
                        ResponseOutput(fileList = ArrayList(lsFileDownload), fileMD5List = ArrayList(lsMD5Download))
                    ) else DsResponse(Code.success, "All files downloaded and available in KYC folder")
                } else {
                    return collectResponse
                }
            } else {
                return parseResponse
            }
        } else {
            return kycPathResponse
        }
    } else {
        return configJSONResponse
    }
}

/**
 * Returns initFailure without reading the config or the folder while the downloader is
 * uninitialised.
 */
fun DSModelDownloader.checkDownloaded_(
    appnameRegion: String, ivFeature: String?, productLine: String?, modelType: String?
): DsResponse {
    return if (isInitialized) {
        checkBlock(appnameRegion, ivFeature, productLine, modelType)
    } else {
        DsResponse(
            Code.initFailure, "ModelDownloader not initialised yet. Please run 'initDownloader(...)' before accessing the APIs")
    }
}


/**
 * createNewFile does nothing for an existing file. FileOutputStream then truncates it, so an old
 * model is fully overwritten in 8192-byte chunks.
 */
fun DSModelDownloader.copyAsset(fromAssetPath: String, toPath: String): DsResponse {
    return try {
        File(toPath).createNewFile()
        assetManager.open(fromAssetPath).use { inputStream ->
        FileOutputStream(toPath).use { out ->
        val buffer = ByteArray(1024 * 8)
        var read: Int
        read = inputStream.read(buffer)
        // read returns -1 only at end of stream. A zero-byte read just loops again.
        while (read >= 0) {
            try {
                out.write(buffer, 0, read)
            } catch (error: IOException) {
                return DsResponse(
                    Code.failure,
                    "Write failed while copying file from assets to app dir caused by ${error.message}"
                )
            }
            read = inputStream.read(buffer)
        }
        inputStream.close()
        out.flush()
        out.close()
        DsResponse(Code.success, "File copied from assets to app directory successfully")
        }
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
        DsResponse(Code.failure, "Unknown failure while copying file from assets to app dir due to ${ex.message}")
    }
}
