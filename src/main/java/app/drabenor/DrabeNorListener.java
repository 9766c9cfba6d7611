/*
 * Singleton React init listener that registers itself with ReactLauncher before init, then calls
 * RNInitTask.triggerBundleCheck once React reports it is ready.
 */
package app.drabenor;

import com.dalveren.foody.driver.global.init.tasks.rn.RNInitTask;
import com.dalveren.react.sdk.config.IReactInitListener;

import app.react.ReactLauncher;

public final class DrabeNorListener implements IReactInitListener {
    public static final DrabeNorListener INSTANCE = new DrabeNorListener();

    @Override
    public void beforeInit() {
        ReactLauncher.register(this);
    }

    @Override
    public final void onReactReady() {
        RNInitTask.triggerBundleCheck();
    }
}
