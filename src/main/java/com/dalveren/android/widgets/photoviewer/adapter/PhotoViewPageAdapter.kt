/*
 * Backs a ViewPager with one page per PhotoData entry, each page inflated from a layout holding a
 * zoomable photo view, a background image view and a spinning loading indicator. instantiateItem
 * caches a ViewHolder per position, attaches its root view, starts the indicator, optionally loads
 * a thumbnail into the background view, then loads the full photo. Loads and their callbacks are
 * launched in the context's lifecycle scope when it is a ComponentActivity or Fragment; with any
 * other context nothing is launched. Callbacks switch the page between loaded and failed states by
 * toggling view visibility.
 */
package com.dalveren.android.widgets.photoviewer.adapter

import android.content.Context
import android.net.Uri
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter

import imaging.ImageLoadCallback

import app.logging2.LogManager

import com.pellavio.android.image.service.AsyncImageView
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.widgets.photoviewer.data.PhotoData
import com.dalveren.android.widgets.photoviewer.widgets.PhotoDraweeView

import kotlinx.coroutines.launch

import com.dalveren.foody.driver.id.R

class PhotoViewPageAdapter(private val context: Context, private val photoDataList: List<PhotoData>, private val needShowFailStatus: Boolean) : PagerAdapter() {
    private var clickListener: OnPhotoClickListener? = null
    /**
     * Keyed by pager position; destroyItem never removes entries, so a revisited position reuses
     * its inflated views.
     */
    private val viewHolders by LazyFactory.create { SparseArray<ViewHolder>() }

    /**
     * A single Animation instance is shared by every page's loading indicator.
     */
    private val fadeInAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.loading).apply {
        interpolator = LinearInterpolator()
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        // Only detaches the page from the container; its holder stays cached for the next
        // instantiateItem at this position.
        viewHolders[position]?.rootView?.let { container.removeView(it) }
    }

    private fun createViewHolder(): ViewHolder {
        val rootView = LayoutInflater.from(context).inflate(R.layout.photo_item, null)
        return ViewHolder(
            rootView,
            rootView.findViewById(R.id.iv_photo),
            rootView.findViewById(R.id.iv_bg),
            rootView.findViewById(R.id.iv_loading)
        )
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val viewHolder = viewHolders[position] ?: createViewHolder()  // Create a new view holder if there isn't one for this position yet
        viewHolders.put(position, viewHolder)
        val rootView = viewHolder.rootView
        val drawView = viewHolder.photoView

        container.addView(rootView)

        // The listener is read at click time, so one set after the page exists still receives
        // taps.
        rootView?.setOnClickListener { clickListener?.onClick() }
        drawView?.setOnPhotoTapListener { _, _, _ -> clickListener?.onClick() }

        startLoadingAnimation(viewHolder.processBar)

        // The thumbnail is requested before the full photo so the background view can fill while
        // the larger image loads.
        loadThumbnailIfNeeded(photoDataList[position], viewHolder)

        loadPhoto(photoDataList[position], viewHolder, false)

        // The root view itself is the page key, matched by isViewFromObject.
        return rootView
    }

    private fun getLifecycleScope(): LifecycleCoroutineScope? {
        val owner: Any = context
        if (owner is ComponentActivity) {
            return owner.lifecycleScope
        } else if (owner is Fragment) {
            return owner.lifecycleScope
        }
        return null
    }

    private fun hideImage(view: ImageView) {
        view.clearAnimation()
        view.visibility = View.GONE
    }

    private fun loadPhoto(photoData: PhotoData, viewHolder: ViewHolder, isThumb: Boolean) {
        var url = photoData.url
        var photoType = photoData.photoType

        if (isThumb) {
            url = photoData.thumbUrl
            photoType = photoData.thumbPhotoType
        }

        val source = when (photoType) {
            1 -> "asset:///"
            2 -> "file://"
            else -> ""
        }

        // An empty url starts no load, so the loading indicator keeps spinning on that page.
        if (url.isEmpty()) {
            return
        }

        val uri = Uri.parse(source + url)
        loadImageByUri(viewHolder, uri, isThumb)
    }

    private fun loadImageByUri(viewHolder: ViewHolder, uri: Uri, isThumb: Boolean) {
        // Thumbnails go to the background view and full photos to the zoomable photo view.
        val view = if (isThumb) viewHolder.bgView else viewHolder.photoView

        runInLifecycleScope {
            view.loadUri(uri, listener = object : ImageLoadCallback {
                override fun onLoaded(origWidth: Int, origHeight: Int, adjWidth: Int, adjHeight: Int) {
                    LogManager.debug("PhotoViewPageAdapter") { "$origWidth:$origHeight:$adjWidth:$adjHeight:$uri" }
                    // The result is relaunched in the lifecycle scope, so view changes run on its
                    // main dispatcher.
                    runInLifecycleScope {
                        // When the target is a PhotoDraweeView it is given the original image
                        // size.
                        if (view is PhotoDraweeView) {
                            view.update(origWidth, origHeight)
                        }
                        showLoadedState(viewHolder, isThumb)
                    }
                }

                override fun onFailure(t: Throwable?) {
                    LogManager.debug("PhotoViewPageAdapter") { "onFailure:$uri:${t?.message}" }
                    runInLifecycleScope {
                        // Thumbnail failures are ignored; only a failed full photo changes the
                        // page state.
                        if (!isThumb) {
                            showLoadFailure(viewHolder)
                        }
                    }
                }
            })
        }
    }

    // Photo type 3 also has a thumbnail, which is loaded into the background view first
    private fun loadThumbnailIfNeeded(photoData: PhotoData, viewHolder: ViewHolder) {
        if (photoData.photoType == 3) {
            loadPhoto(photoData, viewHolder, true)
        }
    }

    private fun showLoadFailure(viewHolder: ViewHolder) {
        // A failed full photo hides the photo view.
        viewHolder.photoView.visibility = View.GONE

        // Without the fail status, the indicator keeps running and the background view is left as
        // it was.
        if (!needShowFailStatus) {
            return
        }

        hideImage(viewHolder.processBar)
        viewHolder.bgView.visibility = View.VISIBLE
        viewHolder.bgView.loadResId(R.drawable.load_failed)
    }

    private fun showLoadedState(viewHolder: ViewHolder, isThumb: Boolean) {
        // A loaded thumbnail changes nothing, so the page only leaves its loading state when the
        // full photo arrives.
        if (isThumb) {
            return
        }

        hideImage(viewHolder.processBar)
        viewHolder.bgView.visibility = View.GONE
        viewHolder.photoView.visibility = View.VISIBLE
    }

    override fun getCount(): Int {
        return photoDataList.size
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view == any
    }

    fun resetZoom(lastPosition: Int) {
        viewHolders[lastPosition]?.apply {
            // Zoom is reset only when the full photo is showing, not on a failed or still-loading
            // page.
            if (photoView != null && photoView.visibility == View.VISIBLE) {
                photoView.resetScale()
            }
        }
    }

    private fun startLoadingAnimation(view: ImageView) {
        view.startAnimation(fadeInAnimation)
        view.visibility = View.VISIBLE
    }

    private fun runInLifecycleScope(block: () -> Unit) {
        // With no lifecycle scope the block is dropped, so neither loads nor their callbacks run.
        getLifecycleScope()?.launch { block() }
    }

    fun setOnPhotoClickListener(listener: OnPhotoClickListener?) {
        this.clickListener = listener
    }

    interface OnPhotoClickListener {
        fun onClick()
    }

    data class ViewHolder(
        val rootView: View,
        val photoView: PhotoDraweeView,
        val bgView: AsyncImageView,
        val processBar: ImageView
    )

    companion object
}
