/*
 * Maps each DispatchType to a coroutine dispatcher. MAIN and IDLE share the main-thread
 * dispatcher, and IMMEDIATE uses its immediate form, which runs inline when already on the main
 * thread.
 */
package app.dispatch2

import com.dalveren.luban.threads.DispatchType
import kotlinx.coroutines.CoroutineDispatcher

internal fun DispatchType.toDispatcher(): CoroutineDispatcher =
  when (this) {
    DispatchType.MAIN -> LuBanDispatchers.main
    DispatchType.IDLE -> LuBanDispatchers.main
    DispatchType.COMPUTE -> LuBanDispatchers.cpu
    DispatchType.SINGLE -> LuBanDispatchers.single
    DispatchType.IO -> LuBanDispatchers.io
    DispatchType.IMMEDIATE -> LuBanDispatchers.main.immediate
  }
