/*
 * Loads a native library once per class, then per instance creates a native counterpart, loads
 * face detection models and reads a location fix. receiveFrames is the per-frame entry point: it
 * turns a YUV frame into a bitmap, runs detection, stores the bitmap and timestamp in the shared
 * FrameBank and hands the faces to native code. If the library failed to load, both the
 * constructor and receiveFrames return early. writeExifData stamps a file with the current frame's
 * size, the time and the coordinates formatted by getLatLonGeoCoordinates.
 */
package com.dalveren.livenesscheckaurora.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.ExifInterface;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.dalveren.iv.inhousefacedetection.Face;
import com.dalveren.iv.inhousefacedetection.IVInhouseFaceDetection;
import com.dalveren.livenesscheckaurora.LivenessCheckListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;

import com.dalveren.foody.driver.id.R;

import deviceinfo.BenefitConfig;
import deviceinfo.LocationHelper;

public class LivenessCheckProcessor {
  /**
   * Checked by the constructor and receiveFrames so that no native method runs when loading
   * failed.
   */
  public static boolean mLoadStaticLibSuccess = true;
  static {
    try {
      System.loadLibrary(R.string.decode(""));
    } catch (UnsatisfiedLinkError e) {
      mLoadStaticLibSuccess = false;
    } catch (Exception ex) {
      mLoadStaticLibSuccess = false;
    }
  }
  private IVInhouseFaceDetection mIVInhouseFaceDetection;
  private boolean isIfdModelLoadSuccess;
  private Double latitude, longitude;
  private long nativePointer = 0;
  private final FrameBank mFrameBank;
  private final Context mContext;

  @Nullable private LivenessCheckListener checkListener;

  public LivenessCheckProcessor(
          @Nullable String config, FrameBank frameBank, Context context) throws JSONException {
    mFrameBank = frameBank;
    mContext = context;

    // Returning here leaves the detector null and isIfdModelLoadSuccess false, which is covered
    // because receiveFrames tests the same flag first.
    if (!mLoadStaticLibSuccess) return;
    nativeCreateInstance(context, config);

    mIVInhouseFaceDetection = new IVInhouseFaceDetection(context, config);
    long[] aurVersion = new long[2];
    // This result decides which branch receiveFrames takes for every frame.
    isIfdModelLoadSuccess = mIVInhouseFaceDetection.loadModels(aurVersion);

    // The location is read once per instance, and the coordinates stay null when no location is
    // available.
    requestNewLocationData();
  }

  private void logMemory() {
    String javaHeapInfo = BenefitConfig.getJavaHeapInfo();
    String nativeHeapInfo = BenefitConfig.getNativeHeapInfo();
    String systemMemoryInfo = BenefitConfig.getSystemMemoryInfo(mContext);

    Log.i(R.string.decode(""), R.string.decode("") + javaHeapInfo);
    Log.i(R.string.decode(""), R.string.decode("") + nativeHeapInfo);
    Log.i(R.string.decode("") , R.string.decode("") + systemMemoryInfo);
  }

  private void requestNewLocationData() {
    LocationHelper locationHelper = new LocationHelper(mContext);
    if (locationHelper.isLocationAvailable()) {
      latitude = locationHelper.getLatitude();
      longitude = locationHelper.getLongitude();
    }
  }

  /**
   * Reads the frame from mFrameBank, so a frame must have been stored by receiveFrames before this
   * runs.
   */
  private void writeExifData(File file) {
    SimpleDateFormat format = new SimpleDateFormat(R.string.decode(""));
    Date currentDevice = new Date();
    String strDate = format.format(currentDevice);
    try {
      ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
      exifInterface.setAttribute(R.string.decode(""), "" + mFrameBank.getFrame().getWidth());
      exifInterface.setAttribute(R.string.decode(""), "" + mFrameBank.getFrame().getHeight());
      exifInterface.setAttribute(R.string.decode(""), strDate);
      exifInterface.setAttribute(
              R.string.decode(""), getLatLonGeoCoordinates(latitude));
      // The reference value for latitude is chosen by the sign of the coordinate, and longitude is
      // handled the same way below.
      exifInterface.setAttribute(
              R.string.decode(""),
              R.string.decode(latitude < 0 ? "" : ""));
      exifInterface.setAttribute(R.string.decode(""), getLatLonGeoCoordinates(longitude));
      exifInterface.setAttribute(
              R.string.decode(""),
              R.string.decode(longitude < 0 ? "" : ""));
      // Writes all attributes set above back to the file, and an IOException here is swallowed, so
      // the caller is not told.
      exifInterface.saveAttributes();
    } catch (IOException e) {
      // Do nothing
    }

  }

  /**
   * Location.convert with FORMAT_SECONDS puts degrees, minutes and seconds in one string (12.5
   * becomes 12 degrees, 30 minutes, 0 seconds), and the split must yield at least three parts.
   */
  public String getLatLonGeoCoordinates(Double coordinates) {
    // A null coordinate returns a fixed string instead of reaching Location.convert.
    if (coordinates == null) return R.string.decode("");
    String[] gmsFormat =
            Location.convert(coordinates, Location.FORMAT_SECONDS).split(R.string.decode(""));
    return gmsFormat[0] + R.string.decode("")
            + gmsFormat[1] + R.string.decode("")
            + gmsFormat[2] + R.string.decode("");
  }

  public void receiveFrames(
          byte[] frames, int width, int height, int rotation, long timestamp) {
    if (!mLoadStaticLibSuccess) return;

    if (isIfdModelLoadSuccess) {
      // The timestamp is stored before the bitmap, so the bank's frame and time refer to the same
      // camera frame.
      mFrameBank.setFrameTimeStamp(timestamp);
      // convert the YUV frame to a bitmap
      Bitmap bitmap = mIVInhouseFaceDetection.convertYuvToBitmap(frames, width, height, rotation);
      // run face detection
      SparseArray<Face> detectionResult = mIVInhouseFaceDetection.detect(bitmap);
      // keep the latest frame
      mFrameBank.setFrame(bitmap);
      // send the detection result
      nativeReceiveDetection(detectionResult);
    } else {
      // An empty result still triggers one native call per frame when the models did not load.
      SparseArray<Face> detectionResult = new SparseArray<>();
      nativeReceiveDetection(detectionResult);
    }
  }

  /**
   * Generate a random UUID
   *
   */
  private String generateUUID() {
    // UUID.randomUUID produces a random version 4 UUID.
    return UUID.randomUUID().toString();
  }

  public void release() {
  }

  public void stop() {
  }

  public void setCheckListener(@Nullable LivenessCheckListener checkListener) {
    this.checkListener = checkListener;
  }

  private native void nativeCreateInstance(Context context, String config);

  private native void nativeDestroyInstance(long nativePointer);

  private native void nativeReceiveDetection(SparseArray<Face> detectionResult);

  @Override
  public void finalize() {
    // Runs only when the garbage collector finalizes this object, so the timing of native cleanup
    // is not controlled by callers.
    nativeDestroyInstance(nativePointer);
  }

}
