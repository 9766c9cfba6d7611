/*
 * A FrameLayout that hosts a video renderer view, binds an ExoPlayer to it, and shows loading and
 * error state over it. The constructor reads the surface type and the controller and buffering
 * flags from styled attributes, then inflates the layout. setPlayer moves the shared listener from
 * the old player to the new one and refreshes the overlays. When the new player has a video
 * component, it builds the renderer through setupRenderer and hands that component to it. A video
 * path or sticker renders given before any renderer exists are held and replayed once
 * setupRenderer runs. PlayerListener callbacks feed playback state and video size back into the
 * view through static helpers.
 */
package com.dalveren.sz.mediaplayer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.video.VideoListener;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ExoPlayer;

import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.List;

import com.google.android.exoplayer2.text.TextOutput;

import render.SphericalRenderer;
import render.SurfaceRenderer;
import render.TextureRenderer;
import render.VideoRenderer;

import com.dalveren.foody.driver.id.R;

import frame.FrameListener;

public class SSZMediaVideoPlayerView extends FrameLayout {
   /**
    * One object serves as both the player event listener and the video listener, so setPlayer has
    * to detach it from both.
    */
   public final PlayerListener playerListener = new PlayerListener();

   /**
    * Chooses the renderer in setupRenderer: 1 is texture, 2 is spherical, 3 is surface. Any other
    * value creates no renderer.
    */
   public int surfaceType;
   public List<FrameListener> stickerRenders;
   public boolean useController;
   public boolean showBuffering;
   public TextView errorText;
   public SSZMediaProgressbar loadingProgress;
   public VideoRenderer renderer;
   public int bufferState;
   public boolean shutterEnabled;
   public boolean artworkEnabled;
   /**
    * The pendingUrl and pendingFlag fields hold setVideoPath arguments until a renderer exists.
    */
   public String pendingUrl;
   public boolean pendingFlag;
   @Nullable
   public ExoPlayer player;
   @Nullable
   public CharSequence customErrorMessage;
   /**
    * pixelRatio is filled with unappliedRotationDegrees in onVideoSizeChanged. videoWidth is
    * already scaled by the pixel ratio.
    */
   public int videoWidth, videoHeight, pixelRatio;

   public SSZMediaVideoPlayerView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public SSZMediaVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
      // The one-argument and two-argument-style constructors both end up with surface type 2, the
      // spherical renderer.
      this(context, attrs, defStyleAttr, 2);
   }

   /**
    * @param surfaceType 默认显示类型
    */
   public SSZMediaVideoPlayerView(Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int surfaceType) {
      super(context, attrs, defStyleAttr);
      this.surfaceType = surfaceType;
      if (attrs != null) {
         Resources.Theme theme = context.getTheme();
         TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.SSZMediaVideoPlayerView, 0, 0);
         try {
            // Each attribute falls back to the current field value: the constructor argument for
            // surfaceType, and false for the two flags.
            this.surfaceType = a.getInt(R.styleable.SSZMediaVideoPlayerView_surfaceType, surfaceType);
            this.useController = a.getBoolean(R.styleable.SSZMediaVideoPlayerView_useController, useController);
            this.showBuffering = a.getBoolean(R.styleable.SSZMediaVideoPlayerView_showBuffering, showBuffering);
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            // Recycled in finally, so the TypedArray is released even when reading an attribute
            // throws.
            a.recycle();
         }
      }
      LayoutInflater.from(context).inflate(R.layout.ssz_media_video_player_view, this);
      this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
      // Left null if the layout has no such id. updateBufferingView checks for that.
      this.loadingProgress = findViewById(R.id.loading_progress);
      // Bufferstate 2 shows loading whenever player.getPlaybackState() is 2; 1 also needs player.getPlayWhenReady() (see
      // updateBufferingView).
      this.bufferState = 2;
      this.shutterEnabled = true;
      this.artworkEnabled = true;
   }

   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
      // With no player, or when player.isPlayingAd() is false, key events are not passed to children and are
      // reported unhandled.
      return this.player != null && this.player.isPlayingAd() ? super.dispatchKeyEvent(event) : false;
   }

   public final void setupRenderer() {
      // Type 2 tears down and replaces any existing renderer on every call. Types 1 and 3 keep an
      // existing one. The view is added at index 0, beneath the inflated children.
      if (this.surfaceType == 2) {
         if (renderer != null) {
            removeView(renderer.getView());
            renderer.release();
         }
         renderer = new SphericalRenderer(getContext());
         LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
         addView(renderer.getView(), 0, lp);
      } else if (this.surfaceType == 1) {
         if (renderer == null) {
            renderer = new TextureRenderer(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(renderer.getView(), 0, lp);
         }
      } else if (surfaceType == 3) {
         if (renderer == null) {
            renderer = new SurfaceRenderer(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(renderer.getView(), 0, lp);
         }
      }
      // Replays a path or sticker list that arrived before the renderer existed. Both setters
      // clear their cache once a renderer takes the value.
      if (!TextUtils.isEmpty(pendingUrl)) {
         setVideoPath(pendingUrl, pendingFlag);
      }
      if (stickerRenders != null) {
         setStickerRenders(stickerRenders);
      }
   }

   public void hideSurface(boolean hide) {
      if (renderer != null) {
         renderer.setSurfaceHidden(hide);
      }
      // Only hiding changes the view's visibility. Passing false unhides the surface but does not
      // set this view back to VISIBLE.
      if (hide) {
         setVisibility(INVISIBLE);
      }
   }

   public void releaseRenderer() {
      if (renderer != null) {
         renderer.release();
      }
   }

   public void setRenderRotation(int rotation) {
      if (renderer != null) {
         renderer.setRenderRotation(rotation);
      }
   }

   public void setRenderMode(int renderMode) {
      if (renderer != null) {
         renderer.setRenderMode(renderMode);
      }
   }

   public void setStickerRenders(List<FrameListener> stickerRenders) {
      if (renderer != null) {
         renderer.setStickerRenders(stickerRenders);
         this.stickerRenders = null;
      } else {
         this.stickerRenders = stickerRenders;
      }
   }

   public void setVideoPath(String url, boolean needToRelease) {
      if (renderer != null) {
         renderer.setVideoPath(url, needToRelease);
         // Only the URL is cleared. The stale pendingFlag is read only while pendingUrl is
         // non-empty.
         pendingUrl = null;
      } else {
         this.pendingUrl = url;
         this.pendingFlag = needToRelease;
      }
   }

   public void setVideoSize(int videoWidth, int videoHeight, int rotationDegrees) {
      if (renderer != null) {
         renderer.setVideoSize(videoWidth, videoHeight, rotationDegrees);
      }
   }

   @Override
   public void setVisibility(int visibility) {
      super.setVisibility(visibility);
      // Passes the same visibility on to the renderer when the renderer is itself a View.
      if (renderer != null && renderer instanceof View) {
         View view = (View) this.renderer;
         if (view != null) {
            view.setVisibility(visibility);
         }
      }
   }

   @SuppressLint("ClickableViewAccessibility")
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      if (this.player != null && this.useController) {
         // Action 0 is MotionEvent.ACTION_DOWN and 1 is ACTION_UP. An UP with no matching DOWN
         // falls through to default and returns false.
         switch(event.getAction()) {
            case 0:
               this.pressed = true;
               return true;
            case 1:
               if (this.pressed) {
                  this.pressed = false;
                  this.performClick();
                  return true;
               }
            default:
               return false;
         }
      } else {
         return false;
      }
   }

   @Override
   public boolean onTrackballEvent(MotionEvent ev) {
      // Trackball events are consumed under the same condition as touches, a player plus
      // useController.
      if (this.isUseController() && this.player != null) {
         return true;
      } else {
         return false;
      }
   }

   @Override
   public boolean performClick() {
      return super.performClick();
   }

   public final boolean isUseController() {
      return this.useController;
   }

   public void setCustomErrorMessage(@Nullable CharSequence message) {
      this.customErrorMessage = message;
      this.updateErrorText();
   }

   public boolean pressed;

   public void setPlayer(@Nullable ExoPlayer player) {
      // Both checks throw IllegalStateException or IllegalArgumentException unless this runs on
      // the main thread and the player's application looper is the main looper.
      com.google.android.exoplayer2.util.Assertions.checkState(Looper.myLooper() == Looper.getMainLooper());
      com.google.android.exoplayer2.util.Assertions.checkArgument(player == null || player.getApplicationLooper() == Looper.getMainLooper());
      // Passing the player that is already set does nothing, so listeners are never added twice to
      // the same player.
      if (this.player != player) {
         if (this.player != null) {
            this.player.removeListener((Player.EventListener) this.playerListener);
            ExoPlayer.VideoComponent oldVideoComponent = this.player.getVideoComponent();
            if (oldVideoComponent != null) {
               oldVideoComponent.removeVideoListener(this.playerListener);
            }
         }
         this.player = player;
         // The overlays are refreshed before listeners attach. With a null player the spinner is
         // hidden, and the error text is cleared unless a custom message is set.
         this.updateBufferingView();
         this.updateErrorText();
         this.updateControls(true);
         if (player != null) {
            ExoPlayer.VideoComponent newVideoComponent = player.getVideoComponent();
            if (newVideoComponent != null) {
               // Runs before renderer.setPlayer so a renderer exists. For surface type 2 this also
               // replaces the previous spherical renderer.
               setupRenderer();
               renderer.setPlayer(newVideoComponent);
               newVideoComponent.addVideoListener(this.playerListener);
            }
            player.addListener((Player.EventListener) this.playerListener);
         }
      }
   }

   public final void updateControls(boolean b) {

   }

   public final void updateBufferingView() {
      if (this.loadingProgress != null && this.showBuffering) {
         // Example: playback state 2 with bufferState 2 asks for VISIBLE, which the progress bar
         // delays by 200 ms. With bufferState 1 and playWhenReady false it asks for GONE, which
         // hides the bar at once and cancels any pending show.
         boolean isBuffering = this.player != null && this.player.getPlaybackState() == 2 && (this.bufferState == 2 || this.bufferState == 1 && this.player.getPlayWhenReady());
         this.loadingProgress.setVisibility(isBuffering ? VISIBLE : GONE);
      }
   }

   public final void updateErrorText() {
      if (this.errorText != null) {
         // A custom message wins over the player's getPlayerError().
         if (this.customErrorMessage != null) {
            this.errorText.setText(this.customErrorMessage);
            this.errorText.setVisibility(VISIBLE);
         } else {
            // Without a player there is no error to show, so the text is hidden.
            Exception e = this.player != null ? this.player.getPlayerError() : null;
            if (e != null) {
               this.errorText.setText(e.getMessage());
               this.errorText.setVisibility(VISIBLE);
            } else {
               this.errorText.setVisibility(GONE);
            }
         }
      }

   }

   public static void applyControllerVisibility(SSZMediaVideoPlayerView view, boolean b) {
      view.updateControls(b);
   }
   public static void refreshBuffering(SSZMediaVideoPlayerView view) {
      view.updateBufferingView();
   }
   public static void refreshErrorText(SSZMediaVideoPlayerView view) {
      view.updateErrorText();
   }
   public static int getVideoWidth(SSZMediaVideoPlayerView view) {
      return view.videoWidth;
   }
   /**
    * The static setters return the value they assign, so a call can be used inline.
    */
   public static int setVideoWidth(SSZMediaVideoPlayerView view, int validWidth) {
      return view.videoWidth = validWidth;
   }
   public static int getVideoHeight(SSZMediaVideoPlayerView view) {
      return view.videoHeight;
   }
   public static int setVideoHeight(SSZMediaVideoPlayerView view, int validHeight) {
      return view.videoHeight = validHeight;
   }
   public static int setPixelRatio(SSZMediaVideoPlayerView view, int ratio) {
      return view.pixelRatio = ratio;
   }

   public final class PlayerListener implements Player.EventListener, TextOutput, VideoListener, OnLayoutChangeListener {
      public PlayerListener() {
      }

      public void onLayoutChange(View view,
               int left,
               int top,
               int right,
               int bottom,
               int oldLeft,
               int oldTop,
               int oldRight,
               int oldBottom) {

      }

      public void onCues(List<com.google.android.exoplayer2.text.Cue> cues) {
      }

      public void onRenderedFirstFrame() {
      }

      public void onPositionDiscontinuity(int reason) {
      }

      public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
         // Every playback state or playWhenReady change refreshes both the spinner and the error
         // text.
         SSZMediaVideoPlayerView.refreshBuffering(SSZMediaVideoPlayerView.this);
         SSZMediaVideoPlayerView.refreshErrorText(SSZMediaVideoPlayerView.this);
      }

      public void onTracksChanged(TrackGroupArray tracks,
               com.google.android.exoplayer2.trackselection.TrackSelectionArray selections) {
         // Routes to updateControls(false), whose body is empty.
         SSZMediaVideoPlayerView.applyControllerVisibility(SSZMediaVideoPlayerView.this, false);
      }

      public void onVideoSizeChanged(int width,
               int height,
               int unappliedRotationDegrees,
               float pixelWidthHeightRatio) {
         // Stores the displayed width. For example, width 1440 with ratio 0.75 becomes 1080, and
         // the int cast truncates any fraction. The unscaled height and the rotation then go to
         // setVideoSize, which does nothing while there is no renderer.
         SSZMediaVideoPlayerView.setVideoWidth(SSZMediaVideoPlayerView.this, (int) ((float) width * pixelWidthHeightRatio));
         SSZMediaVideoPlayerView.setVideoHeight(SSZMediaVideoPlayerView.this, height);
         SSZMediaVideoPlayerView.setPixelRatio(SSZMediaVideoPlayerView.this, unappliedRotationDegrees);
         setVideoSize(SSZMediaVideoPlayerView.getVideoWidth(SSZMediaVideoPlayerView.this), SSZMediaVideoPlayerView.getVideoHeight(SSZMediaVideoPlayerView.this), unappliedRotationDegrees);
      }
   }
}
