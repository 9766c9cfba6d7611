/*
 * React Native bridge module through which the JS side registers the notification codes and task
 * names it wants, and which forwards matching server notifications to JS as
 * "didReceiveServerEvent" events. The registration methods replace static lists that the static
 * checkIfNeedEmitToRn reads for each incoming notification, without needing a module instance. The
 * lists start empty, so nothing is forwarded until JS registers something.
 */
package com.dalveren.foody.driver.react.module.spp;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.JsonSyntaxException;
import com.dalveren.android.base.common.gson.Gsons;
import com.dalveren.android.react.service.IReactService;
import com.dalveren.foody.driver.react.module.protocol.NotiCodes;
import com.dalveren.foody.driver.react.module.protocol.NotiTaskNames;
import com.dalveren.protocol.action.Notification;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.protocol.DataResponse;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

import app.logging2.LogManager;

import app.services.SpearServiceLoader;

public class NotiRegisterModule extends ReactContextBaseJavaModule {

  public static final String NAME = "GANotiRegister";

  /**
   * Static so the static check can read them; each register call replaces a whole list rather than
   * adding to it.
   */
  private static List<Integer> registeredNotiCodes = new ArrayList<>();
  private static List<String> registeredTaskNames = new ArrayList<>();

  public static void checkIfNeedEmitToRn(final Notification notification) {
    boolean shouldEmitToRN;
    JsonObject object = new JsonObject();
    // The whole notification is serialized as a JSON string under "data", so JS parses twice, e.g.
    // {"data":"{\"noticode\":5,...}","type":5}.
    final String notificationJson = Gsons.INSTANCE.getDefault().toJson(notification);
    object.addProperty("data", notificationJson);
    // Code 1219 is matched by task name, not by code; a 1219 notification with an unregistered
    // task name falls through to the code check below.
    if (notification.noticode == 1219 && registeredTaskNames.contains(notification.task_name)) {
      if (notification.task_name.equals("friends_event_push")) {
        // For this task the payload is rebuilt with only four fields, replacing the full
        // serialization built above.
        final JsonObject dataObj = new JsonObject();
        dataObj.addProperty("type", notification.noticode);
        final JsonObject newObj = new JsonObject();
        newObj.addProperty("ctime", notification.ctime);
        newObj.addProperty("noticode", notification.noticode);
        newObj.addProperty("task_name", notification.task_name);
        newObj.addProperty("custom_data", notification.custom_data);
        dataObj.addProperty("data", newObj.toString());
        object = dataObj;
        shouldEmitToRN = true;
      } else {
        // Other registered task names emit the full serialization with no "type" field.
        shouldEmitToRN = true;
      }
    } else {
      shouldEmitToRN = registeredNotiCodes.contains(notification.noticode);
      if (shouldEmitToRN) {
        object.addProperty("type", notification.noticode);
      }
    }

    if (shouldEmitToRN) {
      final IReactService serviceHolder = SpearServiceLoader.getService(IReactService.class);
      if (serviceHolder != null) {
        // With no React service available the event is dropped without notice.
        serviceHolder.emitEventToRN("didReceiveServerEvent", object.toString());
      }
    }
  }

  public NotiRegisterModule(final ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void registerNotiCodes(final String notiCodesJsonData) {
    try {
      final NotiCodes notiCodes = Gsons.INSTANCE
          .getDefault().fromJson(notiCodesJsonData, NotiCodes.class);
      // A missing notiCodes field keeps the previous list; malformed JSON is only logged.
      if (notiCodes.notiCodes != null) {
        registeredNotiCodes = notiCodes.notiCodes;
      }
    } catch (final JsonSyntaxException e) {
      LogManager.logInfo(NAME, () -> e.getMessage());
    }
  }

  @ReactMethod
  public void registerNotiTaskNames(final String notiTaskNamesJsonData, final Promise promise) {
    final PromiseResolver promiseResolver = new PromiseResolver<>(promise);
    try {
      final NotiTaskNames notiTaskNames = Gsons.INSTANCE
          .getDefault().fromJson(notiTaskNamesJsonData, NotiTaskNames.class);
      registeredTaskNames = notiTaskNames.getNotiTaskNames();
      // The promise is always resolved, with either a success or an error response, and never
      // rejected.
      promiseResolver.resolve(DataResponse.success());
    } catch (final JsonSyntaxException e) {
      e.printStackTrace();
      promiseResolver.resolve(DataResponse.error());
    }
  }
}
