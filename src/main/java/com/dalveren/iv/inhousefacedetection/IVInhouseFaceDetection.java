/*
 * Runs two native-backed models over a bitmap: a face detector that returns boxes, scores and five
 * points per face, then a landmark detector run on each kept box. loadModels must run before
 * detect, because detect calls both models without null checks. detect passes the bitmap's pixels
 * to native code and reads the detector's flat float array. It keeps faces at or above the
 * configured threshold, smooths each face's landmarks per output slot, then releases the native
 * image. Results go into one SparseArray that is reused and returned on every call, with stale
 * trailing slots removed.
 */
package com.dalveren.iv.inhousefacedetection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class IVInhouseFaceDetection {
  private static final String TAG = "InhouseFaceDetector";
  private final Config config;
  private final Context mContext;
  private FaceDetector faceDetectorModel;
  private LandmarkDetector landmarkDetectorModel;
  /**
   * Reused across detect calls: kept faces occupy keys 0..n-1 and the same Face objects are
   * updated in place, so a caller holding the returned array sees it change on the next call.
   */
  private SparseArray<Face> detectedFaces;
  private int landmarkDetectorInvokeTime;
  private int faceDetectorInvokeTime;
  /**
   * Maps an output slot to one smoothing filter per landmark point, 22 per slot; a slot's entry is
   * created on its first use and reused afterwards.
   */
  private final Map<Integer, SparseArray<NoiseFilterSmooth>> trackingFaces;

  public IVInhouseFaceDetection(Context context, String configString) throws JSONException {
    mContext = context;
    detectedFaces = new SparseArray<>();
    landmarkDetectorInvokeTime = 0;
    faceDetectorInvokeTime = 0;
    trackingFaces = new HashMap<>();
    config = new Config(configString);
  }

  private static int calculateInSampleSize(BitmapFactory.Options options, int requestWidth,
    int rquestHeight) {
    int height = options.outHeight;
    int width = options.outWidth;
    int inSampleSize = 1;
    if (height > rquestHeight || width > requestWidth) {
      int halfHeight = height / 2;
      int halfWidth = width / 2;
      while ((halfHeight / inSampleSize) >= rquestHeight
        && (halfWidth / inSampleSize) >= requestWidth) {
        inSampleSize *= 2;
      }
    }
    return inSampleSize;
  }

  private native void nativeConvertToImageMatRGB(byte[] buffer, int width, int height);

  private native void nativeReleaseFeedImage();

  private static byte[] convertToImageMatRGB(byte[] data, int width, int height) {
    int channel = 3;
    byte[] newData = new byte[channel * width * height];
    int k = 0;
    for (int i = 0; i < width; i++) {
      for (int j = 0; j < height; j++) {
        for (int m = 0; m < channel; m++) {
          byte temp = (byte) (data[(i * height + j) * 4 + m] & 0xFF);
          newData[k++] = temp;
        }
      }
    }
    return newData;
  }

  /**
   * Copies the raw pixels in the bitmap's own memory layout into a buffer sized by getByteCount,
   * so a 640x480 ARGB_8888 bitmap yields 1,228,800 bytes.
   */
  private byte[] getPixelsARGB(Bitmap bitmap) {
    ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
    bitmap.copyPixelsToBuffer(byteBuffer);
    return byteBuffer.array();
  }

  private byte[] halveYUV420(byte[] data, int imageWidth, int imageHeight) {
    byte[] yuv = new byte[imageWidth / 2 * imageHeight / 2 * 3 / 2];
    int i = 0;
    for (int y = 0; y < imageHeight; y += 2) {
      for (int x = 0; x < imageWidth; x += 2) {
        yuv[i++] = data[y * imageWidth + x];
      }
    }
    for (int y = 0; y < imageHeight / 2; y += 2) {
      for (int x = 0; x < imageWidth; x += (1 << 2)) {
        int yOffset = imageWidth * imageHeight;
        yuv[i++] = data[yOffset + y * imageWidth + x];
        yuv[i++] = data[yOffset + y * imageWidth + x + 1];
      }
    }
    return yuv;
  }

  /**
   * The first time a slot is seen, this seeds a filter with each of the 22 points and leaves the
   * array untouched. On later calls each point is replaced in place by its filter's output,
   * truncated to whole pixels. It reads indices 0..43, so the array must hold at least 44 values.
   * The slot is an output position, not a face identity, so if faces change order between frames a
   * slot's filters receive another face's points.
   */
  private void performSmoothingLandmarks(int faceIndex, float[] landMarksArray) {
    if (!trackingFaces.containsKey(faceIndex)) {
      SparseArray<NoiseFilterSmooth> listSplineSmooths = new SparseArray<>();
      for (int k = 0; k < 22; k++) {
        int x = (int) landMarksArray[2 * k];
        int y = (int) landMarksArray[2 * k + 1];
        Point currentPoint = new Point();
        currentPoint.x = x;
        currentPoint.y = y;
        NoiseFilterSmooth tracking = new NoiseFilterSmooth(5.5f, currentPoint);
        listSplineSmooths.put(k, tracking);
      }
      trackingFaces.put(faceIndex, listSplineSmooths);
    } else {
      SparseArray<NoiseFilterSmooth> previousTrackingFace = trackingFaces.get(faceIndex);
      for (int k = 0; k < 22; k++) {
        int x = (int) landMarksArray[2 * k];
        int y = (int) landMarksArray[2 * k + 1];
        Point currentPoint = new Point();
        currentPoint.x = x;
        currentPoint.y = y;
        Point smoothingKey = previousTrackingFace.get(k).update(currentPoint);
        int smoothX = (int) smoothingKey.x;
        int smoothY = (int) smoothingKey.y;
        landMarksArray[2 * k] = smoothX;
        landMarksArray[2 * k + 1] = smoothY;
      }
    }
  }

  /**
   * Rotates about the centre; for 90 and 270 degrees the result is also mirrored left to right,
   * while other angles get an identity scale. createBitmap with the matrix sizes the output to the
   * rotated bounds, so 90 or 270 swaps width and height.
   */
  private Bitmap rotateBitmap(Bitmap bitmap, int rotationAngleDegree) {
    Matrix matrix = new Matrix();
    matrix
      .postRotate(rotationAngleDegree, (float) bitmap.getWidth() / 2.0f,
        (float) bitmap.getHeight() / 2.0f);
    if (rotationAngleDegree == 270 || rotationAngleDegree == 90) {
      matrix.postScale(-1f, 1f);
    } else {
      matrix.postScale(1f, 1f);
    }
    return Bitmap
      .createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  }

  /**
   * Encodes the NV21 frame to JPEG at quality 100, decodes it back as ARGB_8888, then rotates it;
   * data must be a full NV21 buffer of imageWidth x imageHeight.
   */
  public Bitmap convertYuvToBitmap(byte[] data, int imageWidth, int imageHeight, int degree) {
    YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, imageWidth, imageHeight, null);
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    yuvimage.compressToJpeg(new Rect(0, 0, imageWidth, imageHeight), 100, baos);
    byte[] rawImage = baos.toByteArray();
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, options);
    return rotateBitmap(bitmap, degree);
  }

  public SparseArray<Face> detect(Bitmap bitmap) {
    // Both timings are reset, so a call that keeps no face reports 0 for the landmark detector.
    faceDetectorInvokeTime = 0;
    landmarkDetectorInvokeTime = 0;
    int bitmapWidth = bitmap.getWidth();
    int bitmapHeight = bitmap.getHeight();
    byte[] bufferARGB = getPixelsARGB(bitmap);
    // Neither model call below takes pixels, so the image must reach native code first and be
    // released only after the last landmark call.
    nativeConvertToImageMatRGB(bufferARGB, bitmapWidth, bitmapHeight);
    float[] faceDetectorResults = faceDetectorModel.detectBox_Bytes();
    // Header slot 0 holds the face count and slot 2 the detector's invoke time.
    int numberFaces = (int) faceDetectorResults[0];
    faceDetectorInvokeTime = (int) faceDetectorResults[2];
    int oldDetectedFacesSize = detectedFaces.size();
    int index = 0;
    for (int i = 0; i < numberFaces; i++) {
      // Face entries follow a 4-value header, 15 values per face
      int startIndex = 3 + 15 * i + 1;
      // Worked example: for the second face (i = 1) the score sits at index 19, the box at 20..23
      // and the ten point values at 24..33.
      float faceProbability = faceDetectorResults[startIndex + 0];
      // Faces below the threshold are skipped without advancing index, so kept faces are packed
      // into consecutive keys.
      if (faceProbability >= config.getPostNmsFaceConfThreshold()) {
        float xLeft = faceDetectorResults[startIndex + 1];
        float yTop = faceDetectorResults[startIndex + 2];
        float xRight = faceDetectorResults[startIndex + 3];
        float yBottom = faceDetectorResults[startIndex + 4];
        float[] landmarks = new float[10];
        for (int j = 0; j < 10; j++) {
          landmarks[j] = faceDetectorResults[startIndex + 5 + j];
        }
        // Reuses the Face already stored at this slot from an earlier call, creating one only when
        // the slot is new.
        Face detectedFace = detectedFaces.get(index, new Face());
        detectedFace.setBoundingBoxes(xLeft, yTop, xRight, yBottom, faceProbability);
        detectedFace.setBboxPoints(landmarks);
        float[] landmarksResults = landmarkDetectorModel
          .detectLandmarks_Bytes((int) xLeft, (int) yTop, (int) xRight, (int) yBottom);
        // Index 45 holds the landmark detector's invoke time
        landmarkDetectorInvokeTime = (int) landmarksResults[45];
        // Smoothing rewrites landmarksResults in place before the face copies it; the landmark
        // invoke time kept is that of the last face processed.
        performSmoothingLandmarks(index, landmarksResults);
        detectedFace.setLandMarksAndRotationAxis(landmarksResults);
        detectedFaces.put(index, detectedFace);
        index += 1;
      }
    }
    nativeReleaseFeedImage();
    // Drops slots left over from a call that kept more faces: with 3 faces before and 1 now, keys
    // 1 and 2 are removed.
    for (int i = index; i < oldDetectedFacesSize; i++) {
      detectedFaces.remove(i);
    }
    return detectedFaces;
  }

  public int getFaceDetectorInvokeTime() {
    return faceDetectorInvokeTime;
  }

  public int getLandmarkDetectorInvokeTime() {
    return landmarkDetectorInvokeTime;
  }

  /**
   * loadingModelsTimes must have at least two slots: [0] receives the face detector's load time
   * and [1] the landmark detector's, both in milliseconds. Both models are always initialized even
   * if the first fails, and the result is true only when both succeed.
   */
  public boolean loadModels(long[] loadingModelsTimes) {
    long startTimeFaceDetectorModel = System.currentTimeMillis();
    faceDetectorModel = new FaceDetector();
    boolean isFaceDetectorLoadSuccess = faceDetectorModel.initialize(mContext, config);
    long faceDetectorModelLoadingTime = System.currentTimeMillis() - startTimeFaceDetectorModel;
    loadingModelsTimes[0] = faceDetectorModelLoadingTime;

    long startTimeLandmarksModel = System.currentTimeMillis();
    landmarkDetectorModel = new LandmarkDetector();
    boolean isLandmarkDetectorLoadSuccess = landmarkDetectorModel
      .initialize(mContext, config);
    long landmarkDetectorModelLoadingTime = System.currentTimeMillis() - startTimeLandmarksModel;
    loadingModelsTimes[1] = landmarkDetectorModelLoadingTime;

    LogToFile.log("isFaceDetectorLoadSuccess: " + (isFaceDetectorLoadSuccess ? "True" : "False"));
    LogToFile.log(
      "isLandmarkDetectorLoadSuccess: " + (isLandmarkDetectorLoadSuccess ? "True" : "False"));
    return isFaceDetectorLoadSuccess && isLandmarkDetectorLoadSuccess;
  }

  static {
    // Runs at class initialization, so the native methods above are bound before any instance
    // exists.
    System.loadLibrary("ifd-native-lib");
  }
}
