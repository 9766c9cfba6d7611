/*
 * Checks a file against expected values: an MD5 hex digest computed by streaming the file through
 * a 512-byte buffer, or a length compared in bytes, KB, MB or GB. VerifyInfoSet carries the
 * expected MD5, length and unit ordinal, and can be passed in a Parcel; getSizeUnit turns its
 * stored ordinal into a SizeUnit. Hashing goes from calculateFileMD5 through
 * calculateFileMD5Chunked to md5. md5 gets a MessageDigest and a ByteStreamReader (FisIO or RafIO
 * by IOType), reads the file, hex-encodes the result with bytesToHex and closes the reader.
 * Missing files, an unavailable digest, reader construction errors and read errors are logged and
 * give null or false, while an unknown unit ordinal throws.
 */
package com.dalveren.android.base.common.checker

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import appstate.AppContextHolder
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import app.logging2.LogManager
import reporting.ErrorReporter
import app.io.stream.ByteStreamReader

object FileChecker {
    /**
     * Expected values for one check. sizeUnit holds a SizeEnum ordinal and defaults to 0 (bytes).
     * The companion Parceler writes and reads the fields in the fixed order md5, fileLength,
     * sizeUnit.
     */
    @Parcelize
    data class VerifyInfoSet(
        val md5: String? = null,
        /** Length of bytes, -1 means default do not use **/
        val fileLength: Long = -1,
        private var sizeUnit: Int = SizeUnit.ByteUnit.getOrdinal()
    ): Parcelable {
        /**
         * Maps the stored ordinal on each access, so an ordinal outside 0..3, such as one read
         * from a Parcel, throws IndexOutOfBoundsException here and not at construction.
         */
        val unit: SizeUnit
            get() {
                return sizeUnit.getSizeUnit()
            }

        /**
         * A default instance, with a null md5 and a length of -1, is invalid because it has
         * nothing to compare.
         */
        fun isValid(): Boolean {
            return hasMd5() || hasFileLength()
        }

        fun hasFileLength(): Boolean {
            // Both the -1 default and 0 count as no length.
            return fileLength > 0
        }

        fun hasMd5(): Boolean {
            return !md5.isNullOrEmpty()
        }

        override fun describeContents(): Int = 0

        /**
         * with(Companion) brings the Parceler's write extension into scope, so this method
         * delegates to it.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) = with(Companion) { write(parcel, flags) }

        companion object : Parceler<VerifyInfoSet> {
            override fun create(parcel: Parcel): VerifyInfoSet {
                // Reads the fields in the same order write stores them, and changing one side
                // without the other shifts every later value.
                return VerifyInfoSet(parcel.readString(), parcel.readLong(), parcel.readInt())
            }

            override fun VerifyInfoSet.write(parcel: Parcel, flags: Int) {
                parcel.writeString(md5)
                parcel.writeLong(fileLength)
                parcel.writeInt(sizeUnit)
            }
        }
    }

    /**
     * The ordinals 0..3 are the values getSizeUnit and VerifyInfoSet.sizeUnit use, so reordering
     * the entries changes the meaning of stored and parcelled units.
     */
    enum class SizeEnum {
        Byte, KB, MB, GB
    }

    /**
     * Each unit compares a byte count with an expected whole number of that unit after truncating
     * division. For example, 1536 bytes gives 1536/1024 = 1, so KbUnit matches a unitSize of 1, as
     * it does for any size from 1024 to 2047 bytes.
     */
    sealed class SizeUnit {
        abstract fun matches(byteSize: Long, unitSize: Long): Boolean

        object ByteUnit: SizeUnit() {
            override fun matches(byteSize: Long, unitSize: Long): Boolean {
                return byteSize == unitSize
            }

            fun getOrdinal() = SizeEnum.Byte.ordinal
        }

        object KbUnit: SizeUnit() {
            override fun matches(byteSize: Long, unitSize: Long): Boolean {
                return (byteSize / 1024) == unitSize
            }
        }

        object MbUnit: SizeUnit() {
            override fun matches(byteSize: Long, unitSize: Long): Boolean {
                return (byteSize / 1024 / 1024) == unitSize
            }
        }

        object GbUnit: SizeUnit() {
            override fun matches(byteSize: Long, unitSize: Long): Boolean {
                return (byteSize / 1024 / 1024 / 1024) == unitSize
            }
        }
    }

    /**
     * Maps a SizeEnum ordinal to its unit object, in the same order as the SizeEnum entries.
     */
    @Throws(IndexOutOfBoundsException::class)
    fun Int.getSizeUnit(): SizeUnit {
        return when (this) {
            0 -> SizeUnit.ByteUnit
            1 -> SizeUnit.KbUnit
            2 -> SizeUnit.MbUnit
            3 -> SizeUnit.GbUnit
            else -> throw IndexOutOfBoundsException("unknown size unit[$this]")
        }
    }

    /**
     * Hashes the whole file, because the chunk count of -1 removes the read limit in md5. Returns
     * null if the file is missing or hashing fails.
     */
    fun calculateFileMD5(file: File, type: IOType = IOType.FIS): String? {
        return calculateFileMD5Chunked(file, -1, type)
    }

    private fun calculateFileMD5Chunked(file: File, chunkCount: Int, type: IOType): String? {
        return md5(file, chunkCount, type)
    }

    /**
     * Returns false for a missing path or a directory. Otherwise the file's byte length is matched
     * against size in the given unit.
     */
    fun isFileValidByLength(file: File, size: Long, unit: SizeUnit): Boolean {
        if (file.exists() && file.isFile) {
            return unit.matches(file.length(), size)
        } else {
            LogManager.logVerbose(
                TAG
            ) { "calculateMD5() >>> file not found or not a file" }
        }

        return false
    }

    fun isMD5Match(file: File, contrastMD5: String): Boolean {
        // The comparison ignores case, and a null digest from a missing file or failed read gives
        // false.
        return calculateFileMD5(file).equals(contrastMD5, true)
    }

    /**
     * Reads at most [chunkCount] buffers (all of the file when negative) and returns the MD5 hex string.
     */
    private fun md5(file: File, chunkCount: Int, type: IOType): String? {
        if (file.exists() && file.isFile) {
            val digest = generateMD5DigestSafely()

            if (digest == null) {
                LogManager.logVerbose(
                    TAG
                ) { "md5() >>> fail to generate MD5 digest" }
                return null
            }

            val io = generateIOSafely(file, type)
            if (io == null) {
                LogManager.logVerbose(
                    TAG
                ) { "md5() >>> fail to generate IOInterface" }
                return null
            }

            var digestBigIntegerRadix16: String? = null
            // Failures while reading are reported and give null; the reader is always closed
            try {
                val bytesBuffer = ByteArray(buffSize)
                var bytesRead = 0
                var total = 0
                val start = System.currentTimeMillis()
                // The limit test runs before each read. With a chunkCount of 2, at most two
                // 512-byte buffers (1024 bytes) are hashed and no third read happens. A negative
                // chunkCount short-circuits the test, so total never increments. The loop ends
                // when read returns 0 or -1.
                while ((chunkCount < 0 || total++ < chunkCount) && io.read(bytesBuffer)
                        .also {
                            bytesRead = it
                        } > 0) {
                    // Only the bytes actually read go into the digest, because the last read can
                    // fill the buffer partly.
                    digest.update(bytesBuffer, 0, bytesRead)
                }
                LogManager.logWarning(
                    TAG
                ) { "md5() >>> type[$type] time cost:${System.currentTimeMillis() - start}ms" }
                // An MD5 digest is 16 bytes, so the result is 32 lowercase hex characters.
                digestBigIntegerRadix16 = bytesToHex(digest.digest())
            } catch (e: Throwable) {
                if (AppContextHolder.isDebug()) {
                    Log.d("safelyUse", "block:${e.message}")
                }
                ErrorReporter.report(e, "safelyUse block fail")
            } finally {
                // Close errors are logged only in debug builds and do not change the returned
                // digest.
                try {
                    io.close()
                } catch (e: Throwable) {
                    if (AppContextHolder.isDebug()) {
                        Log.d("safelyUse", "close:${e.message}")
                    }
                }
            }
            return digestBigIntegerRadix16
        } else {
            LogManager.logVerbose(
                TAG
            ) { "md5() >>> file not found or not a file" }
            return null
        }
    }

    /**
     * The reader constructors open the file and can throw, for example if the file vanished after
     * the exists check, and that case becomes null.
     */
    private fun generateIOSafely(file: File, type: IOType): ByteStreamReader? {
        return try {
            when (type) {
                IOType.FIS -> {
                    FisIO(file)
                }
                IOType.RAF -> {
                    RafIO(file)
                }
            }
        } catch (e: Exception) {
            LogManager.logInfo(
                TAG
            ) { "generateIOSafely() >>> Exception while generate I/O[$type] interface" }
            null
        }
    }

    /**
     * Returns null instead of throwing when the platform has no MD5 provider.
     */
    private fun generateMD5DigestSafely() = try {
        MessageDigest.getInstance("MD5")
    } catch (e: NoSuchAlgorithmException) {
        LogManager.logInfo(
            TAG
        ) { "generateMD5DigestSafely() >>> NoSuchAlgorithmException while get digest instance:$e" }
        null
    }

    /**
     * The %02x format pads each byte to two digits and prints negative bytes as unsigned, so 0x0a
     * gives 0a and -1 gives ff.
     */
    fun bytesToHex(digest: ByteArray): String {
        return digest.joinToString(separator = "") { eachByte -> "%02x".format(eachByte) }
    }

    /**
     * Chooses the reader: FisIO is a buffered stream and RafIO is a random access file.
     * calculateFileMD5 defaults to FIS.
     */
    enum class IOType {
        RAF,
        FIS
    }

    private const val TAG = "FileChecker"
    /**
     * Bytes per read, which is also the unit that chunkCount counts in md5.
     */
    private const val buffSize = 512

}
