/*
 * Sets up portrait media screens. onCreate prepares audio, Fresco and the navigation bar colour,
 * takes the lifecycle and navigator modules from ModuleHub, registers subclass plugins and
 * subscribes to EventBus. Each lifecycle callback passes the activity to the lifecycle module, and
 * non-permission activity results also go to the navigator. Audio focus is requested on resume and
 * given up on pause. Subclasses must supply needsMediaResume and getFinishKey. Any layout set
 * through setContentView is nested inside a shared base layout.
 */
package app.base.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.dalveren.sdk.modules.ui.lifecycle.LifecycleModule;
import com.dalveren.sdk.modules.ui.navigator.NavigationUtil;
import com.dalveren.sdk.modules.ui.navigator.NavigatorModule;
import com.dalveren.sdk.modules.ui.navigator.interfaces.NavigationNameActivity;
import com.dalveren.sdk.modules.ui.navigator.interfaces.NavigationResultListener;

import event.MediaActivityFinishMsg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

import app.hub.ModuleHub;

import org.greenrobot.eventbus.ThreadMode;

import permission.PermissionResultHelper;

import plugin.MediaPlugin;

import com.dalveren.foody.driver.id.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseMediaActivity extends FragmentActivity
    implements NavigationResultListener, NavigationNameActivity {
  public LifecycleModule lifecycleModule;
  public NavigatorModule navigatorModule;

  /**
   * Plugins keyed by class name plus plugin key. A second plugin with the same class and key
   * replaces the first, since HashMap.put overwrites.
   */
  public final Map<String, MediaPlugin> handlers = new HashMap<>();
  public FrameLayout notchContainer;
  public FrameLayout contentContainer;
  /**
   * True until the first onResume finishes, so onMediaResume can tell the first resume from later
   * ones.
   */
  public boolean firstResume = true;

  public Context hostActivity;

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void OnMediaActivityFinishMsg(MediaActivityFinishMsg msg) {
    // Finishes only when the key is non-empty and equals getFinishKey. Every live instance with
    // that key closes on one message, on the main thread.
    if (msg != null && !TextUtils.isEmpty(msg.key) && msg.key.equals(getFinishKey())) {
      finish();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    // The permission helper's request code goes only to PermissionResultHelper. Every other code
    // reaches both the framework and the navigator module.
    if (requestCode == 16057) {
      PermissionResultHelper.handleActivityResult();
    } else {
      super.onActivityResult(requestCode, resultCode, data);
      navigatorModule.onActivityResult(this, requestCode, resultCode, data);
    }
  }

  public AudioManager audioManager;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    // Fresco is set up once per process, before super.onCreate and before any layout that may hold
    // its views is inflated.
    if (!Fresco.hasBeenInitialized()) {
      Fresco.initialize(getApplicationContext());
    }
    getWindow().setNavigationBarColor(getResources().getColor(R.color.navigationBar));
    super.onCreate(savedInstanceState);

    // Later lifecycle methods use these modules without null checks, which relies on onCreate
    // having run first.
    lifecycleModule = ModuleHub.INSTANCE.getRegistry().getLifecycleModule();
    navigatorModule = ModuleHub.INSTANCE.getRegistry().getNavigatorModule();
    lifecycleModule.onActivityCreated(this);

    try {
      // A failure to lock orientation is only logged, so creation still continues.
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } catch (Exception e) {
      Log.e("BaseActivity", "setRequestedOrientation error", e);
    }

    hostActivity = this;

    // createPlugins returns null by default, and registerPlugins skips a null list.
    registerPlugins(createPlugins());

    // Paired with the EventBus.getDefault().unregister(this) call in onDestroy.
    EventBus.getDefault().register(this);
  }

  public List<MediaPlugin> createPlugins() {
    return null;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    lifecycleModule.onActivityDestroyed(this);
    EventBus.getDefault().unregister(this);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning true consumes the back key, so the default back handling does not run.
    if (keyCode == KeyEvent.KEYCODE_BACK && shouldInterceptBack()) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  public boolean shouldInterceptBack() {
    return false;
  }

  @Override
  public void onPause() {
    super.onPause();
    lifecycleModule.onActivityPaused(this);
    if (audioManager != null) {
      audioManager.abandonAudioFocus(null);
    }
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    if (requestCode == 16056) {
      PermissionResultHelper.handlePermissionsResult(permissions, grantResults);
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    lifecycleModule.onActivityResumed(this);
    // needsMediaResume is checked on every resume, including the first, while firstResume is still
    // true.
    if (needsMediaResume()) {
      onMediaResume();
    }
    firstResume = false;
    // takeAudioFocus requests transient focus only when music is already playing.
    takeAudioFocus();
  }

  public abstract boolean needsMediaResume();

  public void onMediaResume() {
  }

  @Override
  public void onStart() {
    super.onStart();
    lifecycleModule.onActivityStarted(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    lifecycleModule.onActivityStopped(this);
  }

  public final void takeAudioFocus() {
    if (audioManager != null && audioManager.isMusicActive()) {
      audioManager.requestAudioFocus(
          null, AudioManager.STREAM_MUSIC,
          AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }
  }

  public void registerPlugins(List<MediaPlugin> list) {
    if (list != null && !list.isEmpty()) {
      for (MediaPlugin handler : list) {
        if (handler != null) {
          // Null entries are skipped. For example, a plugin of class a.B with key "x" is stored as
          // "a.Bx".
          addHandler(handler.getClass().getName() + handler.getKey(), handler);
        }
      }
    }
  }

  @Override
  public void setContentView(int layoutResID) {
    // The given layout is not set directly. base_activity becomes the content, and the layout is
    // inflated and attached inside its contentContainer.
    super.setContentView(R.layout.base_activity);
    notchContainer = findViewById(R.id.notchContainer);
    notchContainer.setTag("notch_container");
    contentContainer = findViewById(R.id.contentContainer);
    inflateContent(layoutResID);
  }

  public final void inflateContent(int layoutResID) {
    LayoutInflater inflater = LayoutInflater.from(this);
    inflater.inflate(layoutResID, contentContainer, true);
  }

  public void setFullScreen() {
    // Call this before setContentView, since requestWindowFeature throws once content has been
    // added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  public JsonObject getNavigationData() {
    // Reads the navigation payload from the intent returned by getIntent.
    return NavigationUtil.getData(getIntent());
  }

  @Override
  public void onNavigationResult(int reqCode, String data, JsonObject result) {
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  public void addHandler(String key, MediaPlugin handler) {
    handlers.put(key, handler);
  }

  public abstract String getFinishKey();

}
