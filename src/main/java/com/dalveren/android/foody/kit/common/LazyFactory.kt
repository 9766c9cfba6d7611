package com.dalveren.android.foody.kit.common

/**
 * Lazy values. The factory's forms are synchronized, as `lazy` is; the fast/unsafe forms skip the
 * lock (fastLazy keeps the first published value, unsafeLazy is for one thread only).
 */
object LazyFactory {
    operator fun <T> invoke(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)

    @JvmStatic
    fun <T> create(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)

    @JvmStatic
    fun <T> createLazy(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)

    @JvmStatic
    fun <T> createValue(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)

    @JvmStatic
    fun <T> inject(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)

    @JvmStatic
    fun <T> lazy(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)

    @JvmStatic
    fun <T> lazyOf(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)

    @JvmStatic
    fun <T> lz(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)

    @JvmStatic
    fun <T> runAtomic(initializer: () -> T): Lazy<T> = kotlin.lazy(LazyThreadSafetyMode.SYNCHRONIZED, initializer)
}

fun <T> lazyFactory(initializer: () -> T): Lazy<T> = lazy(initializer)

fun <T> lazyInit(initializer: () -> T): Lazy<T> = lazy(initializer)

fun <T> lazyOnce(initializer: () -> T): Lazy<T> = lazy(initializer)

fun <T> fastLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.PUBLICATION, initializer)

fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
