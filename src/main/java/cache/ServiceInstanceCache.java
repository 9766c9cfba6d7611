package cache;

import android.content.Context;

import androidx.annotation.GuardedBy;
import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

import dependency.Dependency;
import instance.ServiceInstance;
import provider.Provider2;

/**
 * Creates and caches Service instances.
 */
public class ServiceInstanceCache {

  public final Context context;
  public final Provider2<Dependency> provider;

  @GuardedBy("this")
  public final Map<String, ServiceInstance> instances = new HashMap<>();

  @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
  public ServiceInstanceCache(Context context, Provider2<Dependency> provider) {
    this.context = context;
    this.provider = provider;
  }

  public synchronized ServiceInstance getInstance(String path) {
    if (!instances.containsKey(path)) {
      instances.put(path, createInstance(path));
    }

    return instances.get(path);
  }

  @VisibleForTesting
  public ServiceInstance createInstance(String path) {
    return new ServiceInstance(context, provider, path);
  }
}
