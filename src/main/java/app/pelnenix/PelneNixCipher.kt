package app.pelnenix

import com.ixbevo.pelnenix.builtin.BuiltInBridge
import com.ixbevo.pelnenix.exception.PelneNixErrorType
import com.ixbevo.pelnenix.exception.PelneNixException

class PelneNixCipher() {

    /**
     * @param data data pending to be encrypted
     * @return encrypted data
     * @throws PelneNixException if encryption fails
     */
    @Throws(PelneNixException::class)
    fun encrypt(data: ByteArray?): ByteArray {
        // Null input fails with WT_COMMON_INPUT_NULL; an empty array is returned as is, without
        // calling the bridge.
        return data?.let {
            if (it.isEmpty()) data
            else run {
                try {
                    val processed = BuiltInBridge.process(it, 1)
                    processed
                } catch (ex: Exception) {
                    // Any bridge failure is rethrown as PelneNixException, its error type looked
                    // up by using the exception message as a code.
                    throw PelneNixException(
                        PelneNixErrorType.fromMessage(
                            ex.message.orEmpty()
                        )
                    )
                }
            }
        } ?: throw PelneNixException(PelneNixErrorType.WT_COMMON_INPUT_NULL)
    }

    /**
     * @param data data pending to be decrypted
     * @return decrypted data
     * @throws PelneNixException if decryption fails
     */
    @Throws(PelneNixException::class)
    fun decrypt(data: ByteArray?): ByteArray {

        // Unlike encrypt, an empty array still goes to the bridge; only null is rejected up front.
        return data?.let {
            try {
                BuiltInBridge.process(it, 2)
            } catch (ex: Exception) {
                throw PelneNixException(
                    PelneNixErrorType.fromMessage(
                        ex.message.orEmpty()
                    )
                )
            }
        } ?: throw PelneNixException(PelneNixErrorType.WT_COMMON_INPUT_NULL)
    }

}
