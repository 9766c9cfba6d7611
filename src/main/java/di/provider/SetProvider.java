/*
 * Collects providers and resolves them lazily into one shared set on the first get(). Providers
 * added before then wait in pendingProviders; providers added later are resolved at once into the
 * live set.
 */
package di.provider;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.firebase.inject.Provider;

/**
 * A set of providers capable of updating values at runtime
 */
public class SetProvider<T> implements Provider<Set<T>> {
  /**
   * Pending providers that have been added before the first value.
   */
  public volatile Set<Provider<T>> pendingProviders;
  /**
   * The resolved value of elements.
   */
  public volatile Set<T> resolvedSet =  null;

  public SetProvider(Collection<Provider<T>> providers){
    pendingProviders = Collections.newSetFromMap(new ConcurrentHashMap<Provider<T>, Boolean>());
    pendingProviders.addAll(providers);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public static SetProvider<?> fromCollection(Collection<Provider<?>> providerCollection) {
    Collection objectProviders = (Collection) providerCollection;
    return new SetProvider<>(objectProviders);
  }

  public synchronized void addProvider(Provider<T> provider) {
    if (resolvedSet == null) {
      pendingProviders.add(provider);
    } else {
      // After resolution the provider is called immediately, and its value also shows in read-only
      // views already returned by get().
      resolvedSet.add(provider.get());
    }
  }

  @Override
  public Set<T> get() {
    if (resolvedSet == null) {
      synchronized (this) {
        if (resolvedSet == null) {
          resolve();
        }
      }
    }
    return Collections.unmodifiableSet(resolvedSet);
  }

  public final synchronized void resolve() {
    // Backed by ConcurrentHashMap, so equal values collapse to one and a null from any provider
    // throws NullPointerException.
    Set<T> set = Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>());
    for (Provider<T> provider : pendingProviders) {
      set.add(provider.get());
    }
    resolvedSet = set;
    pendingProviders = null;
  }
}
