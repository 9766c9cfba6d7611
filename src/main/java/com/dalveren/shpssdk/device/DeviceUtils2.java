/*
 * Static helpers that read display size, density, refresh rate, GPU strings and three integer
 * settings. The display methods get a WindowManager from the given Context, density comes from
 * system Resources, and getGpuInfo builds a throwaway EGL context to query GL strings. The display
 * and GPU methods catch Throwable and return a fallback instead of throwing: 0, -1, or an array
 * with null slots. The settings methods pass a decoded key and -1 as the fallback to
 * PackageInfoUtils.getSetting.
 */
package com.dalveren.shpssdk.device;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import com.dalveren.shpssdk.codec.HexXorCodec;

import java.math.BigDecimal;

public final class DeviceUtils2 {

    /**
     * Always throws, so the class cannot be instantiated even through reflection.
     */
    private DeviceUtils2() {
        final String message = HexXorCodec.decodeXorHex("03551614185003551E1806011418031E140313551810585959", "vuuuvwwuw");
        throw new UnsupportedOperationException(message);
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(final Context context) {
        // A null Context or missing service throws inside the try and yields 0.
        try {
            final String vritualScreen = HexXorCodec.decodeXorHex("001F1B131A02", "wvuwuuvww");
            final WindowManager manager = (WindowManager) context
                    .getSystemService(vritualScreen);

            final Point point = new Point();
            // getRealSize reports the display size without subtracting window decor, so system
            // bars are included.
            manager.getDefaultDisplay().getRealSize(point);

            return point.x;
        } catch (Throwable e) {
            Logger2.logWarning(e);
        }
        return 0;
    }

    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight(final Context context) {
        try {
            final String vritualScreen = HexXorCodec.decodeXorHex("001C19121802", "wuwvwuuuw");
            final WindowManager manager = (WindowManager) context
                    .getSystemService(vritualScreen);

            final Point point = new Point();
            manager.getDefaultDisplay().getRealSize(point);

            return point.y;
        } catch (Throwable e) {
            Logger2.logWarning(e);
        }
        return 0;
    }

    public static int getDensityDpi() {
        try {
            // Uses system-wide Resources, so no Context is needed.
            return Resources.getSystem().getDisplayMetrics().densityDpi;
        } catch (Throwable e) {
            Logger2.logWarning(e);
        }
        return 0;
    }

    public static float getRefreshRate2(final Context context) {
        // -1 is returned for a null Context, a null manager, or a failed refresh-rate query.
        float ret = -1;
        try {
            if (context == null) {
                return ret;
            }
            final String windowName = HexXorCodec.decodeXorHex("021C18111A02", "uuvuuuuuu");
            final WindowManager manager = (WindowManager) context.getSystemService(windowName);
            if (manager == null) {
                return ret;
            }
            ret = manager.getDefaultDisplay().getRefreshRate();
            // Rounds to one decimal, half up, on the widened float; for example 59.94 becomes
            // 59.9.
            return BigDecimal.valueOf(ret).setScale(1, java.math.BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return ret;
    }

    public static String[] getGpuInfo() {
        // Slots 0, 1 and 2 receive vendor, renderer and version; any early return leaves them
        // null.
        final String[] gpuInfo = new String[3];
        final int sdkVersion = Build.VERSION.SDK_INT;
        try {
            final String brand = Build.BRAND;
            //noinspection ConstantConditions
            if (TextUtils.equals(brand != null ? brand.toLowerCase() : "", HexXorCodec.decodeXorHex("1A060519", "uvuvuuvuv"))
                    && sdkVersion == 28) {
                return gpuInfo;
            }
            final EGLDisplay eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            if (eglDisplay == null || eglDisplay == EGL14.EGL_NO_DISPLAY) {
                return gpuInfo;
            }
            int[] version = new int[2];
            // The display's major and minor EGL versions are written into version[0] and
            // version[1].
            if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
                return gpuInfo;
            }
            // Asks for an ES2-renderable config with 8-bit red, green and blue and no alpha, depth
            // or stencil; only one config is requested.
            int[] attribList = new int[]{
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 0,
                    EGL14.EGL_DEPTH_SIZE, 0,
                    EGL14.EGL_STENCIL_SIZE, 0,
                    EGL14.EGL_CONFIG_CAVEAT, EGL14.EGL_NONE,
                    EGL14.EGL_NONE
            };
            int[] numConfig = new int[1];
            EGLConfig[] configs = new EGLConfig[1];
            if (!EGL14.eglChooseConfig(eglDisplay, attribList, 0, configs, 0, configs.length,
                    numConfig, 0)) {
                return gpuInfo;
            }
            EGLConfig eglConfig = null;
            if (numConfig[0] > 0) {
                //noinspection ConstantConditions
                eglConfig = configs[0];
            }
            if (eglConfig == null) {
                return gpuInfo;
            }
            int[] amendList = new int[]{
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL14.EGL_NONE
            };
            EGLContext context = EGL14.eglCreateContext(
                    eglDisplay, eglConfig, EGL14.EGL_NO_CONTEXT, amendList, 0);
            if (context == null || context == EGL14.EGL_NO_CONTEXT) {
                return gpuInfo;
            }
            // A 1x1 pbuffer is enough because the surface is only needed to make the context
            // current.
            int[] surAttribList = new int[]{
                    EGL14.EGL_WIDTH, 1,
                    EGL14.EGL_HEIGHT, 1,
                    EGL14.EGL_NONE
            };
            EGLSurface eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig, surAttribList, 0);
            // glGetString needs a current GL context on this thread, so this call must come before
            // the three queries.
            EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, context);
            gpuInfo[0] = GLES20.glGetString(GLES20.GL_VENDOR);
            gpuInfo[1] = GLES20.glGetString(GLES20.GL_RENDERER);
            gpuInfo[2] = GLES20.glGetString(GLES20.GL_VERSION);
            // Unbinds the context before destroying the surface and context, then terminates the
            // display.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            EGL14.eglDestroyContext(eglDisplay, context);
            EGL14.eglTerminate(eglDisplay);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return gpuInfo;
    }

    public static int getSecureSetting(final ContentResolver resolver) {
        final String SECURE_SETTING = HexXorCodec.decodeXorHex("06160513101B2915041C121F021B10050429181A1313", "uuwvuuvwv");
        return PackageInfoUtils.getSetting(resolver, SECURE_SETTING, -1);
    }

    public static int getGlobalSetting(final ContentResolver resolver) {
        final String GLOBAL_SETTING = HexXorCodec.decodeXorHex("06140410121B2915051C101E0119100504", "uwvuwuvww");
        return PackageInfoUtils.getSetting(resolver, GLOBAL_SETTING, -1);
    }

    public static int getSystemSetting(final ContentResolver resolver) {
        final String SYSTEM_SETTING = HexXorCodec.decodeXorHex("0615051313192818111329031F1B12180203", "uvwvvwwww");
        return PackageInfoUtils.getSetting(resolver, SYSTEM_SETTING, -1);
    }

}
