/*
 * Carries out push, pop and jump navigation between activities. Push resolves a destination either
 * directly to a class or through the hijacker registry. Multi-step pops and pop-then-push are
 * chained: each activity finishes with a custom result code, and the activity below continues the
 * operation one level lower in onActivityResult. Jump always goes through the home activity class,
 * handing the destination to it in place or starting it with CLEAR_TOP. Interceptor and callback
 * registration are accepted but ignored.
 */
package com.dalveren.react.sdk.router;

import hijack.HijackRegistry;
import hijack.HijackRequest;
import hijack.Hijacker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dalveren.react.sdk.activity.AbsPluginActivity;
import com.dalveren.react.sdk.activity.IReactHostActivity;

import com.google.gson.JsonObject;

import app.json4.Destination;
import app.json4.IntentFactory;
import app.json4.NavigationIntent;
import app.json4.NavigationRouter;

import transition.TransitionHandler;

import app.navigation2.NavigationDispatcher;
import app.navigation2.NavigationTarget;

import app.model.IntPair;
import app.model.Request2;
import app.model.Record;

import navigation.NavigationHandler;
import navigation.NavigationInterceptor;
import navigation.NavigationListener;

public class SZNavigatorImpl extends NavigationRouter {

  public static final int START_ACTIVITY = 1021;

  /**
   * Target class for every jump; if it is null, each jump shows the "not available" toast.
   */
  private final Class<? extends NavigationDispatcher> mHomeActivity;

  /**
   * When this is null, only direct destinations can navigate; routed ones fall to the toast.
   */
  private HijackRegistry mRouterRegistry;

  private final TransitionHandler mAnimator;

  // Custom result code to determine pop then pop
  private static final int RESULT_POP_THEN_POP = -98;

  // Custom result code to determine pop then push
  private static final int RESULT_POP_THEN_PUSH = -99;

  public SZNavigatorImpl(HijackRegistry router,
                         TransitionHandler animator,
                         Class<? extends NavigationDispatcher> homeCls) {
    mRouterRegistry = router;
    mHomeActivity = homeCls;
    mAnimator = animator;
  }

  /**
   * A direct destination builds the intent from its class. A routed one asks the registry for a
   * hijacker, merging the route's own params with the given ones. A hijacked route navigates by
   * itself and returns early. Otherwise the hijacker's launch intent is used, with slideFromRight
   * passed as its fourth argument. A null intent, including the null AppReactRoute returns on a
   * missing app, shows a toast instead of starting anything.
   */
  private void doNavigate(Activity activity, Destination target, JsonObject params, boolean withNewTask, boolean slideFromRight) {
    Intent intent = null;
    if (target.isDirect()) {
      intent = IntentFactory.createIntent(activity, target.getTarget(), params);
    } else if (mRouterRegistry != null && target.hasRoute()) {
      HijackRequest appRequest = new HijackRequest(target.getRoute());
      Hijacker hijacker = mRouterRegistry.findHijacker(appRequest);
      if (hijacker != null && hijacker.isHijacked()) {
        hijacker.doHijackedNavigation(activity, appRequest, IntentFactory.mergeParams(appRequest.getParams(), params), slideFromRight, withNewTask, Request2.createDefault());
        return;
      } else if (hijacker != null && !hijacker.isHijacked()) {
        intent = hijacker.getLaunchIntent(activity, appRequest, IntentFactory.mergeParams(appRequest.getParams(), params), slideFromRight);
      }
    }
    if (intent == null) {
      notAvailable(activity);
    } else {
      IntentFactory.startIntent(activity, intent, withNewTask);
    }
  }

  private void doPop(Activity activity, JsonObject result, IntPair position, String name) {
    // The major value counts activities still to close. For example, major 3 finishes this
    // activity with 2; the one below finishes with 1; the next closes with RESULT_OK. A major of 0
    // or 1 closes only this activity.
    if (position.getMajor() > 1) {
      position.setMajor(position.getMajor() - 1);
      doPopThenPop(activity, result, position, name);
    } else {
      activity.setResult(
          Activity.RESULT_OK,
          new NavigationIntent.Builder().setExtras(result).setSourceName(name).build().toIntent()
      );
      activity.finish();
      // The pop transition uses the minor value and runs only on the last step of a chain.
      mAnimator.applyPopTransition(activity, position.getMinor());
    }
  }

  /**
   * Intermediate steps finish with no animation, so only the final pop is seen; the remaining
   * count travels in the pop options.
   */
  private void doPopThenPop(Activity activity, JsonObject result, IntPair position, String name) {
    activity.setResult(
        RESULT_POP_THEN_POP,
        new NavigationIntent.Builder().setExtras(result).setPopOptions(position).setSourceName(name).build().toIntent()
    );
    activity.finish();
    activity.overridePendingTransition(0, 0);
  }

  /**
   * The push options already carry the reduced limit, so the receiving activity continues the
   * chain.
   */
  private void doPopThenPush(Activity activity, Destination target, JsonObject result, Request2 rec) {
    activity.setResult(
        RESULT_POP_THEN_PUSH,
        new NavigationIntent.Builder().setPushOptions(rec).setDestination(target).setExtras(result).build().toIntent()
    );
    activity.finish();
    activity.overridePendingTransition(0, 0);
  }

  private void doPush(Activity activity, Destination target, JsonObject result, Request2 rec) {
    // The limit is the number of activities the target replaces. At 0 or below, the target opens
    // on top. At 1, it opens with the new-task flag and this activity finishes. Above 1, this
    // activity finishes and the limit drops by one. Example: limit 3 finishes two activities, then
    // the third opens the target and finishes itself. Sliding from the right is the inverse of
    // isNewTask for the offset.
    if (rec.getLimit() <= 0) {
      doNavigate(activity, target, result, false, !mAnimator.isNewTask(rec.getOffset()));
      mAnimator.applyPushTransition(activity, rec.getOffset());
    } else if (rec.getLimit() == 1) {
      doNavigate(activity, target, result, true, !mAnimator.isNewTask(rec.getOffset()));
      activity.finish();
      mAnimator.applyPushTransition(activity, rec.getOffset());
    } else if (rec.getLimit() > 1) {
      doPopThenPush(activity, target, result, rec.toBuilder().setLimit(rec.getLimit() - 1).build());
    }
  }

  /**
   * Used as the source name reported to the activity that receives the result.
   */
  private String nameFromActivity(Activity activity) {
    if (activity instanceof NavigationTarget) {
      return ((NavigationTarget) activity).getScreenName();
    } else {
      return activity.getClass().getSimpleName();
    }
  }

  @Override
  public void jump(Activity activity, Destination target) {
    jump(activity, target, new JsonObject());
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    // Custom codes continue a pop or push chain, but only when result data came back.
    if (resultCode == RESULT_POP_THEN_POP) {
      if (data != null) {
        NavigationIntent intent = new NavigationIntent(data);
        doPop(activity, intent.getExtras(), intent.getPopOptions(), intent.getSourceName());
      }
    } else if (resultCode == RESULT_POP_THEN_PUSH) {
      if (data != null) {
        NavigationIntent intent = new NavigationIntent(data);
        JsonObject params = intent.getExtras();
        doPush(activity, intent.getDestination(), params, intent.getPushOptions());
      }
    } else if (activity instanceof NavigationTarget) {
      NavigationTarget target = (NavigationTarget) activity;
      if (data == null) {
        target.onNavigationResult(resultCode, "", new JsonObject());
      } else {
        NavigationIntent intent = new NavigationIntent(data);
        JsonObject params = intent.getExtras();
        target.onNavigationResult(resultCode, intent.getSourceName(), params);
      }
    } else if (activity instanceof IReactHostActivity) {
      // A React host activity passes the result to its plugin activity, and only if that plugin is
      // a NavigationTarget.
      AbsPluginActivity pluginActivity = ((IReactHostActivity) activity).getPluginActivity();
      if (pluginActivity instanceof NavigationTarget) {
        NavigationTarget target = (NavigationTarget) pluginActivity;
        if (data == null) {
          target.onNavigationResult(resultCode, "", new JsonObject());
        } else {
          NavigationIntent intent = new NavigationIntent(data);
          JsonObject params = intent.getExtras();
          target.onNavigationResult(resultCode, intent.getSourceName(), params);
        }
      }
    }
  }

  @Override
  public void pop(Activity activity) {
    // An empty result with a zero position closes just this activity.
    doPop(activity, new JsonObject(), IntPair.zero(), nameFromActivity(activity));
  }

  @Override
  public void push(Activity activity, Destination target) {
    doPush(activity, target, new JsonObject(), Request2.createDefault());
  }

  @Override
  public void jump(Activity activity, Destination target, JsonObject params) {
    jump(activity, target, params, Record.createDefault());
  }

  @Override
  public void pop(Activity activity, JsonObject result) {
    doPop(activity, result == null ? new JsonObject() : result, IntPair.zero(), nameFromActivity(activity));
  }

  @Override
  public void push(Activity activity, Destination target, JsonObject params) {
    doPush(activity, target, params == null ? new JsonObject() : params, Request2.createDefault());
  }

  @Override
  public void jump(Activity activity, Destination target, JsonObject params, Record rec) {
    if (params == null) {
      params = new JsonObject();
    }
    // If the current activity is the home class or a subclass, it navigates in place. Otherwise
    // home is started with CLEAR_TOP and the destination, params and jump options, clearing
    // activities above an existing home instance.
    if (mHomeActivity == null) {
      notAvailable(activity);
    } else if (mHomeActivity.isAssignableFrom(activity.getClass())) {
      mHomeActivity.cast(activity).navigate(target, params, rec);
    } else {
      activity.startActivity(
          new NavigationIntent.Builder(activity, mHomeActivity)
              .setDestination(target).setExtras(params).setJumpOptions(true, rec)
              .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
              .build().toIntent());
    }
  }

  @Override
  public void pop(Activity activity, JsonObject result, IntPair position) {
    doPop(activity, result == null ? new JsonObject() : result, position, nameFromActivity(activity));
  }

  @Override
  public void push(Activity activity, Destination target, JsonObject params, Request2 rec) {
    doPush(activity, target, params == null ? new JsonObject() : params, rec);
  }

  // This navigator predates interceptors and navigation data callbacks: it keeps none.
  @Override
  public void setEnableNavigationCallback(boolean flag) {
  }

  @Override
  public void addInterceptor(NavigationInterceptor interceptor) {
  }

  @Override
  public void addPreInterceptor(NavigationHandler interceptor) {
  }

  @Override
  public void addNavigationDataCallback(NavigationListener listener) {
  }

  @Override
  public void removeNavigationDataCallback(NavigationListener listener) {
  }

  /**
   * Short toast with fixed text, shown whenever no intent or home class is available.
   */
  private void notAvailable(final Context context) {
    Toast.makeText(context, "Feature not available", Toast.LENGTH_SHORT).show();
  }
}
