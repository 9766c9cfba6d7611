package androidx.lifecycle

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

private const val COMBINED_SCOPE_KEY = "androidx.lifecycle.CombinedScope.JOB_KEY"

/**
 * The view model's [CombinedScope], kept in the view model's tags like viewModelScope, so
 * clearing the view model closes it and cancels its coroutines.
 */
val ViewModel.combinedScope: CombinedScope
    get() = getTag<CombinedScope>(COMBINED_SCOPE_KEY)
        ?: setTagIfAbsent(COMBINED_SCOPE_KEY, CombinedScope(this, SupervisorJob() + Dispatchers.Main.immediate))

/**
 * Binds [bindScope] to this scope: coroutines launched on the result also end when [bindScope]
 * is cancelled.
 */
fun CombinedScope.combined(bindScope: CoroutineScope): Combined = Combined(this, bindScope)

/**
 * Launches in the combined scope itself; the coroutine is cancelled when that scope closes or
 * when the bound scope's job completes, whichever comes first.
 */
fun Combined.launch(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
): Job {
    val job = self.launch(context, block = block)
    val bindJob = bindScope.coroutineContext[Job] ?: return job
    val handle = ClosableDisposeHandler(bindJob.invokeOnCompletion { job.cancel() })
    job.invokeOnCompletion { handle.close() }
    return job
}
