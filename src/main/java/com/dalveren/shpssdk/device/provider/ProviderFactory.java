/*
 * Chooses one IdProvider for the whole process from Build.MANUFACTURER and forwards requestId and
 * isSupported to it. createProvider lowercases the manufacturer name. It matches the name through
 * a hashCode switch, each case confirmed by equals, to get an index, then maps groups of indexes
 * to provider classes. BoundServiceIdProvider is the fallback for any name that does not match.
 */
package com.dalveren.shpssdk.device.provider;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.device.AppContextHolder;
import com.dalveren.shpssdk.device.provider.base.IdProvider;
import com.dalveren.shpssdk.device.provider.base.ResultCallback;
import com.dalveren.shpssdk.device.id.provider.impl.BoundServiceIdProvider;
import com.dalveren.shpssdk.device.id.provider.impl.ActionComponentProvider;
import com.dalveren.shpssdk.device.id.provider.impl.ComponentIdProvider;
import com.dalveren.shpssdk.device.id.provider.impl.ContentIdProvider;
import com.dalveren.shpssdk.device.id.provider.impl.ContentProviderIdProvider;
import com.dalveren.shpssdk.device.id.provider.impl.CursorIdProvider;
import com.dalveren.shpssdk.device.id.provider.impl.IntentServiceIdProvider;
import com.dalveren.shpssdk.device.id.provider.impl.ReflectionIdProvider;
import com.dalveren.shpssdk.device.id.provider.impl.ServiceBindProvider;
import com.dalveren.shpssdk.device.id.provider.impl.SignatureIdProvider;
import com.dalveren.shpssdk.device.id.provider.impl.VendorServiceProvider;

public final class ProviderFactory {
    /**
     * Built once during class initialization, with whatever context AppContextHolder returns at
     * that moment. Later changes to that context are never seen.
     */
    private static final IdProvider provider = createProvider(AppContextHolder.getInstance().getContext());

    /**
     * A null callback is dropped here, so the provider is never asked to request with null through
     * this entry point.
     */
    public static void requestId(ResultCallback callback) {
        if (callback != null) {
            provider.requestId(callback);
        }
    }

    /**
     * Delegates directly, so the answer is whatever the chosen provider's own check returns.
     */
    public static boolean isSupported() {
        return provider.isSupported();
    }

    private static IdProvider createProvider(Context context) {
        String manufacturer = Build.MANUFACTURER;
        // A null or empty manufacturer becomes the empty string, so the hashCode and equals calls
        // below never see null. toLowerCase uses the default locale.
        String deviceName = TextUtils.isEmpty(manufacturer) ? "" : manufacturer.toLowerCase();
        // 按厂商名映射到实现序号
        int index = -1;
        // Each hash narrows the name to one candidate, and equals confirms it, so a different name
        // with a colliding hash leaves index at -1. For example, an empty name hashes to 0,
        // matches no case and keeps -1.
        switch (deviceName.hashCode()) {
            case -1619859642:
                if (deviceName.equals(HexXorCodec.decodeXorHex("141916141E051E17051D", "vuwwuvvvw"))) {
                    index = 14;
                }
                break;
            case -1320380160:
                if (deviceName.equals(HexXorCodec.decodeXorHex("19191007190306", "vwuwuvuwu"))) {
                    index = 4;
                }
                break;
            case -1206476313:
                if (deviceName.equals(HexXorCodec.decodeXorHex("1E031701101C", "vvvvuuvwv"))) {
                    index = 0;
                }
                break;
            case -1106355917:
                if (deviceName.equals(HexXorCodec.decodeXorHex("1A10191A0019", "vuwuvvuuv"))) {
                    index = 8;
                }
                break;
            case -934971466:
                if (deviceName.equals(HexXorCodec.decodeXorHex("0512171A1A10", "wwvvwuwuw"))) {
                    index = 3;
                }
                break;
            case -759499589:
                if (deviceName.equals(HexXorCodec.decodeXorHex("0F1E17181B1F", "wwvwvvvuu"))) {
                    index = 13;
                }
                break;
            case -151720945:
                if (deviceName.equals(HexXorCodec.decodeXorHex("1B19031A19190517", "vvwuuvwvw"))) {
                    index = 9;
                }
                break;
            case 120939:
                if (deviceName.equals(HexXorCodec.decodeXorHex("0D0212", "wvwvwuvwv"))) {
                    index = 5;
                }
                break;
            case 3003984:
                if (deviceName.equals(HexXorCodec.decodeXorHex("16060004", "wuuwvvvwv"))) {
                    index = 15;
                }
                break;
            case 3418016:
                if (deviceName.equals(HexXorCodec.decodeXorHex("1906061A", "vvvuvvvvv"))) {
                    index = 2;
                }
                break;
            case 3540212:
                if (deviceName.equals(HexXorCodec.decodeXorHex("0606031E", "uuvwuuvuv"))) {
                    index = 7;
                }
                break;
            case 3620012:
                if (deviceName.equals(HexXorCodec.decodeXorHex("031C0118", "uuwwuwwwu"))) {
                    index = 12;
                }
                break;
            case 99462250:
                if (deviceName.equals(HexXorCodec.decodeXorHex("1E191B1A07", "vvuuuwwvw"))) {
                    index = 1;
                }
                break;
            case 103777484:
                if (deviceName.equals(HexXorCodec.decodeXorHex("18101E0C02", "uuwvwuuww"))) {
                    index = 11;
                }
                break;
            case 105170387:
                if (deviceName.equals(HexXorCodec.decodeXorHex("1803141C16", "vvvuwwvuv"))) {
                    index = 16;
                }
                break;
            case 193938747:
                if (deviceName.equals(HexXorCodec.decodeXorHex("101207071A131805", "vwuuwvwvu"))) {
                    index = 6;
                }
                break;
            case 1864941562:
                if (deviceName.equals(HexXorCodec.decodeXorHex("05161804001812", "vwuwuvuvw"))) {
                    index = 10;
                }
                break;
            default:
                break;
        }
        // Indexes 0-1, 2-4, 5-7, 8-9 and 13-14 each share one class, while 10, 11, 12, 15 and 16
        // each get their own.
        switch (index) {
            case 0:
            case 1:
                return new IntentServiceIdProvider(context);
            case 2:
            case 3:
            case 4:
                return new SignatureIdProvider(context);
            case 5:
            case 6:
            case 7:
                return new ServiceBindProvider(context);
            case 8:
            case 9:
                return new ComponentIdProvider(context);
            case 10:
                return new VendorServiceProvider(context);
            case 11:
                return new CursorIdProvider(context);
            case 12:
                return new ContentIdProvider(context);
            case 13:
            case 14:
                return new ReflectionIdProvider(context);
            case 15:
                return new ActionComponentProvider(context);
            case 16:
                return new ContentProviderIdProvider(context);
            // Index -1, from an unknown or empty manufacturer, lands here and gets the base
            // BoundServiceIdProvider.
            default:
                return new BoundServiceIdProvider(context);
        }
    }
}
