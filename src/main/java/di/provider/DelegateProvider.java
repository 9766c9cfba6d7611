package di.provider;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

/** A provider whose delegate can be supplied once, later than its listeners are added. */
public class DelegateProvider<T> implements Provider<T>, Deferred<T> {
  /**
   * Both sentinels are compared by identity. A delegate equal to EMPTY_PROVIDER means no real
   * delegate has been set yet.
   */
  public static final Deferred.DeferredHandler<Object> EMPTY_LISTENER = provider -> {};
  public static final Provider<Object> EMPTY_PROVIDER = () -> null;
  /**
   * A listener to be notified when a value is supplied.
   *
   * <p>Guarded by "this".
   */
  @GuardedBy("this")
  public Deferred.DeferredHandler<T> pendingListener;

  public volatile Provider<T> delegate;

  public DelegateProvider(Deferred.DeferredHandler<T> listener, Provider<T> delegate) {
    this.pendingListener = listener;
    this.delegate = delegate;
  }

  /**
   * DelegateProvider is initially a no-op implementation. When initialized with an actual {@link
   * Provider} instance, the behavior will be delegated to that instance.
   */
  @SuppressWarnings("unchecked")
  public static <T> DelegateProvider<T> create() {
    return new DelegateProvider<T>(
            (Deferred.DeferredHandler<T>) EMPTY_LISTENER, (Provider<T>) EMPTY_PROVIDER);
  }

  /** Create a DelegateProvider exclusively with a delegate component. */
  public static <T> DelegateProvider<T> of(Provider<T> provider) {
    // With a real delegate from the start, addListener calls listeners immediately and setDelegate
    // always throws. The null listener is never invoked.
    return new DelegateProvider<>(null, provider);
  }

  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    return delegate.get();
  }

  /**
   * Listeners added by the result of {@link #addListener(Deferred.DeferredHandler)}
   * will be called when the result of {@link #get()} is available.
   */
  @Override
  public void whenAvailable(@NonNull DeferredHandler<T> listener) {
    Provider<T> localDelegate = null;
    Provider<Object> temp = (Provider<Object>) EMPTY_PROVIDER;
    // This is a lock-free fast path: once a delegate is set, the listener runs at once.
    if (delegate != temp) {
      listener.handle(delegate);
      return;
    }
    synchronized (this) {
      // Re-check under the lock, because setDelegate may have run since the unlocked check.
      if (delegate == EMPTY_PROVIDER) {
        Deferred.DeferredHandler<T> oldValue = pendingListener;
        // Listeners are chained, and notifyBoth runs the older chain first, so listeners fire in
        // the order they were added.
        pendingListener =
                provider -> notifyBoth(oldValue, listener, provider);
      } else {
        localDelegate = delegate;
      }
    }
    // The listener is called outside the lock so its code cannot block setDelegate or other
    // registrations.
    if (null != localDelegate) {
      listener.handle(localDelegate);
    }
  }

  public static <T> void notifyBoth(
          Deferred.DeferredHandler<T> first,
          Deferred.DeferredHandler<T> second,
          Provider<T> provider) {
    first.handle(provider);
    second.handle(provider);
  }

  public void setDelegate(Provider<T> provider) {
    // Only one delegate may ever be set. The check is made before taking the lock.
    if (delegate != EMPTY_PROVIDER) {
      throw new IllegalStateException("provide() can be called only once.");
    }
    DeferredHandler<T> listener;
    synchronized (this) {
      listener = pendingListener;
      pendingListener = null;
      delegate = provider;
    }
    // The whole chain of pending listeners runs once, outside the lock.
    listener.handle(provider);
  }
}
