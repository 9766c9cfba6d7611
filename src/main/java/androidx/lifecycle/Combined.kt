package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope

/**
 - [self] 混合体自身的 [CombinedScope]
 - [bindScope] 与之绑定的协程作用域
  */
class Combined(
    internal val self: CombinedScope,
    internal val bindScope: CoroutineScope,
)
