/*
 * Each method takes an UploadCallback first, then the same values as its matching callback method:
 * total progress, file progress, error code and publish done. The bodies are empty, so none of
 * them forwards anything to the callback.
 */
package app.upload10;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import uploadresult.ImagePublishResult;

/**
 * Static no-op handlers for {@link ImageUploader.UploadCallback} events.
 */
public final class UploadNotifier {

    public static void notifyTotalProgress(ImageUploader.UploadCallback callback, @IntRange(from = 0) long current, @IntRange(from = 0) long total) {

    }

    public static void notifyFileProgress(ImageUploader.UploadCallback callback, @NonNull String filePath, @IntRange(from = 0) long current, @IntRange(from = 0) long total) {

    }

    public static void notifyErrorCode(ImageUploader.UploadCallback callback, int errorCode) {

    }

    public static void notifyPublishDone(ImageUploader.UploadCallback callback, ImagePublishResult result) {

    }
}
