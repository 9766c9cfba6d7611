package pools;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/** Provides factory methods for creating commonly used {@link androidx.core.util.Pools.Pool}s. */
public final class FactoryPools {

    /**
     * Wraps an existing {@link androidx.core.util.Pools.Pool} with a {@link
     * FactoryPools.Factory} which will be used to construct new instances when the pool is empty.
     *
     * <p>This method is equivalent to {@link FactoryPools#build(androidx.core.util.Pools.Pool,
     * FactoryPools.Factory, FactoryPools.Resetter)}
     * with an {@link FactoryPools.Resetter} that does nothing. </p>
     *
     * @see #build(androidx.core.util.Pools.Pool, FactoryPools.Factory, FactoryPools.Resetter)
     */
    @NonNull
    public static <T extends FactoryPools.Poolable> Pools.Pool<T> wrapPool(
            @NonNull Pools.Pool<T> pool,
            @NonNull FactoryPools.Factory<T> factory) {
        // Only Poolable types are accepted here, so acquire and release can update their pool
        // state.
        return FactoryPools.build(pool, factory, FactoryPools.getNoOpResetter());
    }

    /**
     * Wraps an existing {@link androidx.core.util.Pools.Pool} with a {@link
     * FactoryPools.Factory} which will be used to construct new instances when the pool is empty
     * and a {@link FactoryPools.Resetter} which will be used to reset recycled objects before they
     * are returned to the pool.
     *
     * @param pool Backing pool which instances will add to and fetch from.
     * @param factory Factory that will be invoked when no instances are available in the pool.
     * @param resetter Resetter that will be invoked before instances are returned to the pool.
     */
    @NonNull
    public static <T> Pools.Pool<T> build(@NonNull Pools.Pool<T> pool,
            @NonNull FactoryPools.Factory<T> factory, @NonNull FactoryPools.Resetter<T> resetter) {
        // The returned pool keeps instances in the given pool. It only adds creation when that
        // pool is empty and a reset on release.
        return new FactoryPools.FactoryPool<>(pool, factory, resetter);
    }

    /** Returns a no-op {@link FactoryPools.Resetter}. */
    @NonNull
    @SuppressWarnings("unchecked")
    public static <T> FactoryPools.Resetter<T> getNoOpResetter() {
        // The shared resetter never touches its argument, so one Object instance can be cast to
        // serve every element type.
        return (FactoryPools.Resetter<T>) FactoryPools.noOpResetter;
    }

    /**
     * Thread-safe pool that holds at most maxPoolSize idle instances. When it is empty, the
     * factory supplies a new instance.
     */
    @NonNull
    public static <T extends FactoryPools.Poolable> Pools.Pool<T> createSynchronizedPool(
            int maxPoolSize, @NonNull FactoryPools.Factory<T> factory) {
        return FactoryPools.wrapPool(new Pools.SynchronizedPool<>(maxPoolSize), factory);
    }

    /**
     * Lists are cleared as they are released, so acquire always hands out an empty list. Once
     * maxPoolSize idle lists are held, further released lists are not kept.
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool(int maxPoolSize) {
        return FactoryPools.build(
                new Pools.SynchronizedPool<List<T>>(maxPoolSize),
                new FactoryPools.Factory<List<T>>() {
                    @NonNull
                    @Override
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new FactoryPools.Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        object.clear();
                    }
                });
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        // Keeps up to 20 idle lists.
        return FactoryPools.createListPool(20);
    }

    /** An implementation of {@link androidx.core.util.Pools.Pool} that makes new objects using a {@link
     * FactoryPools.Factory} and cleans up objects using a {@link FactoryPools.Resetter}. */
    public static final class FactoryPool<T> implements Pools.Pool<T> {

        /**
         * Storage for idle instances. It only ever receives objects passed to release.
         */
        @NonNull public final Pools.Pool<T> pool;

        @NonNull
        public final FactoryPools.Factory<T> factory;

        @NonNull
        public final FactoryPools.Resetter<T> resetter;

        public FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull FactoryPools.Factory<T> factory,
                @NonNull FactoryPools.Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Nullable
        @Override
        public T acquire() {
            // An empty backing pool returns null, which is the signal to build a new instance.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                // The class name string is only built when verbose logging is enabled for this
                // tag.
                if (Log.isLoggable(FactoryPools.TAG, Log.VERBOSE)) {
                    Log.v(FactoryPools.TAG, "Created new " + result.getClass());
                }
            }
            // Marks the instance as handed out, whether it came from the pool or from the factory.
            if (result instanceof FactoryPools.Poolable) {
                ((FactoryPools.Poolable) result).getPoolState().setRecycled(false /*isInPool*/);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // State and reset are applied before the backing pool decides whether to keep the
            // instance. An instance rejected by a full pool is therefore still marked recycled and
            // reset.
            if (instance instanceof FactoryPools.Poolable) {
                ((FactoryPools.Poolable) instance).getPoolState().setRecycled(true /*isInPool*/);
            }
            resetter.reset((T) instance);
            // False means the backing pool was full and did not keep the instance.
            return pool.release(instance);
        }
    }

    /** An interface a {@link androidx.core.util.Pools.Pool} can use to allocate new objects. */
    public interface Factory<T> {

        /** Returns a new instance of type T. */
        T create();
    }

    /** An interface a {@link androidx.core.util.Pools.Pool} can use to reset recycled objects. */
    public interface Resetter<T> {

        /** Resets the given object before it is returned to the pool. */
        void reset(@NonNull T object);
    }

    /**
     * Implemented by pooled objects whose {@link PoolState} is updated when they are acquired
     * from or released to a pool.
     */
    public interface Poolable {

        /**
         * Returns the {@link PoolState} that tracks the object pooling state for this object.
         */
        @NonNull
        PoolState getPoolState();
    }

    private static final String TAG = "FactoryPools";

    /**
     * Shared by every pool built through wrapPool. It must stay stateless because it is cast to
     * any element type.
     */
    public static final FactoryPools.Resetter<Object> noOpResetter =
            new FactoryPools.Resetter<Object>() {
                @Override
                public void reset(@NonNull Object object) {
                    // Do nothing.
                }
            };
}
