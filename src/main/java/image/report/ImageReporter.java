/*
 * Builds tracking events for image upload reports and sends them to EventTracker. The constructor
 * fills a ReportParams once with user, device, build and A/B test values. Each report() call
 * refreshes only the network entry, then buildHeader reads the params back by key and adds the
 * Header2 id and scene id. The header and the proto bytes are wrapped in an Event and passed to
 * the tracker. The key numbers written in fillParams must match the ones buildHeader reads.
 */
package image.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.belravel.MmsCommonConfig.Header2;
import app.upload10.AbTestHelper;

import com.dalveren.sz.endpoint.endpointservice.network.NetWorkUtils;
import com.dalveren.sz.sztrackingkit.entity.Event;
import com.dalveren.sz.sztrackingkit.entity.Header;

import device.DeviceInfo;
import logging.Logger2;
import mms.upload.CpuInfoReader;
import tracking.EventTracker;

import okio.ByteString;

public class ImageReporter {

    public Context context;
    public ReportParams params;

    public boolean enabled = true;

    public ImageReporter(@NonNull Context context, int biz, String decisionName) {
        this.context = context;
        params = new ReportParams(17, 26);
        ensureParams();
        // The params are filled once here; after this, only numeric key 2 changes, through
        // setNetworkType in report().
        fillParams(biz, decisionName);
    }

    public final Header buildHeader(Header2 reportInfo) {
        Logger2.log("SSZImageUploadReport", "#report id:" + reportInfo.id + ", scene_id:" + reportInfo.sceneId +", ab_test:" +params.getString(8));
        // Keys that were never written read as 0 or "" through ReportParams defaults. The two
        // timestamps come from separate clock reads, so they can differ slightly. cpu_model is
        // read again on every build.
        return new Header.Builder()
                .id(reportInfo.id)
                .scene_id(reportInfo.sceneId)
                .uid(params.getLong(0))
                .device_id(params.getString(0))
                .device_model(params.getString(1))
                .os(params.getInt(1))
                .os_version(params.getString(2))
                .client_version(params.getString(3))
                .client_ip(params.getString(4))
                .network(params.getInt(2))
                .country(params.getString(5))
                .ua(params.getString(6))
                .sdk_version(params.getString(7))
                .timestamp(System.currentTimeMillis())
                .adjust_timestamp(System.currentTimeMillis())
                .ab_test(params.getString(8))
                .biz(params.getInt(25))
                .cpu_model(CpuInfoReader.readCpuInfoValue())
                .build();
    }

    public final void ensureParams() {
        if (params == null) {
            params = new ReportParams(17, 26);
        }
    }

    /**
     * Unlike fillParams, this does not catch exceptions from getNetworkType; report() catches them
     * instead. When context is null the previous network value stays.
     */
    public final void setNetworkType() {
        if (context != null) {
            params.putInt(2, NetWorkUtils.getNetworkType(context));
        }
    }

    // String and numeric values live in separate tables, so the same key number can appear in both.
    public final void fillParams(int biz, String decisionName) {
        // A user id of -1 leaves numeric key 0 unset, so uid reads back as 0.
        if (DeviceInfo.getUserId() != -1) {
            params.putLong(0, DeviceInfo.getUserId());
        }
        if (!TextUtils.isEmpty(DeviceInfo.getDeviceId())) {
            params.putString(0, DeviceInfo.getDeviceId());
        }
        if (!TextUtils.isEmpty(DeviceInfo.getClientVersion())) {
            params.putString(3, DeviceInfo.getClientVersion());
        }
        if (!TextUtils.isEmpty(DeviceInfo.getCountry())) {
            params.putString(5, DeviceInfo.getCountry());
        }

        // os_version gets the SDK level as text, for example "33". device_model joins brand and
        // model with no separator.
        params.putString(2, String.valueOf(Build.VERSION.SDK_INT));
        params.putString(1, Build.BRAND + Build.MODEL);
        params.putInt(1, 0);
        params.putString(4, "");

        // The catch lets the rest of the fill go on. If the lookup throws, key 2 stays unset and
        // reads as 0.
        try {
            if (context != null) {
                params.putInt(2, NetWorkUtils.getNetworkType(context));
            } else {
                params.putInt(2, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.putString(6, "");
        params.putString(7, "v1.0");
        params.putLong(3, 0);
        params.putLong(4, 0);
        params.putInt(5, 1);
        params.putInt(6, 0);

        // Joins the configured A/B value and decisionName with ";". For example, "x1" and "d2"
        // give "x1;d2", only "d2" gives "d2", and two empty inputs give "".
        String abTest = "";
        String configuredAbTest = AbTestHelper.getAbTest();
        if (!TextUtils.isEmpty(configuredAbTest)) {
            abTest = configuredAbTest;
        }
        if (!TextUtils.isEmpty(decisionName)) {
            if (!TextUtils.isEmpty(abTest)) {
                abTest += ";";
                abTest += decisionName;
            } else {
                abTest += decisionName;
            }
        }
        params.putString(8, abTest);
        // Read back through getInt(25) as the header biz.
        params.putInt(25, biz);
    }

    /**
     * Any exception from the network lookup, the header build or tracking is logged and swallowed,
     * so the caller never sees a failure.
     */
    public void report(Header2 reportInfo, byte[] protoData) {
        try {
            setNetworkType();
            Header header = buildHeader(reportInfo);
            Event event = new Event(header, ByteString.of(protoData));
            EventTracker.getInstance(context).track(event);
        } catch (Exception e) {
            Logger2.log("ImageReport", e.toString());
            e.printStackTrace();
        }
    }

}
