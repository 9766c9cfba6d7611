// The media SDK: media jobs.
// createMediaJob keeps a job's settings under a new id; openMediaWithJobId opens the album page
// (SSZMediaAlbumActivity, which lets the system's picker choose the files); the picked files are
// copied under the job's media folder and reported to the job's observer, then each is compressed
// (pictures scaled down to the export width and saved as JPEG at its quality, videos copied
// as they are, with a frame as cover) and reported, and last the "event_compress_completed" event.
package com.dalveren.sz.mediasdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dalveren.sz.mediasdk.config.SSZMediaExportConfig;
import com.dalveren.sz.mediasdk.config.SSZMediaGlobalConfig;
import com.dalveren.sz.mediasdk.data.SSZMediaResult;
import com.dalveren.sz.mediasdk.data.SSZMediaResultFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SSZMediaManager {
    public static final String EVENT_COMPRESS_COMPLETED = "event_compress_completed";

    private static final SSZMediaManager INSTANCE = new SSZMediaManager();

    private final Map<String, SSZMediaGlobalConfig> jobs = new java.util.LinkedHashMap<>();
    private final Map<String, SSZMediaCallBack> observers = new HashMap<>();
    private int nextJob;

    public static SSZMediaManager getInstance() {
        return INSTANCE;
    }

    public synchronized String createMediaJob(SSZMediaGlobalConfig config) {
        String jobId = "job" + System.currentTimeMillis() + "_" + (nextJob++);
        config.setJobId(jobId);
        jobs.put(jobId, config);
        return jobId;
    }

    /** The settings of a job, or null for an unknown one. */
    public synchronized SSZMediaGlobalConfig getJobConfig(String jobId) {
        return jobs.get(jobId);
    }

    /** The settings of the latest job made for a business, or null when it has none. */
    public synchronized SSZMediaGlobalConfig getBusinessConfig(String businessId) {
        SSZMediaGlobalConfig latest = null;
        for (SSZMediaGlobalConfig config : jobs.values()) {
            if (businessId.equals(config.getGeneralConfig().getBusinessId())) {
                latest = config;
            }
        }
        return latest;
    }

    public synchronized void registerObserver(String jobId, SSZMediaCallBack callBack) {
        observers.put(jobId, callBack);
    }

    public void openMediaWithJobId(Activity activity, String jobId) {
        SSZMediaGlobalConfig config = jobs.get(jobId);
        if (config == null) {
            return;
        }
        Intent intent = new Intent(activity, SSZMediaAlbumActivity.class);
        intent.putExtra(SSZMediaAlbumActivity.EXTRA_JOB_ID, jobId);
        intent.putExtra(SSZMediaAlbumActivity.EXTRA_MEDIA_TYPE, config.getAlbumConfig().getMediaType());
        intent.putExtra(SSZMediaAlbumActivity.EXTRA_MAX_COUNT, config.getAlbumConfig().getMaxCount());
        activity.startActivity(intent);
    }

    /** The album page's answer: the picked files, in selection order. */
    void onPicked(Context context, String jobId, List<Uri> picked) {
        SSZMediaGlobalConfig config = jobs.get(jobId);
        SSZMediaCallBack observer = observers.get(jobId);
        if (config == null || observer == null || picked.isEmpty()) {
            return;
        }
        // The files are copied and compressed off the main thread; the observer hears of them on it.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File folder = new File(context.getFilesDir(), config.getGeneralConfig().getMediaFolderName());
            folder.mkdirs();
            int maxCount = Math.max(1, config.getAlbumConfig().getMaxCount());
            List<SSZMediaResultFile> files = new ArrayList<>();
            for (int i = 0; i < picked.size() && i < maxCount; i++) {
                Uri uri = picked.get(i);
                String type = context.getContentResolver().getType(uri);
                if (type == null) {
                    type = java.net.URLConnection.guessContentTypeFromName(uri.getPath());
                }
                boolean video = type != null ? type.startsWith("video/") : uri.toString().endsWith(".mp4");
                File copy = new File(folder, jobId + "_" + i + (video ? ".mp4" : ".img"));
                if (!copy(context, uri, copy)) {
                    continue;
                }
                String cover = video ? saveCover(copy, new File(folder, jobId + "_" + i + "_cover.jpg")) : null;
                files.add(new SSZMediaResultFile(i, video, Uri.fromFile(copy).toString(), cover));
            }
            main.post(() -> observer.mediaDidCompleteFromPage(jobId, new SSZMediaResult(files)));
            SSZMediaExportConfig export = config.getExportConfig();
            for (SSZMediaResultFile file : files) {
                if (file.isVideo()) {
                    file.setCompressed(file.getOriginalUri(), file.getVideoCoverOriginalUri());
                    main.post(() -> observer.mediaDidCompleteCompress(jobId, file, 0));
                } else {
                    File out = new File(folder, jobId + "_" + file.getSourceIndex() + "_compressed.jpg");
                    boolean done = compressPicture(new File(Uri.parse(file.getOriginalUri()).getPath()), out, export);
                    if (done) {
                        file.setCompressed(Uri.fromFile(out).toString(), null);
                    }
                    main.post(() -> observer.mediaDidCompleteCompress(jobId, file, done ? 0 : 1));
                }
            }
            main.post(() -> observer.mediaDidReceiveEvent(jobId, EVENT_COMPRESS_COMPLETED, null));
        }, "SSZMediaManager").start();
    }

    private static boolean copy(Context context, Uri uri, File to) {
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(to)) {
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String saveCover(File video, File cover) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getPath());
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return "";
            }
            try (OutputStream out = new FileOutputStream(cover)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return Uri.fromFile(cover).toString();
        } catch (Exception e) {
            return "";
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static boolean compressPicture(File in, File out, SSZMediaExportConfig export) {
        Bitmap bitmap = BitmapFactory.decodeFile(in.getPath());
        if (bitmap == null) {
            return false;
        }
        int maxWidth = export.getPictureMaxWidth();
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
            int height = Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth());
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
        }
        try (OutputStream stream = new FileOutputStream(out)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, export.getPictureQuality(), stream);
        } catch (Exception e) {
            return false;
        }
    }
}
