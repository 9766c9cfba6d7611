package app.image

import app.threading.HandlerDispatchers
import com.facebook.imagepipeline.core.ExecutorSupplier

@Suppress("PrivatePropertyName")
class LuBanExecutorSupplier : ExecutorSupplier {
    /**
     * Background work and decoding share the default dispatcher, storage reads, writes and
     * thumbnails share io, and lightweight tasks use low.
     */
    override fun forBackgroundTasks() = HandlerDispatchers.defaultDispatcher.asExecutor()

    override fun forDecode() = HandlerDispatchers.defaultDispatcher.asExecutor()

    override fun forLightweightBackgroundTasks() = HandlerDispatchers.lowDispatcher.asExecutor()

    override fun forLocalStorageRead() = HandlerDispatchers.ioDispatcher.asExecutor()

    override fun forLocalStorageWrite() = HandlerDispatchers.ioDispatcher.asExecutor()

    override fun forThumbnailProducer() = HandlerDispatchers.ioDispatcher.asExecutor()
}
