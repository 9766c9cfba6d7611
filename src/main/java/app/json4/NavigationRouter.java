package app.json4;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import app.model.IntPair;
import app.model.Record;
import app.model.Request2;
import app.navigation2.NavigationDispatcher;
import hijack.HijackRegistry;
import navigation.NavigationHandler;
import navigation.NavigationInterceptor;
import navigation.NavigationListener;
import transition.TransitionHandler;

/**
 * Moves between pages: push opens a destination, pop closes pages handing data back, jump goes back to the
 * home page (the fallback activity) and on to a destination. Navigator is the implementation.
 */
public abstract class NavigationRouter {

    @NonNull
    public static NavigationRouter initNew(HijackRegistry registry, TransitionHandler transitionHandler,
                                           Class<? extends NavigationDispatcher> fallbackActivityClass) {
        return new Navigator(registry,
                transitionHandler != null ? transitionHandler : new TransitionHandler.Builder().build(),
                fallbackActivityClass);
    }

    public static NavigationRouter initNew(HijackRegistry registry,
                                           Class<? extends NavigationDispatcher> fallbackActivityClass) {
        return initNew(registry, null, fallbackActivityClass);
    }

    public abstract void jump(Activity activity, Destination destination);

    public abstract void pop(Activity activity);

    public abstract void push(Activity activity, Destination destination);

    public abstract void jump(Activity activity, Destination destination, JsonObject extras);

    public abstract void pop(Activity activity, JsonObject extras);

    public abstract void push(Activity activity, Destination destination, JsonObject extras);

    public abstract void jump(Activity activity, Destination destination, JsonObject extras, Record record);

    public abstract void pop(Activity activity, JsonObject extras, IntPair options);

    public abstract void push(Activity activity, Destination destination, JsonObject extras, Request2 option);

    public abstract void setEnableNavigationCallback(boolean flag);

    public abstract void addInterceptor(NavigationInterceptor interceptor);

    public abstract void addPreInterceptor(NavigationHandler interceptor);

    public abstract void addNavigationDataCallback(NavigationListener listener);

    public abstract void removeNavigationDataCallback(NavigationListener listener);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
