/*
 * Fills a HijackRegistry with two route groups when constructed. "Native-Router" goes in at index
 * 0 and holds one hijacker per RouterManager entry, each matching an exact name to an activity
 * class. "React-Native" goes in at index 1 and holds the catch-all AppReactRoute.
 */
package com.dalveren.react.sdk.router;

import hijack.Hijacker;
import hijack.HijackerGroup;
import hijack.HijackRegistry;

import android.app.Activity;

import hijack.NamePath;
import hijack.Path;

import java.util.Map;

public class MainRouter {
  private final HijackRegistry mRegistry;

  public MainRouter(HijackRegistry rg) {
    mRegistry = rg;
    initRNRouter();
    initNativeRouter();
  }

  private void addNativeRouterByAnnotation(HijackerGroup group) {
    Map<String, Class<? extends Activity>> map = RouterManager.get().getRouterMap();
    // Each anonymous hijacker captures its own final entry, so its path and activity stay paired.
    for (final Map.Entry<String, Class<? extends Activity>> entry : map.entrySet()) {
      group.add(
          new Hijacker() {
            @Override
            public Path getPath() {
              return new NamePath(entry.getKey());
            }

            @Override
            public Class<? extends Activity> getActivity() {
              return entry.getValue();
            }
          });
    }
  }

  private void initNativeRouter() {
    HijackerGroup rn = new HijackerGroup("Native-Router");
    addNativeRouterByAnnotation(rn);
    // Inserted at index 0, after the React group was added at index 1.
    mRegistry.add(0, rn);
  }

  private void initRNRouter() {
    HijackerGroup rn = new HijackerGroup("React-Native");
    rn.add(new AppReactRoute());
    mRegistry.add(1, rn);
  }
}
