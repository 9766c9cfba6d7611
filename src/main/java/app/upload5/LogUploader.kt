/*
 * Sends a check result and its debug file to a region-specific tracker. uploadDebugFile packs its
 * arguments into an UploadTask and hands it to ExecutorUtils.execute; when the task runs, it reads
 * the user name from SdkEnv and, only if that is non-empty, passes the URL from getUploadUrl, the
 * name from resultNameOf and the session and file details to TrackUtil.uploadCheckResult. The URL
 * depends on both the region and whether the app environment is LIVE.
 */
package app.upload5

import android.content.Context
import android.text.TextUtils
import app.sdk.util.TrackUtil
import com.ixbevo.basesdk.SdkEnv
import com.ixbevo.basesdk.model.AppEnvironmentType
import com.ixbevo.basesdk.model.AppRegionType
import com.ixbevo.basesdk.util.ExecutorUtils
import java.io.File

/**
 * 日志上传
 */
object LogUploader {
    fun uploadDebugFile(
        context: Context,
        result: Int,
        sessionId: String?,
        debugFileName: String?,
        debugFile: File?,
        region: AppRegionType?
    ) {
        ExecutorUtils.execute(UploadTask(context, region, result, sessionId, debugFileName, debugFile))
    }

    class UploadTask(
        private val context: Context,
        private val region: AppRegionType?,
        private val result: Int,
        private val sessionId: String?,
        private val debugFileName: String?,
        private val debugFile: File?
    ) : Runnable {
        override fun run() {
            val userEmail: String = SdkEnv.getUserInfoModule().name
            // With an empty user name nothing is uploaded and nothing is reported back to the
            // caller.
            if (!TextUtils.isEmpty(userEmail)) {
                TrackUtil.uploadCheckResult(
                    context,
                    getUploadUrl(region),
                    userEmail,
                    region,
                    resultNameOf(result),
                    sessionId,
                    debugFileName,
                    debugFile
                )
            }
        }
    }

    /**
     * 获取日志上传链接
     * @param region country
     * @return url
     */
    private fun getUploadUrl(region: AppRegionType?): String {
        // Any environment other than LIVE inserts a test prefix into the host name; LIVE inserts
        // nothing, so one region yields two different hosts.
        val env: String =
            if (SdkEnv.getApplicationInfoModule().environment == AppEnvironmentType.LIVE) "" else "test."
        var appURL = ""
        // Identity comparison works because regions are enum constants; a null region matches no
        // branch.
        if (AppRegionType.ID === region) {
            appURL = "https://tracker.iv." + env + "wallet-id.example/api/v2/log/upload"
        } else if (AppRegionType.MY === region) {
            appURL = "https://tracker.iv." + env + "wallet-my.example/api/v2/log/upload"
        } else if (AppRegionType.PH === region) {
            appURL = "https://tracker.iv." + env + "wallet-ph.example/api/v2/log/upload"
        } else if (AppRegionType.TH === region) {
            appURL = "https://tracker-iv." + env + "wallet-th.example/api/v2/log/upload"
        }
        // A null region or one other than ID, MY, PH and TH returns an empty string, and
        // UploadTask still passes that empty URL to uploadCheckResult.
        return appURL
    }

    /**
     * 获取活体检测异常原因名称
     */
    fun resultNameOf(result: Int): String {
        // Codes without a case, such as 12, negative values or anything above 13, return
        // unknownResult; for example, 13 maps to modelDownloadFailed.
        var resultName = "unknownResult"
        when (result) {
            0 -> resultName = "success"
            1 -> resultName = "spoof"
            2 -> resultName = "tooBrightFail"
            3 -> resultName = "timeExpired"
            4 -> resultName = "timeExpiredBlur"
            5 -> resultName = "timeExpiredBlock"
            6 -> resultName = "timeExpiredBright"
            7 -> resultName = "timeExpiredDark"
            8 -> resultName = "allRetriesFailed"
            9 -> resultName = "fraud"
            10 -> resultName = "captureImageFailed"
            11 -> resultName = "modelInitFailed"
            13 -> resultName = "modelDownloadFailed"
        }
        return resultName
    }
}
