/*
 * Points BoundServiceIdProvider at one service. It supplies an explicit class-name intent, an
 * interface token for the request parcel, and a support check based on whether one package is
 * installed. getVersion and requestId keep the base behavior.
 */
package com.dalveren.shpssdk.device.id.provider.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Parcel;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.device.Logger2;

public class VendorServiceProvider extends BoundServiceIdProvider {
    public VendorServiceProvider(Context context) {
        super(context);
    }

    @Override
    public Parcel obtainData() {
        Parcel data = super.obtainData();
        // The token follows whatever super.obtainData already wrote into the parcel.
        data.writeInterfaceToken(HexXorCodec.decodeXorHex("14191A590417180603191159161912071A1F13581312011F16101F13051205011F1610583E3212011E15103C12241305011E1510", "wvwwwvuuv"));
        return data;
    }

    @Override
    public Intent createServiceIntent() {
        Intent intent = new Intent();
        // No action is set, so the intent names the service only by package and class name.
        intent.setClassName(HexXorCodec.decodeXorHex("1618185806161A06031B105B171B13051A1F11591113031E14101F11041004031E1410", "uwuvuwwuv"), HexXorCodec.decodeXorHex("16181A5906171804001B1059161B1207181C11591312031F16121C11041205031F16125B3112011E16133C13261005011E1613", "uwwwuvuwu"));
        return intent;
    }

    @Override
    public boolean isSupported() {
        try {
            if (context != null) {
                // An absent package makes getPackageInfo throw, which the catch turns into false.
                // A null context also gives false.
                PackageInfo info = context.getPackageManager().getPackageInfo(HexXorCodec.decodeXorHex("161A1B5805161A06031B1258171813051A1F115B1213001E14101F11061304001E1410", "uuvvvwwuv"), 0);
                return info != null;
            }
        } catch (Throwable e) {
            Logger2.logWarning(e);
            e.printStackTrace();
        }
        return false;
    }
}
