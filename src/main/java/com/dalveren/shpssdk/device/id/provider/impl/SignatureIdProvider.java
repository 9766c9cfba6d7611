/*
 * Binds to an identifier service by explicit component plus action. After the interface token it
 * sends three strings: the caller's package name, a hex digest of its first signing certificate,
 * and a fixed version string. The service reads these in write order, so obtainData must keep that
 * sequence. isSupported requires a particular package to be installed with a version code of at
 * least 1.
 */
package com.dalveren.shpssdk.device.id.provider.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Parcel;

import com.dalveren.shpssdk.device.Logger2;
import com.dalveren.shpssdk.codec.HexXorCodec;

import java.security.MessageDigest;

public class SignatureIdProvider extends BoundServiceIdProvider {
    public SignatureIdProvider(Context context) {
        super(context);
    }

    private String getSdkVersion() {
        return HexXorCodec.decodeXorHex("38233F31", "wvvuwwvuw");
    }

    /**
     * Returns null when package info cannot be read, when it lists no signatures, or when
     * digesting fails. Only signatures[0] is used, so any further signers are ignored.
     */
    private String getSignatureHash() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_SIGNATURES);
        } catch (Throwable e) {
            Logger2.logWarning(e);
            e.printStackTrace();
        }

        Signature[] signatures;
        if (packageInfo != null && packageInfo.signatures != null && packageInfo.signatures.length > 0) {
            signatures = packageInfo.signatures;
        } else {
            signatures = null;
        }

        if (signatures != null && signatures.length > 0) {
            // Despite its name, digest holds the raw encoded certificate bytes, which are hashed
            // on the next lines.
            byte[] digest = signatures[0].toByteArray();
            try {
                MessageDigest md = MessageDigest.getInstance(HexXorCodec.decodeXorHex("243F3644", "wwwuvwuwu"));
                byte[] messageDigest = md.digest(digest);

                StringBuilder sb = new StringBuilder();
                for (byte part : messageDigest) {
                    // Each byte is masked to 0–255 and then has bit 8 set, so toHexString always
                    // gives three digits and substring(1,3) keeps the last two. For example, 0x0A
                    // becomes 0x10A, giving "10a" and then "0a". A byte of -1 becomes 0x1FF,
                    // giving "1ff" and then "ff".
                    sb.append(Integer.toHexString((part & 0xFF) | 0x100).substring(1, 3));
                }
                return sb.toString();
            } catch (Throwable e) {
                Logger2.logWarning(e);
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    private String getPackageName() {
        return context != null ? context.getPackageName() : null;
    }

    @Override
    public Parcel obtainData() {
        Parcel data = super.obtainData();
        data.writeInterfaceToken(HexXorCodec.decodeXorHex("15191B581F120E03140658190612191E135B3F390613193E33", "vvvvwwwwu"));
        // obtainData runs only after requestId has checked that the context is non-null. A hash
        // that could not be computed is written as a null string rather than being skipped, which
        // keeps the argument positions intact.
        data.writeString(getPackageName());
        data.writeString(getSignatureHash());
        data.writeString(getSdkVersion());
        return data;
    }

    @Override
    public Intent createServiceIntent() {
        Intent intent = new Intent();
        intent.setComponent(
                new ComponentName(
                        HexXorCodec.decodeXorHex("161A1A591E100F0116055B1807131B1F11", "uuwwvuvuw"),
                        HexXorCodec.decodeXorHex("16181A581F100F011705591806121B1F11583C131218031C100C251005011F1410", "uwwvwuvuv")
                )
        );
        intent.setAction(HexXorCodec.decodeXorHex("1614021C19185B16191A591E100F021405581807131B1F125B3A263239293C3229263024213E3530", "wwvuvvuuv"));
        return intent;
    }

    @Override
    public boolean isSupported() {
        boolean result = false;
        try {
            if (context != null) {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(
                                HexXorCodec.decodeXorHex("161A1A581E130E0117055B180613181E11", "uuwvvvwuv"),
                                0
                        );
                if (packageInfo != null) {
                    long version;
                    // getLongVersionCode exists from API 28 and combines the major and minor
                    // codes. Before that, only the int versionCode is available. A package whose
                    // version code is 0 counts as unsupported.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        version = packageInfo.getLongVersionCode();
                    } else {
                        version = packageInfo.versionCode;
                    }

                    if (version >= 1L) {
                        result = true;
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.logWarning(e);
            e.printStackTrace();
        }

        return result;
    }
}
