/*
 * Shows one media item in a fragment: onCreateView reads a MediaItem from the arguments and builds
 * either an image view loaded through Picasso with a size cap, or a full-screen video player kept
 * in the player field. The player field is the state the lifecycle methods share: onResume starts
 * playback, onPause pauses it, onDestroyView releases it, and each step is skipped while the field
 * is null, as it is for image items. Before every start, bindPlayerData hands the player the
 * config chosen by the type of the hosting activity.
 */
package app.preview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalveren.sz.mediasdk.mediautils.loader.SSZMediaPicasso;
import com.dalveren.sz.mediasdk.ui.activity.preview.SSZMediaTemplateFullscreenPreviewActivity;
import com.dalveren.sz.mediasdk.ui.activity.preview.SSZNewMediaPreviewActivity;
import com.dalveren.sz.mediasdk.widget.template.SSZExoPlayerWrapperView;
import com.squareup.picasso.Picasso;

import mediaplayer.PlayerConfigManager;

import playerconfig.PlayerConfig;

import util.color.FileUriUtils;
import util.color.MediaUtils;
import util.color.StringUtils;

import widget.PreviewImageView;

import mediamodel.MediaFileChecker;
import mediamodel.MediaItem;

public class PreviewFragment extends Fragment {
    /**
     * Null until onCreateView builds a video item; image items and fragments without arguments
     * leave it null, which every method here checks before use.
     */
    public SSZExoPlayerWrapperView player;

    /**
     * Looks up the config in PlayerConfigManager with the hosting activity's key; under any other
     * activity, or when getActivity() is null, config stays null and null is still passed to
     * setPlayerConfig.
     */
    public final void bindPlayerData() {
        if (player != null) {
            PlayerConfig config = null;
            if (getActivity() instanceof SSZMediaTemplateFullscreenPreviewActivity) {
                config = PlayerConfigManager.getInstance().getConfig(SSZMediaTemplateFullscreenPreviewActivity.playerConfigKey);
            } else if (getActivity() instanceof SSZNewMediaPreviewActivity) {
                config = PlayerConfigManager.getInstance().getConfig(SSZNewMediaPreviewActivity.playerConfigKey);
            }
            player.setPlayerConfig(config);
        }
    }

    /**
     * Loads srcPath into imageView at high priority, resizing so the longer displayed side is at
     * most 2500; a null or empty path loads nothing.
     */
    public final void loadScaledImage(Context context, ImageView imageView, String srcPath) {
        if (!StringUtils.isNullOrEmpty(srcPath)) {
            int degree = MediaUtils.getRotationDegree(srcPath);
            boolean rotate = false;
            // Only quarter turns swap the sides as displayed; 0 and 180 keep the stored width and
            // height.
            if (degree == 90 || degree == 270) {
                rotate = true;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes only the header, filling outWidth and outHeight without allocating pixels;
            // if the file cannot be decoded both stay -1, neither branch below matches, and the
            // image loads unscaled.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options);
            int width;
            int height;
            final int maxWidth = 2500;
            final int maxHeight = 2500;
            // Dimensions are swapped for images rotated by 90 or 270 degrees
            if (rotate) {
                width = options.outHeight;
                height = options.outWidth;
            } else {
                width = options.outWidth;
                height = options.outHeight;
            }

            // Only the longer side is capped; both stay 0 when no scaling is needed
            int sampledWidth = 0;
            int sampledHeight = 0;
            // Keeps the aspect ratio, multiplying before dividing so integer division loses less:
            // a 4000 x 3000 image gives 2500 x (2500 * 3000 / 4000) = 2500 x 1875.
            if (width > height && width > maxWidth) {
                sampledWidth = maxWidth;
                sampledHeight = maxWidth * height / width;
            } else if (width < height && height > maxHeight) {
                sampledHeight = maxHeight;
                sampledWidth = maxHeight * width / height;
            }

            // Zero means no cap was applied, so Picasso decodes at the image's own size.
            if (sampledWidth == 0 || sampledHeight == 0) {
                SSZMediaPicasso.with(context).load(FileUriUtils.fromPath(srcPath)).priority(Picasso.Priority.HIGH).into(imageView);
            } else {
                // With onlyScaleDown, Picasso applies the resize only when the decoded image is
                // larger than the target, so it never enlarges.
                SSZMediaPicasso.with(context).load(FileUriUtils.fromPath(srcPath)).priority(Picasso.Priority.HIGH).resize(sampledWidth, sampledHeight).onlyScaleDown().into(imageView);
            }
        }
    }

    /**
     * Rebinds the config before every start, so playback always uses the config currently held for
     * the host activity.
     */
    public void resumePlayback() {
        if (player != null) {
            bindPlayerData();
            player.startPlay();
        }
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The MediaItem arrives as a Parcelable under the key "SSZPreviewFragment"; with no
        // arguments or no item, the base Fragment view is returned instead.
        if (getArguments() != null) {
            MediaItem file = getArguments().getParcelable("SSZPreviewFragment");
            if (file != null) {
                Context context = inflater.getContext();
                FrameLayout layout = new FrameLayout(context);
                // Media type 1 takes the image path and 2 the video path; any other type returns
                // the empty FrameLayout.
                if (MediaFileChecker.getMediaType(file.getMimeType()) == 1) {
                    PreviewImageView ivPreviewImage = new PreviewImageView(context);
                    layout.addView(ivPreviewImage, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                            Gravity.CENTER_HORIZONTAL));
                    loadScaledImage(context, ivPreviewImage, file.getPath());

                } else if (MediaFileChecker.getMediaType(file.getMimeType()) == 2) {
                    player = new SSZExoPlayerWrapperView(context);
                    player.setDataSource(file.getPath(), true);
                    player.setTouchEnabled(false);
                    player.setLoadingEnabled(false);
                    player.setStartPlayWithCache(false);

                    layout.addView(player, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                            Gravity.CENTER));
                    // The params read back are the ones just passed to addView, so this replaces
                    // MATCH_PARENT with the screen width and height from MediaUtils.
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) player.getLayoutParams();
                    lp.width = MediaUtils.getScreenWidth(getActivity());
                    lp.height = MediaUtils.getScreenHeight(getActivity());
                    player.setLayoutParams(lp);
                }

                return layout;
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (player != null) {
            // The field keeps the released instance; a later onCreateView for a video item
            // replaces it.
            player.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // The base onPause runs first, then playback pauses; onResume restarts it through
        // resumePlayback.
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumePlayback();
    }
}
