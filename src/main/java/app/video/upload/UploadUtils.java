/*
 * Static helpers for the upload path: building a PublishResult request, hashing a file to
 * lowercase hex MD5, checking a signature token's time window, and classifying network failures as
 * unreachable-host errors. md5OfFile depends on toHex and HEX_DIGITS; the other helpers stand
 * alone.
 */
package app.video.upload;

import android.annotation.SuppressLint;
import android.system.ErrnoException;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.dalveren.sz.endpoint.endpointservice.network.NetWorkUtils;
import com.dalveren.sz.picuploadsdk.bean.UploadSignatureInfo;

import mms.upload.MmsLogger;

import upload.PublishCodes.PublishResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class UploadUtils {

  public final static char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

  /**
   * Example: sceneExt 3 with mediaType 0 gives result.mediaType 3, while mediaType 7 gives 7. The
   * other arguments are copied across unchanged.
   */
  public static PublishResult buildUploadRequest(
      int sceneId,
      int sceneExt,
      int mediaType,
      String declaredFileFingerprint,
      UploadSignatureInfo signatureInfo) {
    PublishResult result = new PublishResult();
    result.sceneId = sceneId;
    result.mediaType = sceneExt;
    // -1 and 0 keep the value given as sceneExt
    if (mediaType != -1
        && mediaType != 0) {
      result.mediaType = mediaType;
    }
    result.fileFingerprint = declaredFileFingerprint;
    result.signatureInfo = signatureInfo;
    return result;
  }

  /**
   * Callers must pass an array with at least one element and then check result[0]. When it is
   * true, the return value is the 32-character hex digest; when it is false, the return value is a
   * stack-trace text, not a hash.
   */
  public static String md5OfFile(File file, boolean[] result) {
    InputStream is = null;
    String val;
    try {
      is = new FileInputStream(file);
      byte[] buffer = new byte[8192];
      MessageDigest digest = MessageDigest.getInstance("MD5");
      int numRead;
      while ((numRead = is.read(buffer)) > 0) {
        digest.update(buffer, 0, numRead);
      }
      try {
        is.close();
      } catch (Exception ignored) { }
      String ret = toHex(digest.digest());
      result[0] = true;
      return ret;

    } catch (IOException ioe) {
      val = Log.getStackTraceString(ioe);
    } catch (NoSuchAlgorithmException nsae) {
      val = Log.getStackTraceString(nsae);
    } catch (final Exception e) {
      val = Log.getStackTraceString(e);
    }
    try {
      if (is != null) {
        is.close();
      }
    } catch (final Throwable t) {
      // If closing fails here, its trace replaces the trace of the original error.
      val = Log.getStackTraceString(t);
    }
    result[0] = false;
    return val;
  }

  /**
   * Masking with 0xF0 before shifting keeps the sign-extended bits of negative bytes out of the
   * index. For example, byte 0xAB gives indexes 10 and 11, so "ab".
   */
  public static String toHex(byte[] raw) {
    StringBuilder sb = new StringBuilder(2 * raw.length);
    for (byte b : raw) {
      sb.append(HEX_DIGITS[(b & 0xF0) >> 4]).append(HEX_DIGITS[b & 0x0F]);
    }
    return sb.toString();
  }

  /**
   * The token is valid only strictly inside the window from tokenStartTime to tokenStartTime plus
   * expire, measured against the wall clock in milliseconds. Start 1000 with expire 500 accepts
   * the times 1001 to 1499.
   */
  public static boolean isTokenValid(UploadSignatureInfo info) {
    MmsLogger.logError("UploadUtils", " currentTime:" + System.currentTimeMillis()
        + " TokenStartTime " + info.getTokenStartTime() + " Expire " + info.getExpire());

    return System.currentTimeMillis() > info.getTokenStartTime()
        && System.currentTimeMillis() < (info.getTokenStartTime() + info.getExpire());
  }

  /**
   * Returns false whenever the device reports no connection, so no failure that happens offline is
   * classified this way.
   */
  @SuppressLint("ObsoleteSdkInt")
  public static boolean isDnsUnresolved(@Nullable Throwable throwable) {
    if (!NetWorkUtils.isNetworkConnected()) {
      return false;
    }

    if (throwable == null) {
      return false;
    }

    if (throwable instanceof ConnectException) {
      // Only the deepest cause in the chain is tested for an errno.
      Throwable t = throwable.getCause();
      while (t != null && t.getCause() != null) {
        t = t.getCause();
      }
      if (t instanceof ErrnoException) {
        int code = ((ErrnoException) t).errno;
        MmsLogger.logError("UploadUtils", "isDnsUnresolved, errno: " + code);
        // EHOSTUNREACH
        if (code == 113) {
          return true;
        }
      }
    }
    // Checked on its own because NoRouteToHostException is not a subclass of ConnectException.
    if (throwable instanceof NoRouteToHostException) {
      return true;
    }
    return throwable instanceof UnknownHostException;
  }

}
