/*
 * Builds an AsyncDifferConfig from an item callback so that list diffs run on the given executor.
 * By default, that executor is HandlerDispatchers.defaultDispatcher adapted through asExecutor.
 */
package app.diffutil

import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import app.threading.HandlerDispatchers
import kotlinx.coroutines.asExecutor
import java.util.concurrent.Executor

fun <T> DiffUtil.ItemCallback<T>.createConfig(
    backgroundExecutor: Executor = HandlerDispatchers.defaultDispatcher.asExecutor()
): AsyncDifferConfig<T> {
    return AsyncDifferConfig.Builder(this)
        .setBackgroundThreadExecutor(backgroundExecutor)
        .build()
}
