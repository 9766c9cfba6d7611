package com.dalveren.library.dsmodeldownloader

/** Status of every model downloader call (DsResponse.statusCode); the name is what the tracking events carry. */
enum class Code {
    success,
    failure,
    initFailure,
    configJSONFailure,
    configJSONParseFailure,
    kycCacheCreateFailure,
    checkSuccessDownloadNeeded,
    downloadAlreadyInProgress,
    downloadFailure,
    checksumFailure,
    loadFailure,
    cleanSuccess,
    cleanSuccessFileEmpty,
    cleanFailure
}

/** Why a single file's download failed; `error` is the number its failure message carries. */
enum class DownloadErrorCode(val error: Int) {
    unknown(0),
    cannotCreateFile(1),
    fileNotFound(2),
    unknownHost(3),
    socketFailed(4),
    socketTimeout(5),
    downloadTimeout(6),
    cannotWriteFile(7),
    fileIsNull(8),
    outOfMemory(9),
    fileIsEmpty(10),
    cannotMoveFile(11)
}
