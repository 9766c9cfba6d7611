/*
 * Extends BoundServiceIdProvider for a service that is started before the base request runs.
 * requestId calls startService, which uses an explicit class, an action and two extras. Only when
 * Context.startService returns a component does it defer to super.requestId. createServiceIntent
 * builds its own intent, obtainData adds an interface token, and isSupported checks that one
 * package is installed.
 */
package com.dalveren.shpssdk.device.id.provider.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Parcel;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.device.Logger2;
import com.dalveren.shpssdk.device.provider.base.ResultCallback;

public class ServiceBindProvider extends BoundServiceIdProvider {
    public ServiceBindProvider(Context context) {
        super(context);
    }

    /**
     * Context.startService returns null when no matching service is found. It can also throw, for
     * example IllegalStateException when background starts are not allowed. Both cases yield
     * false, and a thrown exception is logged.
     */
    private boolean startService() {
        try {
            Intent serviceIntent = new Intent();
            serviceIntent.setClassName(HexXorCodec.decodeXorHex("151A1B581B121E135B1B0617", "vuvvvvwwu"), HexXorCodec.decodeXorHex("14181A5B1A131E11581A04165B041205031F1412593804163C19251205011C1412", "wwwuwwwuv"));
            serviceIntent.setAction(HexXorCodec.decodeXorHex("1618185817001B5B1A06165B1716011C1A195B04011707015B061207011C1510", "uwuvuuuuw"));
            // The calling app's package name and a true flag travel as extras under decoded keys.
            serviceIntent.putExtra(HexXorCodec.decodeXorHex("15181A5B1703195818051659051404161B5B061C101B141B12", "vwwuuvwvu"), context.getPackageName());
            serviceIntent.putExtra(HexXorCodec.decodeXorHex("15181B5B1702195818051658051405161B5B0402181C1B041202", "vwvuuwwvu"), true);
            ComponentName serviceCompName = context.startService(serviceIntent);
            if (serviceCompName != null) {
                return true;
            }
        } catch (Throwable e) {
            Logger2.logWarning(e);
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int getVersion() {
        return 3;
    }

    @Override
    public Parcel obtainData() {
        Parcel data = super.obtainData();
        // The token follows whatever super.obtainData already wrote into the parcel.
        data.writeInterfaceToken(HexXorCodec.decodeXorHex("161A1A5814031B581B1C17593B05173C123E1B01120410171613", "uuwvvvuvw"));
        return data;
    }

    @Override
    public void requestId(ResultCallback callback) {
        // If the start fails, super.requestId is skipped and the failure is reported, as
        // unsupported when the service's package is missing. A null callback still starts the
        // service.
        boolean ret = startService();
        if (ret) {
            super.requestId(callback);
        } else if (callback != null) {
            callback.onFailure(isSupported(), null);
        }
    }

    @Override
    public Intent createServiceIntent() {
        Intent intent = new Intent();
        intent.setClassName(HexXorCodec.decodeXorHex("161A1B5918131E1159180617", "uuvwuwwuw"), HexXorCodec.decodeXorHex("16191B5918111E135918051759061005011E1613583A06143E13241004001E1610", "uvvwuuwww"));
        intent.setAction(HexXorCodec.decodeXorHex("161A1B5817021B59180614581716031C181B5B171F1811031A59061007001F1612", "uuvvuwuwu"));
        // Only the package-name extra goes on this intent; the boolean flag sent in startService
        // is not added here.
        String packageKey = HexXorCodec.decodeXorHex("16191A59150319581B061759071604161B58051D1019161B12", "uvwwwvwvv");
        intent.putExtra(packageKey, context.getPackageName());
        return intent;
    }

    @Override
    public boolean isSupported() {
        try {
            if (context != null) {
                // getPackageInfo throws NameNotFoundException for an absent package, which the
                // catch turns into false. A null context also gives false.
                PackageInfo info = context.getPackageManager().getPackageInfo(HexXorCodec.decodeXorHex("14191B5918121E115B1A0517", "wvvwuvwuu"), 0);
                return info != null;
            }
        } catch (Throwable e) {
            Logger2.logWarning(e);
            e.printStackTrace();
        }
        return false;
    }
}
