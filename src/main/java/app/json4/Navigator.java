package app.json4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import hijack.HijackRegistry;
import hijack.HijackRequest;
import hijack.Hijacker;
import navigation.NavigationHandler;
import navigation.NavigationHandler.NavigationData;
import navigation.NavigationInterceptor;
import navigation.NavigationListener;
import com.google.gson.JsonObject;
import cyteza.AlertLog;
import app.model.IntPair;
import app.model.Record;
import app.model.Request2;
import app.navigation2.NavigationDispatcher;
import app.navigation2.NavigationTarget;
import transition.TransitionHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import kotlin.Unit;

/**
 * Navigator directs the launch of activities to their destinations. A
 * {@link NavigationListener} can be registered to be notified about navigation.
 */
public class Navigator extends NavigationRouter {
    public final TransitionHandler transitionHandler;
    public HijackRegistry hijackRegistry;
    public final Class<? extends NavigationDispatcher> fallbackActivityClass;
    /**
     * launch hands control to the first entry only.
     */
    public List<NavigationInterceptor> interceptors = new ArrayList<>();
    private boolean bypassInterceptors = false;
    /**
     * Order matters: each pre-interceptor receives the previous one's output.
     */
    public List<NavigationHandler> preInterceptors = new ArrayList<>();
    public Executor executor;
    /**
     * Copy-on-write because the executor thread iterates this list while other threads may add or
     * remove listeners.
     */
    public final List<NavigationListener> dataCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Gates both listener registration and dispatch.
     */
    public boolean callbackEnabled = false;

    /**
     * Creates the navigator instance
     *
     * @param hijackRegistry the registry for hijacking intents
     * @param transitionHandler the transition handler for page animation/transition
     * @param fallbackActivityClass the activity class for fallback route handling
     */
    public Navigator(HijackRegistry hijackRegistry, TransitionHandler transitionHandler, Class<? extends NavigationDispatcher> fallbackActivityClass) {
        this.hijackRegistry = hijackRegistry;
        this.fallbackActivityClass = fallbackActivityClass;
        this.transitionHandler = transitionHandler;
    }

    /**
     * Each step removes one activity. Pre-interceptors and data listeners run again on every hop
     * of a chained push, because each hop re-enters here through doPush.
     */
    public final void navigate(NavigationData data) {
        NavigationData navData = data;
        // Every pre-interceptor must accept the data, in registration order, and each one's output
        // feeds the next. The first one that declines cancels the whole navigation. An empty list
        // passes the data through unchanged.
        for (NavigationHandler interceptor : preInterceptors) {
            if (interceptor.canHandle(navData)) {
                navData = interceptor.handle(navData);
                continue;
            }
            return;
        }
        // Listeners see the data only after every pre-interceptor has rewritten it.
        dispatchDataAsync(navData);
        Request2 navOption = navData.getOption();
        Activity activity = navData.getActivity();
        Destination destination = navData.getDestination();
        JsonObject extra = navData.getExtras();
        // A limit of zero or less adds a layer and keeps the current activity.
        if (navOption.getLimit() <= 0) {
            launch(activity, destination, extra, false, transitionHandler.isNewTask(navOption.getOffset()), navOption);
            transitionHandler.applyPushTransition(activity, navOption.getOffset());
            return;
        }
        // A limit of 1 replaces the current activity: it launches as legacy, then finishes the
        // origin.
        if (navOption.getLimit() == 1) {
            launch(activity, destination, extra, true, transitionHandler.isNewTask(navOption.getOffset()), navOption);
            activity.finish();
            transitionHandler.applyPushTransition(activity, navOption.getOffset());
            return;
        }
        // The current activity finishes with result -99 and one less to go, and the activity below
        // repeats the push. Limit 3 sends 2, then 1, so three activities are removed before the
        // launch.
        if (navOption.getLimit() > 1) {
            // custom pop then push
            doPopThenPush(
                    activity,
                    destination,
                    extra,
                    navOption.toBuilder().setLimit(navOption.getLimit() -1).build()
            );
        }
    }

    /**
     * Launches the specified request.
     *
     * @param activity the origin activity
     * @param destination destination address/path
     * @param args the arguments for the given destination
     * @param isLegacy the request/display type
     * @param isNewTask should push to a brand new task
     * @param options the push options
     */
    public final void launch(Activity activity, Destination destination, JsonObject args,
                boolean isLegacy, boolean isNewTask, Request2 options) {
        Intent intent = null;
        final Bundle bundle = new Bundle();
        final boolean bypass = bypassInterceptors;
        bypassInterceptors = false;
        // When any interceptor is registered, the first one owns the launch and this method
        // returns, unless the launch comes from that interceptor's ready callback. Routing below
        // runs with an empty list or on that callback.
        for (NavigationInterceptor interceptor : interceptors) {
            if (bypass) {
                break;
            }
            interceptor.navigate(
                    activity,
                    destination,
                    (readyActivity) -> launchWhenReady(destination, args, isLegacy, isNewTask, options, readyActivity),
                    (target, message) -> showToastResource(target, message)
            );
            return;
        }
        // A direct destination bypasses the hijack registry entirely.
        if (destination.isDirect()) {
            intent = IntentFactory.createIntent(activity, destination.getTarget(), args);
        } else if (hijackRegistry != null && destination.hasRoute()) {
            HijackRequest hijackRequest = new HijackRequest(destination.getRoute());
            Hijacker hijacker = hijackRegistry.findHijacker(hijackRequest);
            // A hijacked route is navigated by the hijacker itself, so no intent is built here.
            if (hijacker != null && hijacker.isHijacked()) {
                hijacker.doHijackedNavigation(
                    activity,
                    hijackRequest,
                    IntentFactory.mergeParams(hijackRequest.getParams(), args),
                    isNewTask,
                    isLegacy,
                    options);
                return;
            }
            // An unhijacked hijacker supplies the intent, which may be null.
            if (hijacker != null && !hijacker.isHijacked()) {
                intent = hijacker.getLaunchIntent(
                        activity,
                        hijackRequest,
                        IntentFactory.mergeParams(hijackRequest.getParams(), args),
                        isNewTask,
                        options
                );
            }
        }
        // This is reached when there is no hijacker, no registry for a routed destination, or no
        // intent from the hijacker.
        if (intent == null) {
            notAvailable(activity);
            return;
        }
        intent.putExtras(bundle);
        IntentFactory.startIntent(activity, intent, isLegacy);
    }

    /**
     * @see NavigationRouter#jump(Activity, Destination)
     */
    @Override
    public void jump(Activity activity, Destination destination) {
        jump(activity, destination, new JsonObject());
    }

    /**
     * @see NavigationRouter#pop(Activity)
     */
    @Override
    public void pop(Activity activity) {
        doPop(activity, new JsonObject(), IntPair.zero(), nameFromActivity(activity));
    }

    /**
     * @see NavigationRouter#push(Activity, Destination)
     */
    @Override
    public void push(Activity activity, Destination destination) {
        doPush(activity, destination, new JsonObject(), Request2.createDefault());
    }

    /**
     * @see NavigationRouter#jump(Activity, Destination, JsonObject)
     */
    @Override
    public void jump(Activity activity, Destination destination, JsonObject extras) {
        jump(activity, destination, extras, Record.createDefault());
    }

    /**
     * @see NavigationRouter#pop(Activity, JsonObject)
     */
    @Override
    public void pop(Activity activity, JsonObject extras) {
        doPop(activity,
              extras == null ? new JsonObject() : extras,
              IntPair.zero(),
              nameFromActivity(activity));
    }

    /**
     * @see NavigationRouter#push(Activity, Destination, JsonObject)
     */
    @Override
    public void push(Activity activity, Destination destination, JsonObject extras) {
        doPush(activity,
               destination,
               extras == null ? new JsonObject() : extras,
               Request2.createDefault());
    }

    /**
     * @see NavigationRouter#jump(Activity, Destination, JsonObject, Record)
     */
    @Override
    public void jump(Activity activity, Destination destination, JsonObject extras, Record record) {
        if (extras == null) {
            extras = new JsonObject();
        }
        // Without a fallback class, jump cannot route anything.
        if (fallbackActivityClass == null) {
            notAvailable(activity);
            return;
        }
        // Already inside the fallback activity, so it navigates in place instead of starting a new
        // copy.
        if (fallbackActivityClass.isAssignableFrom(activity.getClass())) {
            fallbackActivityClass.cast(activity).navigate(destination, extras, record);
        } else {
            // CLEAR_TOP alone recreates the existing fallback instance. Adding SINGLE_TOP delivers
            // the intent to that instance through onNewIntent instead.
            final int clearFlags = record.isFlagSet() ? Intent.FLAG_ACTIVITY_CLEAR_TOP :
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
            activity.startActivity(
                    new NavigationIntent.Builder(activity, fallbackActivityClass)
                        .setDestination(destination)
                        .setExtras(extras)
                        .setJumpOptions(true, record)
                        .setFlags(clearFlags)
                        .build()
                        .toIntent()
            );
        }
    }

    /**
     * @see NavigationRouter#pop(Activity, JsonObject, IntPair)
     */
    @Override
    public void pop(Activity activity, JsonObject extras, IntPair options) {
         doPop(activity,
               extras == null ? new JsonObject() : extras,
               options,
               nameFromActivity(activity));
    }

    /**
     * @see NavigationRouter#push(Activity, Destination, JsonObject, Request2)
     */
    @Override
    public void push(Activity activity, Destination destination, JsonObject extras, Request2 option) {
        doPush(activity,
               destination,
               extras == null ? new JsonObject() : extras,
               option);
    }

    /**
     * Set boolean value to enable or disable the navigation callback. The
     * default value is {@code false}.
     *
     * @param flag if {@code true} then navigation callback will be dispatched
     */
    @Override
    public void setEnableNavigationCallback(boolean flag) {
        this.callbackEnabled = flag;
    }

    /**
     * @see NavigationRouter#addInterceptor(NavigationInterceptor)
     */
    @Override
    public void addInterceptor(NavigationInterceptor interceptor) {
        // Null interceptors are ignored.
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }

    /**
     * @see NavigationRouter#addPreInterceptor(NavigationHandler)
     */
    @Override
    public void addPreInterceptor(NavigationHandler interceptor) {
        if (interceptor != null) {
            preInterceptors.add(interceptor);
        }
    }

    /**
     * @see NavigationRouter#addNavigationDataCallback(NavigationListener)
     */
    @Override
    public void addNavigationDataCallback(NavigationListener listener) {
        // listeners are only registered while callbacks are enabled
        if (!callbackEnabled) {
            // Listeners offered while callbacks are disabled are dropped, not kept for later.
            return;
        }
        if (listener != null) {
            dataCallbacks.add(listener);
        }
    }

    /**
     * @see NavigationRouter#removeNavigationDataCallback(NavigationListener)
     */
    @Override
    public void removeNavigationDataCallback(NavigationListener listener) {
        if (listener != null) {
            dataCallbacks.remove(listener);
        }
    }

    /**
     * Returns null to satisfy a Kotlin Unit-returning lambda. A null activity drops the launch.
     */
    private Unit launchWhenReady(Destination destination, JsonObject args, boolean isLegacy, boolean isNewTask, Request2 options, Activity activity) {
        if (activity != null) {
            bypassInterceptors = true;
            launch(activity, destination, args, isLegacy, isNewTask, options);
        }
        return null;
    }

    /**
     * A message of 0 is skipped because 0 is never a valid resource id.
     */
    public static Unit showToastResource(Activity activity, Integer message) {
        if (activity != null && message != null && message != 0) {
            Toast.makeText(activity, activity.getString(message), Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Fallback shown when there isn't any handler for the incoming route
     *
     * @param context the context from which the event originated e.g. Activity
     */
    public final void notAvailable(Context context) {
        Toast.makeText(context, "Feature not available", Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing while callbacks are disabled. Otherwise listeners run off the calling thread,
     * in submission order, on the single executor.
     */
    public final void dispatchDataAsync(NavigationData data) {
        if (!callbackEnabled) {
            return;
        }
        getExecutor().execute(() -> dispatchNavigationData(data));
    }

    private void dispatchNavigationData(NavigationData data) {
        // We don't let errors from the callback interrupt the current execution flow and/or thread
        try {
            // One try wraps the whole loop, so a throwing listener skips the listeners after it
            // for this navigation.
            for (NavigationListener cb : dataCallbacks) {
                if (cb.canNavigate(data.getDestination())) {
                    cb.onNavigate(data);
                }
            }
        } catch (Throwable e) {
            AlertLog.logException("NavigatorErr", e);
        }
    }

    /**
     * Called once there is a result for this activity. Chained pops and pushes are continued,
     * any other result is forwarded to a {@link NavigationTarget}.
     *
     * @param activity the activity that is receiving the response
     * @param requestCode the request code of the finished activity
     * @param resultCode the result code of the finished activity
     * @param data the data intent
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // -98: continue a chained pop
        if (resultCode == -98) {
            // navigation back recursively through results
            if (data != null) {
                NavigationIntent intent = new NavigationIntent(data);
                doPop(
                    activity,
                    intent.getExtras(),
                    intent.getPopOptions(),
                    intent.getSourceName()
                );
            }
            // A chained result without data stops the chain, and this activity stays.
            return;
        }
        // -99: push after a pop
        if (resultCode == -99) {
            // navigation forward recursively through results
            if (data != null) {
                NavigationIntent intent = new NavigationIntent(data);
                JsonObject entry = intent.getExtras();
                doPush(
                    activity,
                    intent.getDestination(),
                    entry,
                    intent.getPushOptions()
                );
            }
            return;
        }
        // Every code other than -98 and -99 lands here, so those two must not collide with real
        // result codes. RESULT_OK is -1 and RESULT_CANCELED is 0.
        if (activity instanceof NavigationTarget) {
            NavigationTarget callback = (NavigationTarget) activity;
            if (data == null) {
                // Without data the target still gets the result, with an empty source name and
                // empty extras.
                callback.onNavigationResult(resultCode, "", new JsonObject());
                return;
            }
            NavigationIntent intent = new NavigationIntent(data);
            JsonObject entry = intent.getExtras();
            callback.onNavigationResult(
                resultCode,
                intent.getSourceName(),
                entry
            );
        }
    }

    /**
     * Push runs the pre-interceptors and then opens the destination as the options request.
     *
     * @param activity the activity which forward request came from
     * @param destination the routes to do a forward action
     * @param entry the arguments for the given destination
     * @param option the request options which determine the entry behaviour
     */
    public final void doPush(Activity activity, Destination destination, JsonObject entry, Request2 option) {
        // Both direct pushes and continued chained pushes come through here.
        navigate(new NavigationData(activity, destination, entry, option));
    }

    /**
     * Pop removes current layer of the stack, or chains further pops while more layers are requested
     *
     * @param activity the activity which pop request came from
     * @param entry the response data for this pop
     * @param options if for each offset pop another pop request is created
     * @param name is the name of the source/host that sent this pop call
     */
    public final void doPop(Activity activity, JsonObject entry, IntPair options, String name) {
        // A major count of n finishes n activities. With 3, the top finishes with 2, the next with
        // 1, and the third returns RESULT_OK. Zero or 1 pops a single activity. options must not
        // be null.
        if (options.getMajor() > 1) {
            // Decrements the caller's IntPair in place.
            options.setMajor(options.getMajor() - 1);
            doPopThenPop(activity, entry, options, name);
            return;
        }
        activity.setResult(
            Activity.RESULT_OK,
            new NavigationIntent.Builder()
                .setExtras(entry)
                .setSourceName(name)
                .build()
                .toIntent()
        );
        activity.finish();
        // Only the final pop animates, using minor. Intermediate pops suppress their transition.
        transitionHandler.applyPopTransition(activity, options.getMinor());
    }

    public final Executor getExecutor() {
        // Created lazily on first dispatch. One thread keeps listener calls ordered.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    /**
     * Extracts the friendly route name for the current page from the activity
     *
     * @param activity the activity to extract the name from
     * @return resolved name of activity passed
     */
    public final String nameFromActivity(Activity activity) {
        return activity instanceof NavigationTarget ?
            ((NavigationTarget) activity).getScreenName() : activity.getClass().getSimpleName();
    }

    /**
     * Pop head of the stack and trigger another pop
     *
     * [back or pop] request within the stack. This allows to resolve stacks internal pops one
     * layer by one on [activity-results].
     *
     * @param activity the activity which pop requested came from
     * @param entry the response data for this pop
     * @param options if for each offset pop another pop request is created
     * @param name is the name of the source/host that sent this pop call
     */
    public final void doPopThenPop(Activity activity, JsonObject entry, IntPair options, String name) {
        // Result -98 makes the activity below call doPop again with these options. The source name
        // travels with it, so the last result names the original screen.
        activity.setResult(
            -98,
            new NavigationIntent.Builder()
                .setExtras(entry)
                .setPopOptions(options)
                .setSourceName(name)
                .build()
                .toIntent()
        );
        activity.finish();
        // This is a cleanup pop
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Pop head of the stack and push a new layer into the stack. It mostly means we replace the current
     * layer with the push request.
     *
     * @param activity the activity which pop requested came from
     * @param destination the routes to do a push/forward action
     * @param entry the arguments for the given destination
     * @param option the options for the push that follows the pop
     */
    public final void doPopThenPush(Activity activity, Destination destination, JsonObject entry, Request2 option) {
        // Result -99 makes the activity below push with this option, whose limit was already
        // reduced by one.
        activity.setResult(
            -99,
            new NavigationIntent.Builder()
                .setPushOptions(option)
                .setDestination(destination)
                .setExtras(entry)
                .build()
                .toIntent()
        );
        activity.finish();
        // This is a cleanup pop
        activity.overridePendingTransition(0, 0);
    }
}
