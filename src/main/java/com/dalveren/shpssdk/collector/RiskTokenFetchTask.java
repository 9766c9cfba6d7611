/*
 * Reports a previously saved risk status and token, then starts a new token fetch and runs device
 * checks. execute (also reached through getResult) puts the saved status and its token, cut to 512
 * characters, into ReportStore under keys 4262 and 4263. It then resets the stored pair to status
 * 0 with an empty token and calls RemoteInfoClient.fetch. The fetch callback sets status 1 for an
 * empty token and 2 otherwise, writes both values to ReportStore and persists them. After starting
 * the fetch, execute reports a native flag if QueryService is disabled and runs
 * RiskDetector.checkEnvironment; any throwable is only printed.
 */
package com.dalveren.shpssdk.collector;

import android.content.Context;
import android.text.TextUtils;

import com.dalveren.shpssdk.device.DeviceInfo;
import com.dalveren.shpssdk.device.AppContextHolder;
import com.dalveren.shpssdk.device.collect.Collector;
import com.dalveren.shpssdk.device.collect.ReportStore;
import com.dalveren.shpssdk.device.RiskDetector;
import com.dalveren.shpssdk.device.NativeBridge;
import com.dalveren.shpssdk.device.SecureStorage;
import com.dalveren.shpssdk.device.RemoteInfoClient;
import com.dalveren.shpssdk.device.AppInfo;
import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.QueryService;

import java.util.HashMap;

public class RiskTokenFetchTask implements Collector {

    public static final String TASK_NAME = HexXorCodec.decodeXorHex("2736", "uuwwwvuuu");
    /**
     * Upper bound on token length. Both the stored token and the fetched token are cut to this
     * many characters.
     */
    private static final int MAX_LENGTH = 512;

    /**
     * Returns 0 when nothing is stored or when conversion fails. A numeric string is returned as
     * it is parsed.
     */
    private int loadStoredStatus() {
        String stored = SecureStorage.getSecureString(HexXorCodec.decodeXorHex("41444344", "uvuvuwwvu"), "");
        if (TextUtils.isEmpty(stored)) {
            return 0;
        }
        try {
            return Integer.parseInt(stored);
        } catch (Throwable t) {
            // Not an int: read the stored value as a boolean flag and convert it to a status
            try {
                int status;
                String token;
                // A stored "true" becomes status 2 if a token is stored and 1 if not; any other
                // text becomes 0. The converted status is written back through persistStatus.
                if (Boolean.parseBoolean(stored)) {
                    token = loadStoredToken();
                    status = TextUtils.isEmpty(token) ? 1 : 2;
                } else {
                    token = null;
                    status = 0;
                }
                persistStatus(status, token);
                return status;
            } catch (Throwable throwable) {
                return 0;
            }
        }
    }

    /**
     * An empty or null value and any value up to 512 characters are returned unchanged. A
     * 600-character value comes back as its first 512 characters.
     */
    private String loadStoredToken() {
        String value = SecureStorage.getSecureString(HexXorCodec.decodeXorHex("43474044", "wuvwvuvwu"), "");
        return (TextUtils.isEmpty(value) || value.length() <= MAX_LENGTH) ? value :
                value.substring(0, MAX_LENGTH);
    }

    /**
     * A null token is stored as the empty string, so later reads treat it as absent.
     */
    private void persistStatus(int status, String token) {
        SecureStorage.putSecureString(HexXorCodec.decodeXorHex("42474044", "vuvvuvvuu"), String.valueOf(status));
        SecureStorage.putSecureString(HexXorCodec.decodeXorHex("42444345", "vvuvwuwww"), token == null ? "" : token);
    }

    @Override
    public void fillHeaders(HashMap headers) {

    }

    @Override
    public void cancel() {

    }

    @Override
    public String getName() {
        return TASK_NAME;
    }

    /**
     * Lets the anonymous fetch callback persist the result through the outer task instance.
     */
    public static void dispatchResult(RiskTokenFetchTask task, int status, String token) {
        task.persistStatus(status, token);
    }

    @Override
    public Object getResult() {
        return execute();
    }

    public Void execute() {
        try {
            Context context = AppContextHolder.getInstance().getContext();

            AppInfo.getInstance();

            // The saved values are read into ReportStore before the reset below overwrites them.
            ReportStore.getInstance().put(4262, loadStoredStatus());
            ReportStore.getInstance().put(4263, loadStoredToken());

            // Clears the stored pair before fetching. If the callback never runs, the next execute
            // reports status 0 and an empty token.
            persistStatus(0, null);
            RemoteInfoClient.fetch(context, new RemoteInfoClient.ResultCallback() {
                @Override
                public void onResult(String token) {
                    // Status is 1 when the fetch returns no token and 2 when it returns one.
                    int status = TextUtils.isEmpty(token) ? 1 : 2;
                    ReportStore.getInstance().put(4262, status);
                    if (!TextUtils.isEmpty(token) && token.length() > MAX_LENGTH) {
                        token = token.substring(0, MAX_LENGTH);
                    }
                    ReportStore.getInstance().put(4263, token);
                    dispatchResult(RiskTokenFetchTask.this, status, token);
                }
            });
            // Runs right after fetch is started, without waiting for its callback.
            if (DeviceInfo.isComponentDisabled(context, context.getPackageManager(), QueryService.class)) {
                NativeBridge.reportFlag(32,
                        NativeBridge.PolicyFlags.COMPONENT_DISABLED);
            }
            RiskDetector.checkEnvironment(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
