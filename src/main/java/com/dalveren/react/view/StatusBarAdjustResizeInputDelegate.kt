package com.dalveren.react.view

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.dalveren.android.foody.kit.ui.StatusBarHelper

/**
 * 解决android:windowTranslucentNavigation="true", 跟键盘交互的时候"BUG":
 * 1. 布局应该往上面移动的时候,实际布局是往下面移动的
 * 2. 弹出键盘的时候, 键盘和布局之间有个无可明状的空隙(实际还是状态栏那部分是空(透明)的)
 */
class StatusBarAdjustResizeInputDelegate(
    val context:Activity,
    private val rootLayout: View,
    private val rootChild: View) {

  private var viewTreeObserver: ViewTreeObserver? = null
  private val listener: ViewTreeObserver.OnGlobalLayoutListener =
      ViewTreeObserver.OnGlobalLayoutListener {
        resizeChildOfContent()
      }
  private val contentAreaOfWindowBounds = Rect()
  private var usableHeightPrevious: Int = 0
  private var includeStatusBarHeight : Int = -1

  /**
   * 1.不自己重绘, 直接重新调整rootChild高度, 不能用rootLayout(这个rootLayout表示最外层)
   * 2.由于这里要自己手动布局(因为键盘高于2部分, 输入法 + 底部)
   * 3.所以由于设置了fitsSystemWindows,需要把用来布局的rootChild布局到状态栏下面一点的位置
   */
  private fun resizeChildOfContent() {

    // Runs on every global layout pass while registered. rootChild is resized instead of
    // rootLayout, which is the outermost view.
    rootLayout.getWindowVisibleDisplayFrame(contentAreaOfWindowBounds)

    // Take the max of top value of contentAreaOfWindowBounds and statusHeight
    // This will take care of translucent and non-translucent workflows
    val statusHeight = StatusBarHelper.getStatusBarHeight(context)
    // Covers translucent and opaque status bars. For example, a frame top of 0 with a 72 px status
    // bar gives 72.
    val top = Math.max(contentAreaOfWindowBounds.top, statusHeight)

    // When the visible frame plus the top offset exceeds the root's measured height,
    // the frame height alone is used
    var usableHeightNow = contentAreaOfWindowBounds.height() + top
    // Set to 1 when frame height plus top exceeds rootLayout's height. For example, 1950 + 72 >
    // 2000 gives 1 and a height of 1950, while 1900 + 72 gives 0 and a height of 1972.
    includeStatusBarHeight = if (usableHeightNow > rootLayout.measuredHeight) 1 else 0

    if (includeStatusBarHeight == 1) {
      usableHeightNow = contentAreaOfWindowBounds.height()
    }
    // requestLayout fires this listener again, so without this check every pass would re-layout.
    if (usableHeightNow != usableHeightPrevious) {//校验一下高度变了才重新赋值
      // 重新指定高度
      rootChild.layoutParams.height = usableHeightNow
      // The top is never positive, so rootChild starts under the status bar.
      rootChild.layout(contentAreaOfWindowBounds.left, contentAreaOfWindowBounds.top - top, contentAreaOfWindowBounds.right, contentAreaOfWindowBounds.bottom)
      rootChild.requestLayout()
      // Update usableHeightPrevious for next call
      usableHeightPrevious = usableHeightNow
    }
  }

  fun onPause() {
    // Calls on a dead ViewTreeObserver throw IllegalStateException.
    viewTreeObserver = rootLayout.viewTreeObserver
    if (viewTreeObserver != null && viewTreeObserver!!.isAlive) {
      viewTreeObserver?.removeOnGlobalLayoutListener(listener)
    }
  }

  fun onResume() {
    // A dead observer cannot take listeners, so fetch the view's current one.
    if (viewTreeObserver == null || !viewTreeObserver!!.isAlive) {
      viewTreeObserver = rootLayout.viewTreeObserver
    }
    viewTreeObserver?.addOnGlobalLayoutListener(listener)
  }

  fun onDestroy() {
    // This only drops the reference; the listener is removed in onPause.
    viewTreeObserver = null
  }
}
