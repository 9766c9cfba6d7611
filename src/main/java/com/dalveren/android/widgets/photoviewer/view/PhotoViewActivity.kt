/*
 * Shows a full-screen, swipeable gallery of the photos described by a JSON string in the launching
 * intent. onCreate sets the layout and then runs init, which parses that JSON into PhotoViewData,
 * hands it to the page adapter and pager, and records the starting page. If parsing gives null,
 * the activity finishes. initListeners then tracks page changes so the adapter can reset zoom on
 * the page being left, and closes the screen when the adapter reports a photo click.
 */
package com.dalveren.android.widgets.photoviewer.view

import android.content.res.Resources
import android.os.Bundle
import android.view.WindowManager

import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.foody.driver.id.R
import com.dalveren.android.widgets.photoviewer.adapter.PhotoViewPageAdapter
import com.dalveren.android.widgets.photoviewer.data.PhotoViewData
import com.dalveren.foody.driver.aop.AOPHelper


import base.BaseActivity

/**
 * Opened through this route path, and callers must put the JSON in the EXTRA_PHOTO_DATA extra.
 */
@Route(path = PhotoViewActivity.ROUTER_PATH)
class PhotoViewActivity : BaseActivity() {

    companion object {
        private const val TAG = "PhotoViewActivity"
        const val ROUTER_PATH = "/base/photo_view"
        /**
         * Intent extra key whose string value is the JSON form of PhotoViewData.
         */
        const val EXTRA_PHOTO_DATA = "photo_data"
    }

    private var mPageAdapter: PhotoViewPageAdapter? = null
    /**
     * Both positions are -1 until init sets them to the opening index.
     */
    private var mLastSelectPosition = -1
    private var mCurrentPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        try {
            setContentView(R.layout.photo_view_activity)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }

        init()
    }

    private fun init() {
        val jsonString = intent?.getStringExtra(EXTRA_PHOTO_DATA)

        // A null result skips the setup below and calls finish() instead.
        var photoViewData = Gsons.default.safelyFromJsonType<PhotoViewData>(jsonString, object: TypeToken<PhotoViewData>() {}.type)
        photoViewData?.let {
            mPageAdapter =
                PhotoViewPageAdapter(this, it.photoDataList, it.isNeedShowFailStatus)
            mvp_viewpager?.adapter = mPageAdapter
            mvp_viewpager?.currentItem = it.currentPosition
            // A limit equal to the list size keeps every page alive; for example, 5 photos gives a
            // limit of 5, which covers all pages from any position.
            mvp_viewpager?.offscreenPageLimit = it.photoDataList.size
            mCurrentPosition = it.currentPosition
            mLastSelectPosition = mCurrentPosition
        } ?: finish()

        // This still runs after finish(), but with mPageAdapter null no click listener is set.
        initListeners()
    }

    private fun initListeners() {
        mvp_viewpager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Resets zoom at the page just left (mCurrentPosition) before the positions shift.
            override fun onPageSelected(position: Int) {
                mPageAdapter?.resetZoom(mCurrentPosition)
                // For example, moving from page 2 to 3 resets page 2, then last becomes 2 and
                // current becomes 3.
                mLastSelectPosition = mCurrentPosition
                mCurrentPosition = position
            }
        })
        // A photo click reported by the adapter closes the viewer.
        mPageAdapter?.setOnPhotoClickListener(object : PhotoViewPageAdapter.OnPhotoClickListener {
            override fun onClick() {
                finish()
            }
        })
    }

}
