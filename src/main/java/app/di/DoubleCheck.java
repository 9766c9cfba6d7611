package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import dagger.Lazy;

/** A {@link Provider} implementation that memoizes the result of a {@link Provider#get} call. */
@SuppressWarnings("unchecked")
public final class DoubleCheck<T> implements Provider<T>, Lazy<T> {
  /**
   * The sentinel is separate from null, so a delegate that returns null is cached like any other
   * value.
   */
  public static final Object UNINITIALIZED = new Object();

  public volatile Object instance = UNINITIALIZED;
  public volatile Provider<T> delegate;

  public DoubleCheck(Provider<T> delegate) {
    this.delegate = delegate;
  }

  /** Returns a {@link Lazy} that delegates to the given {@link Provider}. */
  public static <P extends Provider<T>, T> Lazy<T> lazy(P delegate) {
    // An existing Lazy is returned unwrapped, which avoids stacking memoizing layers.
    if (delegate instanceof Lazy) {
      return (Lazy<T>) delegate;
    }
    return new DoubleCheck<>(Preconditions.checkNotNull(delegate));
  }

  /** Returns a {@link Provider} that caches the value from the given delegate provider. */
  public static <P extends Provider<T>, T> Provider<T> provider(P delegate) {
    Preconditions.checkNotNull(delegate);
    // An existing DoubleCheck is not wrapped a second time.
    return delegate instanceof DoubleCheck ? delegate : new DoubleCheck<>(delegate);
  }

  /** Throws if a scoped provider was resolved reentrantly to a different instance. */
  public static Object reentrantCheck(Object currentInstance, Object newInstance) {
    // A recursive get() on the same thread can set instance before the outer call finishes. Equal
    // results pass, and different ones throw.
    boolean isReentrant = currentInstance != UNINITIALIZED && currentInstance != newInstance;
    if (isReentrant) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning "
              + "different results: "
              + currentInstance
              + " & "
              + newInstance
              + ". This is likely due to a circular dependency.");
    }
    return newInstance;
  }

  @Override
  public T get() {
    // A volatile read outside the lock is the fast path once a value is cached. The second read
    // under the lock keeps concurrent callers from running the delegate twice.
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          result = delegate.get();
          instance = reentrantCheck(instance, result);
          // The delegate is no longer needed once the instance is cached.
          delegate = null;
        }
      }
    }
    return (T) result;
  }
}
