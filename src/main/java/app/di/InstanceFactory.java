package app.di;

import dagger.Lazy;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/** A {@link Factory} implementation that just returns the instance it holds. */
public final class InstanceFactory<T> implements Factory<T>, Lazy<T> {
  /**
   * Built directly, so it skips the null check in create.
   */
  public static final InstanceFactory<Object> NULL_INSTANCE = new InstanceFactory<>(null);

  public final T instance;

  public InstanceFactory(T instance) {
    this.instance = instance;
  }

  /** Returns a factory that always returns the given non-null instance. */
  public static <T> Factory<T> create(T instance) {
    // Rejects null. Callers needing a null-holding factory use NULL_INSTANCE.
    return new InstanceFactory<>(Preconditions.checkNotNull(instance, "instance cannot be null"));
  }

  @Override
  public T get() {
    return instance;
  }
}
