// Stand-in for lottie-react-native's LottiePackage (an npm package, not served by Maven): one view manager,
// "LottieAnimationView", on the served Lottie library, with the props that pick and run an animation.
package com.airbnb.android.react.lottie;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Collections;
import java.util.List;

public class LottiePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.singletonList(new LottieAnimationViewManager());
    }

    public static class LottieAnimationViewManager extends SimpleViewManager<LottieAnimationView> {
        @Override
        public String getName() {
            return "LottieAnimationView";
        }

        @Override
        protected LottieAnimationView createViewInstance(ThemedReactContext context) {
            return new LottieAnimationView(context);
        }

        @ReactProp(name = "sourceName")
        public void setSourceName(LottieAnimationView view, String name) {
            view.setAnimation(name.endsWith(".json") ? name : name + ".json");
        }

        @ReactProp(name = "sourceJson")
        public void setSourceJson(LottieAnimationView view, String json) {
            view.setAnimationFromJson(json, null);
        }

        @ReactProp(name = "loop")
        public void setLoop(LottieAnimationView view, boolean loop) {
            view.loop(loop);
        }

        @ReactProp(name = "speed", defaultDouble = 1d)
        public void setSpeed(LottieAnimationView view, double speed) {
            view.setSpeed((float) speed);
        }

        @ReactProp(name = "progress")
        public void setProgress(LottieAnimationView view, float progress) {
            view.setProgress(progress);
        }
    }
}
