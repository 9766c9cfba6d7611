/*
 * Builds and caches a device identifier and an IMEI in the "hardware" preferences store, and
 * offers hashing helpers and a SHA-1 of the app's signing certificate. getDeviceIdWithCache reads
 * the cache first and, only on a miss, calls generateDeviceId under a lock. generateDeviceId joins
 * the telephony device id, ANDROID_ID and hardware serial, then hashes the result with sha256 and
 * md5Hex. getImeiWithCache follows the same cache-then-lock path, gated by a READ_PHONE_STATE
 * check. Both caches share one lazily opened store and both generators synchronize on the TAG
 * string.
 */
package com.dalveren.android.base.common

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.annotation.AnyThread
import androidx.annotation.RequiresPermission
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import appstate.AppContextHolder
import com.dalveren.android.base.common.checker.FileChecker
import com.dalveren.android.foody.kit.common.LazyFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import app.logging2.LogManager
import prefs.MmkvPrefsCache

object Secret {
    /**
     * Returns the object itself, so `Secret.instance.x` and `Secret.x` reach the same member.
     */
    val instance get() = this

    private val HEX_DIGITS = "0123456789abcdef".toCharArray()

    @VisibleForTesting
    fun sha256(text: String?) = sha256Digest(text?.toByteArray())

    @VisibleForTesting
    @Throws(NoSuchAlgorithmException::class)
    fun sha1Hex(bytes: ByteArray?) = if (bytes == null) "" else FileChecker.bytesToHex(
        MessageDigest.getInstance("SHA-1")
            .run {
                update(bytes)
                digest()
            }
    )

    /**
     * Yields null for null input, or when MD5 is unavailable, after logging.
     */
    fun md5Hex(bytes: ByteArray?) = bytes?.let {
        try {
            val instance = MessageDigest.getInstance("MD5")
            instance.update(it)
            FileChecker.bytesToHex(instance.digest())
        } catch (e: NoSuchAlgorithmException) {
            LogManager.logInfo(TAG) { "md5() >>> NoSuchAlgorithmException:$e" }
            null
        }
    }

    fun md5(origin: String?) = md5Hex(origin?.toByteArray())


    /**
     * The store is opened only when getSharedPrefs first reads `value`.
     */
    private val sharedPrefsLazy = LazyFactory {
        MmkvPrefsCache.getPreferences("hardware")
    }

    fun getSharedPrefs(): SharedPreferences {
        return sharedPrefsLazy.value
    }

    private fun getCachedValue(key: String, defaultValue: String? = null): String? {
        return getSharedPrefs().getString(key, defaultValue)
    }

    private fun putCachedValue(key: String, value: String?) {
        getSharedPrefs().edit()?.putString(key, value)?.apply()
    }

    private const val KEY_DEVICE_ID = "device_id"
    private const val KEY_IMEI = "imei"

    private const val TAG = "Secret"

    /**
     * 优先返回缓存的 deviceId，没有缓存时重新生成并写入缓存
     */
    @AnyThread
    fun getDeviceIdWithCache(
        application: Application? = AppContextHolder.getApplication().applicationContext as? Application
    ): String? {
        // An empty cached string counts as a miss, so it is regenerated.
        getCachedValue(KEY_DEVICE_ID)?.let {
            if (it.isNotEmpty()) return it
        }
        // There is no second cache read inside the lock, so two threads that both miss will each
        // generate and write an id.
        return synchronized(TAG) {
            val noCache = generateDeviceId(application)
            // A null result is not cached, so later calls retry. A missing Application is the
            // usual cause, because empty parts still produce a non-empty hash.
            if (!noCache.isNullOrEmpty()) {
                putCachedValue(KEY_DEVICE_ID, noCache)
                LogManager.logWarning(TAG) { "getDeviceIdWithCache() >>> generate new device.id:$noCache" }
            }
            noCache
        }
    }

    /**
     * @return MD5(SHA-256(device.id_android.id_serial))
     */
    @SuppressLint("MissingPermission")
    private fun generateDeviceId(application: Application?): String? {
        application ?: return null
        // Any exception, such as one caused by a missing permission, turns this part into an empty
        // string instead of failing the whole id.
        val deviceId = try {
            getTelephonyDeviceId(application)
        } catch (e: Exception) {
            LogManager.logInfo(TAG) { "generateDeviceId() >>> Exception while getting device id from TelephoneManager" }
            null
        }.let { orEmpty(it) }

        val androidId = orEmpty(getAndroidId(application))

        val serials = try {
            getSerial()
        } catch (e: Exception) {
            LogManager.logInfo(TAG) { "generateDeviceId() >>> Exception while getting serial id from TelephoneManager" }
            null
        }.let { orEmpty(it) }

        // Missing parts stay as empty slots. With no device id, ANDROID_ID "abc" and no serial,
        // raw is "_abc_".
        val raw = "${deviceId}_${androidId}_${serials}"
        LogManager.logWarning(TAG) {
            "generateDeviceId() >>> device.id:$deviceId\n" +
                "android.id:$androidId\n" +
                "serial:$serials\n" +
                "raw:$raw"
        }
        // md5Hex receives the 32 SHA-256 bytes, not their hex text.
        return sha256(raw)?.let {
            md5Hex(it)
        }
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(application: Application): String? {
        return Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID)
    }

    @SuppressLint("PackageManagerGetSignatures")
    fun getSHA1Signature(context: Context): String? {
        val pkgName = context.packageName
        try {
            // API 28 and above reads signingInfo. Older versions use the deprecated GET_SIGNATURES
            // flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val info = context.packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNING_CERTIFICATES)
                val signingInfo = info.signingInfo ?: return null
                val signatures = if (signingInfo.hasMultipleSigners()) {
                    // Multiple signers: take the signers of the APK contents
                    signingInfo.apkContentsSigners
                } else {
                    // Return the signing certificate history for the single signer
                    signingInfo.signingCertificateHistory
                }
                // Only the first certificate of the chosen array is hashed.
                signatures?.firstOrNull()?.toByteArray()?.let {
                    return sha1Hex(it)
                }
            } else {
                @Suppress("DEPRECATION")
                val info = context.packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES)
                @Suppress("DEPRECATION")
                info.signatures?.firstOrNull()?.toByteArray()?.let {
                    return sha1Hex(it)
                }
            }
        } catch (e: Exception) {
            LogManager.logInfo(TAG) { "getSHA1Signature() >>> Exception while get signature:\n$e" }
        }
        // Reached when signing data is absent or any exception was logged.
        return null
    }

    fun sha256Digest(data: ByteArray?): ByteArray? {
        data ?: return null
        try {
            with(MessageDigest.getInstance("SHA-256")) {
                update(data)
                return digest()
            }
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return null
    }

    fun getImeiWithCache(application: Application?): String? {
        // A cached IMEI is returned without a permission check.
        getCachedValue(KEY_IMEI)?.let {
            if (it.isNotEmpty()) return it
        }
        synchronized(TAG) {
            // A null application fails this check on API 23 and above, so null is returned there
            // without touching the cache.
            if (!hasPhoneStatePermission(application)) {
                LogManager.logDebug(TAG) { "getImeiWithCache() >>> didn't grant READ_PHONE_STATE permission" }
                return null
            }
            val imei = getImei(application)
            if (!imei.isNullOrEmpty()) {
                putCachedValue(KEY_IMEI, imei)
            }
            return imei
        }
    }

    @SuppressLint("MissingPermission")
    fun getImei(application: Application?): String? {
        application ?: return null
        return try {
            getTelephonyDeviceId(application)
        } catch (e: Exception) {
            LogManager.logInfo(TAG) { "getImei() >>> Exception while getting device id from TelephoneManager" }
            null
        }
    }

    private fun hasPhoneStatePermission(application: Application?): Boolean {
        // `&&` binds tighter than `||`, so below API 23 the result is true even when application
        // is null.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
            application != null && ContextCompat.checkSelfPermission(application, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
    }

    private fun orEmpty(value: String?) = value.orEmpty()

    @SuppressLint("HardwareIds")
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    private fun getTelephonyDeviceId(application: Application): String? {
        // Yields null if the service is missing or is not a TelephonyManager.
        return (application.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.deviceId
    }

    @SuppressLint("HardwareIds")
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    private fun getSerial(): String {
        // Below API 26 the static Build.SERIAL field is read. From API 26 the Build.getSerial()
        // call is used instead, which needs the permission.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            @Suppress("DEPRECATION", "HardwareIds")
            Build.SERIAL
        } else {
            Build.getSerial()
        }
    }
}
