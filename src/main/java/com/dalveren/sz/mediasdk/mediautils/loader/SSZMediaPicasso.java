package com.dalveren.sz.mediasdk.mediautils.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * The media SDK's Picasso: one instance for the app, which also loads local music covers from
 * "audioimg:PATH?songid=..&albumid=.." (the picture embedded in the audio file) and the album's video
 * thumbnails from "video:PATH?id=.." (the video's first frame).
 */
public final class SSZMediaPicasso {
    private static volatile Picasso instance;

    private SSZMediaPicasso() {
    }

    public static Picasso with(Context context) {
        if (instance == null) {
            synchronized (SSZMediaPicasso.class) {
                if (instance == null) {
                    instance = new Picasso.Builder(context.getApplicationContext())
                            .addRequestHandler(new AudioCoverRequestHandler())
                            .addRequestHandler(new VideoFrameRequestHandler())
                            .build();
                }
            }
        }
        return instance;
    }

    static final class AudioCoverRequestHandler extends RequestHandler {
        @Override
        public boolean canHandleRequest(Request data) {
            return data.uri != null && "audioimg".equals(data.uri.getScheme());
        }

        @Override
        public Result load(Request request, int networkPolicy) throws IOException {
            String spec = request.uri.getSchemeSpecificPart();
            int query = spec.indexOf('?');
            String path = query >= 0 ? spec.substring(0, query) : spec;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                byte[] picture = retriever.getEmbeddedPicture();
                Bitmap bitmap = picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
                if (bitmap == null) {
                    throw new IOException("no cover in " + path);
                }
                return new Result(bitmap, Picasso.LoadedFrom.DISK);
            } catch (RuntimeException e) {
                throw new IOException(e);
            } finally {
                retriever.release();
            }
        }
    }

    static final class VideoFrameRequestHandler extends RequestHandler {
        @Override
        public boolean canHandleRequest(Request data) {
            return data.uri != null && "video".equals(data.uri.getScheme());
        }

        @Override
        public Result load(Request request, int networkPolicy) throws IOException {
            String spec = request.uri.getSchemeSpecificPart();
            int query = spec.indexOf('?');
            String path = query >= 0 ? spec.substring(0, query) : spec;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                Bitmap frame = retriever.getFrameAtTime();
                if (frame == null) {
                    throw new IOException("no frame in " + path);
                }
                return new Result(frame, Picasso.LoadedFrom.DISK);
            } catch (RuntimeException e) {
                throw new IOException(e);
            } finally {
                retriever.release();
            }
        }
    }
}
