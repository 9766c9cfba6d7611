/*
 * Fills a shared ReportParams with user, device, network and A/B-test fields under numeric keys,
 * then sends tracking events through EventTracker. The constructor fills the fields unless the
 * static enabled flag is off. Each send method checks that flag and lazily creates its event
 * creator from the same params. It then stops if uploadEnabled is false, refreshes the network
 * type, builds a message with create(0) and tracks it. sendEvent skips both flags and wraps raw
 * bytes in an Event whose Header comes from buildHeader. Send exceptions are caught and printed,
 * never rethrown.
 */
package video.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.upload10.AbTestHelper;
import com.dalveren.sz.sztrackingkit.entity.Event;
import com.dalveren.sz.sztrackingkit.entity.Header;
import com.squareup.wire.Message;

import device.DeviceInfo;
import uploadevent.MMSFileTransferEventCreator;
import uploadevent.MMSGetTokenEventCreator;
import uploadevent.MMSPreUploadEventCreator;
import uploadevent.MMSReportUploadEventCreator;
import logging.Logger;
import app.belravel.MmsCommonConfig;
import com.dalveren.sz.endpoint.endpointservice.network.NetWorkUtils;
import okio.ByteString;
import tracking.EventTracker;
import upload.PublishCodes;

public class VideoReporter {
    public Context context;

    /**
     * Passed to every event creator; buildHeader reads it as string keys 0 to 8 and long keys 0,
     * 1, 2 and 25.
     */
    public ReportParams params;
    public MMSGetTokenEventCreator launchBuilder;
    public MMSPreUploadEventCreator errorBuilder;
    public MMSFileTransferEventCreator playbackBuilder;
    public MMSReportUploadEventCreator frameBuilder;
    public boolean uploadEnabled = true;
    /**
     * Static, so setEnabled switches reporting for every instance at once.
     */
    public static boolean enabled = true;

    public VideoReporter(@NonNull Context context, int biz, String abTest) {
        this.context = context;
        this.params = new ReportParams(17, 26);
        // After this, params is always non-null, even when reporting is disabled, so getters fall
        // back to defaults.
        ensureParams();
        // If reporting is disabled at construction, the fields stay empty, and later enabling does
        // not fill them.
        if (!enabled) {
            return;
        }
        initParams(biz, abTest);
    }

    public final Header buildHeader(MmsCommonConfig.Header2 header2) {
        Logger.log("SSZVideoUploadReport", "#report id:" + header2.id + ", scene_id:" + header2.sceneId + ", ab_test:" + params.getString(8));
        // Missing fields come out as 0 or "". timestamp and adjust_timestamp each read the clock
        // separately, so they can differ slightly.
        return new Header.Builder().id(header2.id).scene_id(header2.sceneId).uid(params.getLong(0)).device_id(params.getString(0)).device_model(params.getString(1)).os(params.getInt(1)).os_version(params.getString(2)).client_version(params.getString(3)).client_ip(params.getString(4)).network(params.getInt(2)).country(params.getString(5)).ua(params.getString(6)).sdk_version(params.getString(7)).timestamp(System.currentTimeMillis()).adjust_timestamp(System.currentTimeMillis()).ab_test(params.getString(8)).biz(params.getInt(25)).build();
    }

    public final void ensureParams() {
        if (params == null) {
            params = new ReportParams(17, 26);
        }
    }

    /**
     * Unlike initParams, this does not catch exceptions from NetWorkUtils; every send method calls
     * it inside its own try.
     */
    public final void updateNetworkType() {
        if (context != null) {
            params.setInt(2, NetWorkUtils.getNetworkType(context));
        }
    }

    public final void initParams(int biz, String abTest) {
        if (!enabled) {
            return;
        }
        // -1 means no user, which leaves long key 0 unset, so the header uid reads 0.
        if (DeviceInfo.getUserId() != -1L) {
            params.setLong(0, DeviceInfo.getUserId());
        }

        // Empty values are skipped, so the key stays unset and reads as "".
        if (!TextUtils.isEmpty(DeviceInfo.getDeviceId())) {
            params.setString(0, DeviceInfo.getDeviceId());
        }

        if (!TextUtils.isEmpty(DeviceInfo.getClientVersion())) {
            params.setString(3, DeviceInfo.getClientVersion());
        }

        if (!TextUtils.isEmpty(DeviceInfo.getCountry())) {
            params.setString(5, DeviceInfo.getCountry());
        }

        // Brand and model are joined with no separator.
        params.setString(1, Build.BRAND + Build.MODEL);
        params.setInt(1, 0);
        params.setString(2, String.valueOf(Build.VERSION.SDK_INT));
        String mergedAbTest = "";
        params.setString(4, "");
        // If the network lookup fails, long key 2 stays unset (reads 0) and the rest of the setup
        // still runs.
        try {
            if (context != null) {
                params.setInt(2, NetWorkUtils.getNetworkType(context));
            } else {
                params.setInt(2, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.setString(6, "");
        params.setString(7, "v1.0");
        params.setLong(3, 0);
        params.setLong(4, 0);
        params.setInt(5, 2);
        params.setInt(6, 0);

        // Merge the global A/B test tag with the caller's one, separated by ';'
        String abTestString = AbTestHelper.getAbTest();
        if (!TextUtils.isEmpty(abTestString)) {
            mergedAbTest = abTestString;
        }
        // Global "a" with caller "b" gives "a;b"; only one non-empty gives that one alone; both
        // empty gives "".
        if (!TextUtils.isEmpty(abTest)) {
            if (!TextUtils.isEmpty(mergedAbTest)) {
                mergedAbTest = mergedAbTest + ";" + abTest;
            } else {
                mergedAbTest = mergedAbTest + abTest;
            }
        }
        params.setString(8, mergedAbTest);
        // Stored in the long map under key 25, which buildHeader reads back as biz.
        params.setInt(25, biz);
    }

    public void sendPlaybackReport() {
        if (!enabled) {
            return;
        }

        try {
            // The creator is built before the uploadEnabled check, so it exists even when uploads
            // are off.
            if (playbackBuilder == null) {
                playbackBuilder = new MMSFileTransferEventCreator(params);
            }
            if (!uploadEnabled) {
                return;
            }
            updateNetworkType();
            Message e = playbackBuilder.create(0);
            // Any failure while creating or tracking is printed and swallowed, so callers never
            // see it.
            EventTracker.getInstance(context).track(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendStartupReport() {
        if (!enabled) {
            return;
        }

        try {
            // These values stay in params after the call, so later reports see 1017 under long key
            // 15 until it is overwritten.
            params.setInt(15, 1017);
            params.setInt(17, 0);
            params.setString(27, PublishCodes.getMessage(1017));
            // Shares the creator with sendPlaybackReport; only the preset fields differ.
            if (playbackBuilder == null) {
                playbackBuilder = new MMSFileTransferEventCreator(params);
            }
            if (!uploadEnabled) {
                return;
            }
            updateNetworkType();
            Message e = playbackBuilder.create(0);
            EventTracker.getInstance(context).track(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends even when enabled or uploadEnabled is false, since neither flag is checked here.
     */
    public void sendEvent(MmsCommonConfig.Header2 header, byte[] content) {
        try {
            updateNetworkType();
            Header header1 = buildHeader(header);
            Event event = new Event(header1, ByteString.of(content));
            EventTracker.getInstance(context).track(event);
        } catch (Exception e) {
            // Unlike the other send methods, this one also logs the exception under the
            // VideoReport tag.
            Logger.log("VideoReport", e.toString());
            e.printStackTrace();
        }
    }

    public void sendLaunchReport() {
        if (!enabled) {
            return;
        }

        try {
            if (launchBuilder == null) {
                // Built once and reused by later launch reports.
                launchBuilder = new MMSGetTokenEventCreator(params);
            }
            if (!uploadEnabled) {
                return;
            }
            updateNetworkType();
            Message e = launchBuilder.create(0);
            EventTracker.getInstance(context).track(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendErrorReport() {
        if (!enabled) {
            return;
        }

        try {
            if (errorBuilder == null) {
                // Built once and reused by later error reports.
                errorBuilder = new MMSPreUploadEventCreator(params);
            }
            if (!uploadEnabled) {
                return;
            }
            updateNetworkType();
            Message e = errorBuilder.create(0);
            EventTracker.getInstance(context).track(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendFrameReport() {
        if (!enabled) {
            return;
        }

        try {
            if (frameBuilder == null) {
                // Shared with sendPerformanceReport.
                frameBuilder = new MMSReportUploadEventCreator(params);
            }
            if (!uploadEnabled) {
                return;
            }
            updateNetworkType();
            Message e = frameBuilder.create(0);
            EventTracker.getInstance(context).track(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendPerformanceReport() {
        if (!enabled) {
            return;
        }

        try {
            // Resets long keys 15 and 17 to 0, clearing values such as the 1017 left by
            // sendStartupReport.
            params.setInt(15, 0);
            params.setInt(17, 0);
            if (frameBuilder == null) {
                frameBuilder = new MMSReportUploadEventCreator(params);
            }
            if (!uploadEnabled) {
                return;
            }
            updateNetworkType();
            Message e = frameBuilder.create(0);
            EventTracker.getInstance(context).track(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Send methods check the flag at call time, but the constructor checks it only once, when the
     * reporter is created.
     */
    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * Returns the params object itself, so changes to it show up in later reports.
     */
    public ReportParams getParams() {
        return params;
    }
}
