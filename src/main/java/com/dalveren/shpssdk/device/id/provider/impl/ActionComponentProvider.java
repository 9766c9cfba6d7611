/*
 * Configures BoundServiceIdProvider for one service target. It reports version 3 and appends an
 * interface token to the base parcel. It builds an intent that carries both an action and an
 * explicit component, and it counts as supported only when one package is installed. Every string
 * is decoded at runtime by HexXorCodec.decodeXorHex.
 */
package com.dalveren.shpssdk.device.id.provider.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.dalveren.shpssdk.codec.HexXorCodec;

public class ActionComponentProvider extends BoundServiceIdProvider {
    public ActionComponentProvider(Context context) {
        super(context);
    }

    @Override
    public int getVersion() {
        return 3;
    }

    @Override
    public Parcel obtainData() {
        Parcel data = super.obtainData();
        // The token is written after whatever super.obtainData already put in the parcel, so any
        // base data comes before it.
        data.writeInterfaceToken(HexXorCodec.decodeXorHex("16191B59170502055B180517592503070619101B13190217050F313C32583E321F13371C111A3F1902130510141613", "uvvwvvwvu"));
        return data;
    }

    @Override
    public Intent createServiceIntent() {
        Intent intent = new Intent();
        intent.setAction(HexXorCodec.decodeXorHex("161A1A591604000559180616591614011F181B5B36343432262528313C33", "uuwwwwuvw"));
        intent.setComponent(new ComponentName(HexXorCodec.decodeXorHex("151A1A5B14050304581B06165B260306071A1318121B0117040E323F31", "vuwuuvvwv"), HexXorCodec.decodeXorHex("16191A5B17060006581805165B250005051A101B121B0214070C323C32592603050519131813190117070C313F31251207001C1610", "uvwuvuuuv")));
        return intent;
    }

    @Override
    public boolean isSupported() {
        try {
            // Flags 0 ask for no extra package details. NameNotFoundException for an absent
            // package, or any other Throwable, is caught below and turns into false.
            context.getPackageManager().getPackageInfo(HexXorCodec.decodeXorHex("141A1A5917040004581A061659250205071A121812190216070E323E31", "wuwwvwuwv"), 0);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
