/*
 * Holder for the chat list's loading row. initView inflates a full-width, centered layout and
 * keeps its spinner image, which getView, setLoadingVisibility and release all depend on, so
 * initView must run first. release prepares a linear rotation animation that starts whenever the
 * spinner is attached to a window and is cleared when it detaches.
 */
package app.chat.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import app.ui.view.ItemViewHolder
import com.dalveren.foody.driver.id.R

/**
 * Loading indicator row for the chat list.
 */
class LoadingItemView
  : ItemViewHolder {

  // These lateinit fields throw if read before initView assigns them.
  private lateinit var mView : View
  private lateinit var mLoadingView: View
  private lateinit var mContext: Context

  fun setLoadingVisibility(visible: Int){
    mLoadingView.visibility = visible
  }

  override fun initView(context : Context){
    this.mContext = context
    this.mView = View.inflate(context, R.layout.chat_list_loading, null)
    val params = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
    params.gravity = Gravity.CENTER
    mView.layoutParams = params
    this.mLoadingView = mView.findViewById(R.id.iv_loading)
  }

  override fun getView(): View {
    return mView
  }

  override fun release() {
    val loadingAnimation = AnimationUtils.loadAnimation(
      mContext,
      R.anim.circle_loading
    )
    loadingAnimation.interpolator = LinearInterpolator()
    // Starting on attach rather than immediately makes the spin restart each time the row
    // re-enters a window.
    mLoadingView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
      override fun onViewAttachedToWindow(v: View) {
        mLoadingView.startAnimation(loadingAnimation)
      }

      override fun onViewDetachedFromWindow(v: View) {
        clearLoadingAnimation()
      }
    })
  }

  fun clearLoadingAnimation() {
    mLoadingView.clearAnimation()
  }

}
