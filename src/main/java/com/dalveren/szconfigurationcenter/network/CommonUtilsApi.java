package com.dalveren.szconfigurationcenter.network;

import android.content.Context;

import app.videoconfig.SdkContext;
import app.videoconfig.SdkContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import device.DeviceInfo;
import env.EnvConfig;

/**
 * The configuration center's view of the host facts sent with each upload; the facts themselves
 * come from DeviceInfo; where its API is (the media services' server, see EnvConfig), the app's name
 * for its files, and reading and writing its saved config.
 */
public final class CommonUtilsApi {

    private CommonUtilsApi() {
    }

    public static long getUserId() {
        return DeviceInfo.getUserId();
    }

    public static String getAppVersion() {
        return DeviceInfo.getClientVersion();
    }

    public static String getDeviceId() {
        return DeviceInfo.getDeviceId();
    }

    public static String getOsVersion() {
        return DeviceInfo.getOsVersion();
    }

    public static String getBaseUrl() {
        return EnvConfig.getBaseUrl("api.mms");
    }

    /** The package name of the context the SDK was given; "" before SdkContextHolder.getOrCreate. */
    public static String getAppName() {
        SdkContext sdkContext = SdkContextHolder.getInstance();
        if (sdkContext == null) {
            return "";
        }
        Context context = sdkContext.getContext();
        return context.getPackageName();
    }

    /** The file's text, or null when it can't be read. */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the text, making the folders; false when it can't. */
    public static boolean writeFile(String path, String content) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
