package com.dalveren.apm.base.extension

/** A lazy value without a lock: racing first reads may each compute it, one result is kept. */
fun <T> fastLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.PUBLICATION, initializer)
