/*
 * Routes every request path to a React Native host screen by building a launch intent. The app
 * name comes from the request's module name through MultiBundleLoader. Inside a mini-app process,
 * app records already loaded in this process are searched first, so no remote service call is
 * needed. Otherwise the app record and the process record are fetched from the remote package and
 * process services through ServiceLocator. The chosen proxy activity gets the launch JSON plus
 * both records as extras. If no app record is found, the error activity starts and null is
 * returned, so callers must handle a null intent.
 */
package com.dalveren.react.sdk.router;

import android.app.Activity;
import android.content.Intent;

import hijack.Path;
import hijack.RegexPath;

import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.activity.ErrorActivity;
import com.dalveren.react.sdk.activity.ReactActivityData;
import com.dalveren.react.sdk.log.RNLog;
import com.dalveren.react.sdk.multi.MultiBundleLoader;
import com.dalveren.react.sdk.packagemanager.IRemotePackageService;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.processmanager.IRemoteProcessService;
import com.dalveren.react.sdk.processmanager.ProcessManagerService;
import com.dalveren.react.sdk.processmanager.ProcessRecord;
import com.dalveren.react.sdk.reactmanager.ReactManagerService;

import hijack.HijackRequest;
import hijack.Hijacker;

import java.util.List;

import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;

import app.json4.IntentFactory;

import ipc.ServiceLocator;

public class AppReactRoute extends Hijacker {
    /**
     * Fixed bundle name written into every launch data object, whatever module the request names.
     */
    private static final String DEFAULT_BUNDLE_NAME = "shopee";
    private static final String TAG = "AppReactRoute";

    /**
     * Asks the remote package service for the record; the result may be null and is validated
     * before the process lookup.
     */
    private AppRecord getAppRecordByName(String appName) {
        return ServiceLocator.getInstance()
                .getService(ReactSDK.INSTANCE.getContext(), IRemotePackageService.class)
                .getApp(appName);
    }

    @NotNull
    private Intent getIntent(Activity fromActivity, HijackRequest eldaNor, JsonObject params, boolean pop, AppRecord appRecord,
                            ProcessRecord processRecord) {
        // The process record and the pop flag decide which proxy activity class hosts the screen.
        Class<?> activityClass = ProcessManagerService.getProxyActivity(processRecord, pop);
        // Launch data goes through the overridable getLaunchData, so a subclass can change what
        // the intent carries.
        JsonObject finalParams = getLaunchData(fromActivity, eldaNor, params);
        Intent intent = IntentFactory.createIntent(fromActivity, activityClass, finalParams);
        // Both records travel as extras under fixed keys.
        intent.putExtra("value_param_app_record", appRecord);
        intent.putExtra("value_param_process_record", processRecord);
        return intent;
    }

    /**
     * Looks up the process for an app through the remote process service, using the application
     * context rather than the activity itself.
     */
    private ProcessRecord getProcessByApp(Activity activity, AppRecord appRecord) {
        return ServiceLocator.getInstance()
                .getService(activity.getApplicationContext(), IRemoteProcessService.class)
                .getProcess(appRecord);
    }

    /**
     * Fails on a null record with the raw page name. Otherwise it strips the fixed scope prefix
     * and requires the rest in the record's page list; a null list also fails. For example, the
     * prefix followed by "Cart" is checked as "Cart". Each failure starts the error activity
     * before returning false.
     */
    private boolean isVaildPage(AppRecord appRecord, Activity activity, String eldaNor) {
        if (appRecord == null) {
            ErrorActivity.start(activity, eldaNor);
            return false;
        }
        String pageName = eldaNor.replace("@shopee-rn/", "");
        if (appRecord.getPages() == null || !appRecord.getPages().contains(pageName)) {
            ErrorActivity.start(activity, pageName);
            return false;
        }
        return true;
    }

    @Override
    public JsonObject getLaunchData(Activity from, HijackRequest route, JsonObject params) {
        // Module name comes from the request, and the params are passed as one serialized JSON
        // props string.
        ReactActivityData data = new ReactActivityData.Builder()
                .bundleName(DEFAULT_BUNDLE_NAME)
                .moduleName(route.getModuleName())
                .propsString(params.toString())
                .build();
        return data.toJsonObject();
    }

    @Override
    public Intent getLaunchIntent(Activity fromActivity, HijackRequest eldaNor, JsonObject params, boolean pop) {
        // Fast path: records for this process are already held locally by ReactManagerService.
        if (ProcessManagerService.isMiniAppProcess()) {
            List<AppRecord> appRecordList = ReactManagerService.get().getAllAppRecordInThisProcess();
            ProcessRecord processRecord = ReactManagerService.get().getProcessRecord();
            String appName = MultiBundleLoader.getAppName(eldaNor.getModuleName());
            // If either local value is null, or no name matches, control falls through to the
            // remote lookup below.
            if (processRecord != null && appRecordList != null) {
                if(appRecordList.size()>0) {
                    for (AppRecord appRecord1 : appRecordList) {
                        // The first record whose name equals the app name exactly is used; null
                        // entries are skipped.
                        if (appRecord1 != null && appRecord1.getName().equals(appName)) {
                            RNLog.i(TAG, "getLaunchIntent MiniAppProcess : appName=" + appName + " eldaNor=" + eldaNor + " params=" + params);
                            return getIntent(fromActivity, eldaNor, params, pop, appRecord1, processRecord);
                        }
                    }
                }
            }
        }
        // The fallback path asks the remote services for both records; a missing app record
        // opens the error page before the process lookup.
        String appName = MultiBundleLoader.getAppName(eldaNor.getModuleName());
        AppRecord appRecord = getAppRecordByName(appName);
        if (appRecord == null) {
            ErrorActivity.start(fromActivity, eldaNor.getModuleName());
            return null;
        }
        ProcessRecord processRecord = getProcessByApp(fromActivity, appRecord);
        RNLog.i(TAG, "getLaunchIntent: appName=" + appName + " eldaNor=" + eldaNor + " params=" + params);
        return getIntent(fromActivity, eldaNor, params, pop, appRecord, processRecord);
    }

    @Override
    public Class<? extends Activity> getActivity() {
        // There is no fixed target class; the launch is built by getLaunchIntent instead.
        return null;
    }

    @Override
    public Path getPath() {
        // ".*" matches every path, so this route accepts whatever reaches its group.
        return new RegexPath(".*");
    }
}
