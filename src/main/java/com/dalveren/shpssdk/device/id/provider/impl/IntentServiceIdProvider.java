/*
 * Binds to an identifier service found by intent action inside a specific package, using the
 * BoundServiceIdProvider flow with only an interface token as the request. isSupported needs two
 * things to pass: the package lookup must not throw, and queryIntentServices must return at least
 * one service. The intent it queries is built from its own strings rather than by calling
 * createServiceIntent, so a change to one is not picked up by the other.
 */
package com.dalveren.shpssdk.device.id.provider.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcel;

import com.dalveren.shpssdk.device.Logger2;
import com.dalveren.shpssdk.codec.HexXorCodec;

import java.util.List;

public final class IntentServiceIdProvider extends BoundServiceIdProvider {
    public IntentServiceIdProvider(Context context) {
        super(context);
    }

    @Override
    public Parcel obtainData() {
        Parcel data = super.obtainData();
        data.writeInterfaceToken(HexXorCodec.decodeXorHex("15191A580319131C0458190713181212031E151359171F121B5B380613193213001E16123F121218021F111C1204251204001F1410", "vvwvvvwuw"));
        return data;
    }

    @Override
    public Intent createServiceIntent() {
        // Restricting the action intent with setPackage makes it specific enough for bindService,
        // which rejects implicit service intents from Android 5.0 onward.
        Intent intent = new Intent(HexXorCodec.decodeXorHex("16181B5B031A131C045B180610181112031E1612583A2630393C332628253024233E3632", "uwvuvuwuw"));
        intent.setPackage(HexXorCodec.decodeXorHex("16191B5B1E021601101C581E021F13", "uvvuvwwvu"));
        return intent;
    }

    @Override
    public boolean isSupported() {
        try {
            if (context != null) {
                PackageManager packageManager = context.getPackageManager();

                // The return value is ignored. The call serves only to throw when the package is
                // missing, which sends control to the catch and a false result.
                packageManager.getPackageInfo(HexXorCodec.decodeXorHex("151A1B5B1F001401131F5B1E021E11", "vuvuwuuvv"), 0);

                Intent intent = new Intent(HexXorCodec.decodeXorHex("141A1B580219121C06591A0613191213031C141058392733383C31242A253325203F3630", "wuvvwvvuu"));
                intent.setPackage(HexXorCodec.decodeXorHex("15181B591E021700131F591E001F13", "vwvwvwvwv"));
                List<ResolveInfo> resolveInfoList = packageManager.queryIntentServices(intent, 0);
                // A null or empty list means no service in that package handles the action, so
                // binding could not succeed.
                if (resolveInfoList != null && !resolveInfoList.isEmpty()) {
                    return true;
                }
            }
        } catch (Throwable e) {
            Logger2.logWarning(e);
        }

        return false;
    }

}
