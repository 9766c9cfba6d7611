/*
 * Adapts an AuthService to the host's route-handler interface. It registers no web view handlers,
 * and for React Native it supplies a package with no view managers and a single native module
 * wrapping the service. Subclasses provide the service at construction and implement the rest of
 * ActivityRouteHandler.
 */
package auth.bridge;

import android.content.Context;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.dalveren.addons.sspauthsdk.bridge.react.SSPRNAuthSDKModule;

import app.json.holder.HandlerRegistry;
import app.json.holder.WebViewHandler;

import addon.ActivityRouteHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class BaseAuthPackage implements ActivityRouteHandler {

  public final AuthService authService;

  public BaseAuthPackage(@NonNull final AuthService authService) {
    this.authService = authService;
  }

  @Override
  public HandlerRegistry createModuleProvider(Context context) {
    // A new empty list is returned on every call, so this package adds no web view handlers.
    return new HandlerRegistry() {
      @Override
      public List<WebViewHandler> getHandlers() {
        return new ArrayList<>();
      }
    };
  }

  @Override
  public ReactPackage createReactPackage() {
    return new ReactPackage() {

      @NotNull
      @Override
      public List<ViewManager> createViewManagers(@NotNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
      }

      @NotNull
      @Override
      public List<NativeModule> createNativeModules(
          @NotNull ReactApplicationContext reactContext) {
        // A new module is created for each React context, and all of them share the one
        // authService.
        return Collections.singletonList(new SSPRNAuthSDKModule(reactContext, authService));
      }
    };
  }
}
