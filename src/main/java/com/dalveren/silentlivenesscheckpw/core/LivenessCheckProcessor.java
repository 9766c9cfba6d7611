/*
 * Bridges camera frames to a liveness check that runs in native code, and falls back to a Java
 * LivenessEngine when the native library does not load. The static block tries the load once per
 * process and records the outcome in mLoadStaticLibSuccess, which every instance reads. On
 * failure, the constructor builds the engine and returns at once, and frames and the getters then
 * go to that engine. Otherwise the constructor reads settings from the JSON args, creates the
 * native instance and loads the face detection models. Each frame is then converted, run through
 * detection and stored in the FrameBank, and its faces are passed to native code.
 */
package com.dalveren.silentlivenesscheckpw.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.dalveren.iv.inhousefacedetection.Face;
import com.dalveren.iv.inhousefacedetection.IVInhouseFaceDetection;
import com.dalveren.silentlivenesscheckpw.LivenessCheckListener;

import codec.StringDecoder;
import diagnostics.MemoryInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LivenessCheckProcessor {

    /**
     * Public and static, so one load failure sends every instance in the process down the engine
     * path; only the static block below sets it.
     */
    public static boolean mLoadStaticLibSuccess = true;

    static {
        try {
            System.loadLibrary(StringDecoder.decode(""));
        } catch (UnsatisfiedLinkError|Exception unsatisfiedLinkError) {
            mLoadStaticLibSuccess= false;
        }
    }

    /**
     * Handed to the engine with every frame on the fallback path; it stays null until
     * setCheckListener is called.
     */
    @Nullable
    private LivenessCheckListener checkListener;

    private IVInhouseFaceDetection mIVInhouseFaceDetection;
    /**
     * Stays false on the fallback path, where no models are loaded, and is false when loadModels
     * fails; in both cases frames skip detection.
     */
    private boolean isIfdModelLoadSuccess;
    private final FrameBank mFrameBank;
    private final Context mContext;
    private long nativePointer = 0;
    /** Does the native library's work where it does not load. */
    @Nullable
    private LivenessEngine engine;

    public LivenessCheckProcessor(@Nullable String args, final FrameBank frameBank, final Context context) throws JSONException {

        mFrameBank = frameBank;
        mContext = context;

        // Returning here leaves mIVInhouseFaceDetection null; receiveFrames checks the same flag
        // first, so it never reaches the detector on this path.
        if(!mLoadStaticLibSuccess){
            engine = new LivenessEngine(context, generateUUID());
            return;
        }
        /// Generate uuid
        final String uuid = generateUUID();

        String license = "";
        String privateData = "";
        String token = "";
        String project = "";
        String modelVersion = "";
        String bizType = "";
        String uid = "";
        // Each setting stays empty unless args is non-empty JSON holding its key. A JSONException
        // is caught here, not thrown, so values read before the error are kept and the rest stay
        // empty.
        if (args != null && !args.isEmpty()) {
            JSONObject arguments;
            try {
                arguments = new JSONObject(args);
                if (arguments.has(StringDecoder.decode(""))) {
                    license = arguments.getString(StringDecoder.decode(""));
                }
                if (arguments.has(StringDecoder.decode(""))) {
                    privateData = arguments.getString(StringDecoder.decode(""));
                }
                if (arguments.has(StringDecoder.decode(""))) {
                    token = arguments.getString(StringDecoder.decode(""));
                }
                if (arguments.has(StringDecoder.decode(""))) {
                    project = arguments.getString(StringDecoder.decode(""));
                }
                if (arguments.has(StringDecoder.decode(""))) {
                    modelVersion = arguments.getString(StringDecoder.decode(""));
                }
                if (arguments.has(StringDecoder.decode(""))) {
                    bizType = arguments.getString(StringDecoder.decode(""));
                }
                if (arguments.has(StringDecoder.decode(""))) {
                    uid = arguments.getString(StringDecoder.decode(""));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Native code gets the raw args string as well as the values taken from it.
        nativeCreateInstance(context, args, uuid, license, privateData, token, project, modelVersion, bizType, uid);

        mIVInhouseFaceDetection = new IVInhouseFaceDetection(context, args);
        boolean loadIfdRet = mIVInhouseFaceDetection.loadModels(new long[2]);
        isIfdModelLoadSuccess = loadIfdRet;

    }

    @Override
    public void finalize() {
        this.nativeDestroyInstance(this.nativePointer);
    }

    private native void nativeCreateInstance(Context mContext, String args, String uuid, String license,
                                             String privateData, String token, String project, String modelVersion, String bizType, String uid);

    private native void nativeDestroyInstance(long nativePointer);

    public void setCheckListener(@Nullable LivenessCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void stop() {

    }

    public void release() {

    }

    private void logMemory() {
        String javaMem = MemoryInfo.javaHeapInfo();
        String nativeMem = MemoryInfo.nativeHeapInfo();
        String totalMem = MemoryInfo.systemMemoryInfo(mContext);
        Log.i(StringDecoder.decode(""), StringDecoder.decode("") + javaMem);
        Log.i(StringDecoder.decode(""), StringDecoder.decode("") + nativeMem);
        Log.i(StringDecoder.decode(""), StringDecoder.decode("") + totalMem);
    }

    /**
     * Takes YUV bytes of the given size, and rotation is applied when they are turned into a
     * bitmap. The fallback path always stores the timestamp, but the native path stores it only
     * when the models loaded.
     */
    public void receiveFrames(final byte[] frame, final int frameWidth,
                              final int frameHeight, final int rotation,
                              final long ts) {

        if (!mLoadStaticLibSuccess) {
            mFrameBank.setFrameTimeStamp(ts);
            engine.receiveFrame(frame, frameWidth, frameHeight, checkListener);
            return;
        }

        SparseArray<Face> sparseArray;

        if (isIfdModelLoadSuccess) {
            mFrameBank.setFrameTimeStamp(ts);
            Bitmap receivedFrame = mIVInhouseFaceDetection.convertYuvToBitmap(frame, frameWidth, frameHeight, rotation);
            sparseArray = this.mIVInhouseFaceDetection.detect(receivedFrame);
            mFrameBank.setFrame(receivedFrame);
        } else {
            // Without a detector an empty array is still passed, so native code gets one call per
            // frame, seen as zero faces.
            sparseArray= new SparseArray<>();

        }

        this.nativeReceiveDetection(sparseArray);
    }

    private native void nativeReceiveDetection(SparseArray<Face> frame);

    private String generateUUID() {
        return UUID.randomUUID().toString();
    }

    private native String nativeGetUuid();
    /**
     * engine is non-null only when the library failed to load, so this choice follows the one made
     * in the constructor; the two getters below choose the same way.
     */
    public String getUuid() {
        return engine != null ? engine.getUuid() : nativeGetUuid();
    }

    private native String nativeGetFaceFilePath(int imageNumber);
    public String getFaceFilePath(final int imageNumber) {
        return engine != null ? engine.getFaceFilePath(imageNumber) : nativeGetFaceFilePath(imageNumber);
    }

    private native Face nativeGetCurrentProminentFace();
    @Nullable
    public Face getProminentFace() {
        return engine != null ? engine.getProminentFace() : nativeGetCurrentProminentFace();
    }

    /**
     * Reads the file named by uuid in cacheDir and decodes it. It returns null when the file is
     * missing, when reading throws, or when BitmapFactory cannot decode the data, and finally
     * closes the stream on every path.
     */
    public static Bitmap loadBitmapFromCache(final File cacheDir, String uuid) {
        File file = new File(cacheDir, uuid);
        if (!file.exists()) {
            return null;
        }
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
