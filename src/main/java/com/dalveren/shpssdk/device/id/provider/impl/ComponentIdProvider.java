/*
 * Queries an identifier service addressed by explicit package and class name, reusing the
 * bind-and-transact flow of BoundServiceIdProvider. The request carries only an interface token,
 * and support means a particular package is installed.
 */
package com.dalveren.shpssdk.device.id.provider.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Parcel;

import com.dalveren.shpssdk.device.Logger2;
import com.dalveren.shpssdk.codec.HexXorCodec;

public class ComponentIdProvider extends BoundServiceIdProvider {
    public ComponentIdProvider(Context context) {
        super(context);
    }

    @Override
    public Parcel obtainData() {
        Parcel data = super.obtainData();
        // The interface token lets the service's stub check that the request targets the expected
        // interface. No other arguments follow it.
        data.writeInterfaceToken(HexXorCodec.decodeXorHex("1618185B0F031C581310011C16101F11051207011C1610583C3212031E16101C123C1803100513141613", "uwuuuvuvw"));
        return data;
    }

    @Override
    public Intent createServiceIntent() {
        Intent intent = new Intent();
        intent.setClassName(HexXorCodec.decodeXorHex("16191A580D021E5B1310001E15121E13061207001E1512", "uvwvwwwuw"),
                HexXorCodec.decodeXorHex("141A1B580F001F591112031F15101C12041005031F15105B3212031E16131F11261305031E1613", "wuvvuuvwu"));
        return intent;
    }

    @Override
    public boolean isSupported() {
        try {
            if (context != null) {
                // getPackageInfo throws NameNotFoundException when the package is absent. The
                // catch then logs the error and the method falls through to false.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(HexXorCodec.decodeXorHex("151A1B5B0F001E5B1213031F16101C13061304031F1610", "vuvuuuwuv"), 0);
                return packageInfo != null;
            }
        } catch (Throwable e) {
            Logger2.logWarning(e);
            e.printStackTrace();
        }

        return false;
    }
}
