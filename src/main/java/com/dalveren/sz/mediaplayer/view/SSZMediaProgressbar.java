/*
 * A ProgressBar that holds off showing itself for 200 ms after it is made VISIBLE, so brief
 * loading phases never flash a spinner. Hiding it cancels any pending show. getVisibility reports
 * the last requested value, not the value on screen. The delayed show runs on the main looper
 * through a runnable that holds the bar only weakly.
 */
package com.dalveren.sz.mediaplayer.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class SSZMediaProgressbar extends ProgressBar {
   /**
    * Only a weak reference to the bar is held, so a task still queued on the main handler does not
    * keep the view alive.
    */
   public Runnable showTask = new ShowRunnable(this);
   public Handler handler = new Handler(Looper.getMainLooper());
   /**
    * Starts at 0, which equals View.VISIBLE, until setVisibility is first called.
    */
   public int visibility;

   public SSZMediaProgressbar(Context context,
            @Nullable AttributeSet attrs) {
      super(context, attrs);
   }

   /**
    * 默认情况下，progress bar 会在使用 setVisibility 之后 立即进行显示，那么在播放刚开始，会出现一个很短暂的loading显示很不好看
    * 此处将 progress 的显示时，由此方法来进行控制。只有在延迟200毫秒之后，progres 的visibilty 还是处于显示状态（VISIBLE）
    * 之后才会显示，其他情况下，会取消延迟显示并直接设置 visibility。
    */
   @Override
   public void setVisibility(int visibility) {
      if (visibility == View.VISIBLE) {
         this.visibility = visibility;
         // Earlier tasks are not removed first, so repeated VISIBLE calls queue several tasks. Any
         // of them that runs only shows the bar.
         handler.postDelayed(showTask, 200);
      } else {
         this.visibility = visibility;
         // Removes every queued show task, so VISIBLE followed by GONE within 200 ms never shows
         // the bar.
         handler.removeCallbacks(showTask);
         super.setVisibility(visibility);
      }
   }

   public static void runShow(SSZMediaProgressbar progressBar) {
      progressBar.showImmediately();
   }

   public final void showImmediately() {
      // Calls the ProgressBar implementation directly, skipping the delay in the override above.
      super.setVisibility(View.VISIBLE);
   }

   /**
    * 此处的visibility 的值不一定真实，因为通过 setVisibility 后，在200毫秒的时间里面来，会有可能进行了 setvisibiity 操作
    * 但是没有进行实际显示（在200毫秒之内进行setVisibilty）
    */
   @Override
   public int getVisibility() {
      return visibility;
   }

   public static class ShowRunnable implements Runnable {
      public WeakReference<SSZMediaProgressbar> progressBarRef;
      public ShowRunnable(SSZMediaProgressbar progressBar) {
         this.progressBarRef = new WeakReference<>(progressBar);
      }

      @Override
      public void run() {
         if (progressBarRef != null) {
            SSZMediaProgressbar progressBar = this.progressBarRef.get();
            if (progressBar != null) {
               SSZMediaProgressbar.runShow(progressBar);
            }
         }
      }
   }
}
