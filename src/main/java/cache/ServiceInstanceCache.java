/*
 * Keeps one FirebaseABTesting object per path string. It builds the object on the first request
 * with the stored Context and AnalyticsConnector provider, and returns that same object for every
 * later request with the same path.
 */
package cache;

import android.content.Context;

import androidx.annotation.GuardedBy;
import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

import com.google.firebase.abt.FirebaseABTesting;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.inject.Provider;

/**
 * Creates and caches Service instances.
 */
public class ServiceInstanceCache {

  public final Context context;
  public final Provider<AnalyticsConnector> provider;

  /**
   * getInstance reads and writes this map only while holding the instance lock, so two threads
   * asking for the same new path cannot both build an instance.
   */
  @GuardedBy("this")
  public final Map<String, FirebaseABTesting> instances = new HashMap<>();

  @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
  public ServiceInstanceCache(Context context, Provider<AnalyticsConnector> provider) {
    this.context = context;
    this.provider = provider;
  }

  /**
   * containsKey, not a null check, decides whether to create, so a null path, which HashMap
   * accepts as a key, is cached like any other.
   */
  public synchronized FirebaseABTesting getInstance(String path) {
    if (!instances.containsKey(path)) {
      instances.put(path, createInstance(path));
    }

    return instances.get(path);
  }

  /**
   * getInstance calls this only under its lock; each call builds a new object, so calling it
   * directly goes around the cache.
   */
  @VisibleForTesting
  public FirebaseABTesting createInstance(String path) {
    return new FirebaseABTesting(context, provider, path);
  }
}
