/*
 * An abstract Android activity that lets the user pick local images, switch folders through a
 * popup under the title, and optionally add a camera shot; it returns the picks as a JSON string
 * in the result intent. onCreate restores any pending camera Uri, sets the layout and calls init.
 * init wires views, the view model and observers in a fixed order, then asks the subclass for
 * gallery permission. A grant streams media into the adapter in batches, and a denial finishes
 * with code 3. The adapter, gallery view, folder popup and bottom bar all share the one
 * MediaSelectorViewModel instance.
 */
package com.dalveren.sz.drc.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.viewModels
import androidx.annotation.MainThread
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.PopupWindowCompat
import appstate.AppContextHolder
import base.BaseActivity
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.sz.drc.MediaSelectorViewModel
import com.dalveren.sz.drc.bottombar.SelectorBottomBarView
import com.dalveren.sz.drc.gallery.DrcSelectorPictureAdapter
import com.dalveren.sz.drc.gallery.StoryGalleryView
import com.dalveren.sz.drc.mediastore.picture.LocalMedia
import app.grid.DrawableIds
import com.dalveren.foody.driver.id.R
import app.grid.ImageLoader
import app.json.toJsonString
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.logging2.LogManager
import app.media2.MediaSelectorPopup
import mediafolder.LocalMediaFolder
import app.mediaselector.MediaSelectorConfig
import app.threading.HandlerDispatchers
import app.util2.MeasureSpecUtils
import app.util2.StringUtils
import app.util3.ViewUtils

/**
 * Subclasses supply the two permission requests and the image loader; the rest of the flow is
 * fixed here.
 */
abstract class MediaSelectorActivity : BaseActivity() {
    /**
     * Assigned in initGalleryView; the folder observer and the load callbacks use it, which is
     * safe only because init builds views before it registers observers and starts loading.
     */
    lateinit var mPicAdapter: DrcSelectorPictureAdapter
    /**
     * Output Uri of a pending camera capture; it is saved in onSaveInstanceState and restored in
     * onCreate so that onActivityResult can still read the photo if the activity is recreated
     * while the camera app is open.
     */
    private var tempMediaUri: Uri? = null

    private val mediaSelectorViewModel: MediaSelectorViewModel by viewModels()

    /**
     * Created in initFolderPopWindow during initView, and must exist before initViewModels assigns
     * its viewModel.
     */
    lateinit var mFolderPopupWindow: MediaSelectorPopup

    /**
     * These defaults stay in effect when the launching intent carries no EXTRA_PARAM.
     */
    var mMediaSelectorParams: MediaSelectorConfig = MediaSelectorConfig()

    /**
     * Codes used here are 1 for confirm, 2 for close, back or an empty selection, and 3 for a
     * denied permission.
     */
    private fun finishSelf(code: Int) {
        if (AppContextHolder.isDebugEnabled()) {
            mediaSelectorViewModel.getSelectedImages().forEach {
                LogManager.logDebug(TAG) { "selectPhoto ${it.path}" }
            }
        }
        val intent = Intent()
        val bundle = Bundle()
        // The JSON of the selected images and the code are always built, but the caller only sees
        // them on the RESULT_OK path.
        bundle.putString(RESULT_MEDIA_LIST_DATA_KEY, mediaSelectorViewModel.getSelectedImages().toJsonString())
        intent.putExtras(bundle)
        intent.putExtra(RESULT_CODE_KEY, code)
        // Only code 1 passes the intent; every other code sets RESULT_CANCELED with no data, so
        // the extras are dropped.
        if (code == 1) {
            setResult(RESULT_OK, intent)
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    open fun showToast(text: String, duration: Int) {
        Toast.makeText(this, text, duration).show()
    }

    /**
     * The adapter receives this callback rather than the activity, so its toasts go through the
     * overridable showToast.
     */
    private val mToastUtils: ToastCallback = object : ToastCallback {
        override fun onToast(text: String, duration: Int) {
            showToast(text, duration)
        }
    }

    /**
     * Pressing next with nothing selected is treated as a cancel (code 2), not as an empty
     * successful result.
     */
    private fun handleClickComplete() {
        val currentImages = mediaSelectorViewModel.getSelectedImages()
        if (currentImages == null || currentImages.isEmpty()) {
            finishSelf(2)
        } else {
            finishSelf(1)
        }
    }

    /**
     * The order matters: initData must set the config before initView reads showCameraBtn and
     * nextBtnText, and initView creates the adapter and popup that initViewModels and
     * initObservers use.
     */
    private fun init() {
        initData(intent)
        initView()
        initListener()
        initViewModels()
        initObservers()
        // Media loading starts only after the subclass reports the permission result.
        requestOpenGalleryPermission(object : PermissionListener2 {
            override fun onPermissionResult(isGrant: Boolean) {
                if (isGrant) {
                    loadAllMedia()
                } else {
                    handleNoPermissionState()
                }
            }
        })
    }

    private fun initData(intent: Intent?) {
        // This returns early, keeping the default config, when the intent is null or lacks the
        // extra.
        val mediaSelectorParams = intent?.getParcelableExtra<MediaSelectorConfig?>(EXTRA_PARAM) ?: return
        mMediaSelectorParams = mediaSelectorParams
        // The view model is given the config's maxCount as its selection limit.
        mediaSelectorViewModel.setMaxCount(mMediaSelectorParams.maxCount)
    }

    private fun initGalleryView() {
        val galleryView = findViewById<StoryGalleryView>(R.id.storyGallery)
        galleryView?.imageViewLoader = mImageViewLoader
        mPicAdapter = DrcSelectorPictureAdapter(
            this,
            mImageViewLoader,
            mediaSelectorViewModel,
            mToastUtils
        )
        galleryView?.setAdapter(mPicAdapter)

        val takePictureIcon = findViewById<AppCompatImageView>(R.id.iconTakePicture)
        // invisible, rather than gone, keeps the icon's space in the layout, so the top bar does
        // not shift.
        if (mMediaSelectorParams.showCameraBtn) {
            ViewUtils.visible(takePictureIcon)
        } else {
            ViewUtils.invisible(takePictureIcon)
        }
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.closeButton)?.setOnClickListener {
            finishSelf(2)
        }
        val takePictureIcon = findViewById<AppCompatImageView>(R.id.iconTakePicture)
        // The camera handler itself is attached once loading has finished
        ViewUtils.setThrottledClick(takePictureIcon) {
        }
    }

    private fun initObservers() {
        // The bottom bar shows the current selection count each time it changes.
        mediaSelectorViewModel.selectedCount.observe(this) {
            findViewById<SelectorBottomBarView>(R.id.bottomBar).setSize(it)
        }

        // Each folder switch refreshes the title and the empty state, then redraws the whole
        // adapter.
        mediaSelectorViewModel.currentFolderLiveData.observe(this) {
            LogManager.logDebug(TAG) { "folder changes" }
            refreshFolderUI(it)
            mPicAdapter.notifyDataSetChanged()
        }
    }

    private fun initPickTitle() {
        val title = findViewById<RobotoTextView>(R.id.pickTitle)
        title?.text = getString(R.string.drc_pick_title)

        val drawable = resources.getDrawable(DrawableIds.placeholderIcon)
        title?.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        // compoundDrawablePadding takes pixels, so this is 8 px and does not scale with screen
        // density.
        title?.compoundDrawablePadding = TEXT_DRAWABLE_PADDING
    }

    private fun initSelectBottomView() {
        findViewById<RobotoTextView>(R.id.btnNext).setOnClickListener {
            handleClickComplete()
        }
        val nextBtnString = mMediaSelectorParams.nextBtnText
        // A null value keeps the bottom bar's own default label.
        if (nextBtnString != null) {
            findViewById<SelectorBottomBarView>(R.id.bottomBar).setNextButton(nextBtnString)
        }
    }

    private fun initView() {
        // The top bar is padded by the status bar height so its content is not drawn under a
        // translucent status bar.
        if (StatusBarHelper.isTranslucentStatusBar()) {
            val layout = findViewById<LinearLayout>(R.id.topBar)
            val statusBarHeight = StatusBarHelper.getStatusBarHeight()
            layout.setPadding(0, statusBarHeight, 0, 0)
        }
        initPickTitle()
        initGalleryView()
        initFolderPopWindow()
        initSelectBottomView()
    }

    private fun initViewModels() {
        // This must run after initView, because mFolderPopupWindow is lateinit and is assigned
        // there.
        mediaSelectorViewModel.init(this, mMediaSelectorParams)
        findViewById<StoryGalleryView>(R.id.storyGallery).viewModel = mediaSelectorViewModel
        mFolderPopupWindow.viewModel = mediaSelectorViewModel
        findViewById<SelectorBottomBarView>(R.id.bottomBar).viewModel = mediaSelectorViewModel
    }

    /**
     * Called from onLoadComplete. The title click and the real camera handler are attached only
     * here, so the folder list and the camera cannot be used while media is still loading.
     */
    private fun onLoadFinish(isEmpty: Boolean) {
        LogManager.logDebug(TAG) {
            "load finish, isEmpty=$isEmpty, " +
                "start to set click listeners"
        }
        if (isEmpty) {
            // 无数据
            showNoPhotoState()
        }

        findViewById<RobotoTextView>(R.id.pickTitle)?.setOnClickListener {
            showFolderList()
        }
        // 首个相机按钮事件编写
        val takePictureIcon = findViewById<AppCompatImageView>(R.id.iconTakePicture)
        // The final argument of 2000 throttles repeated taps on the camera icon.
        ViewUtils.setThrottledClickListener(takePictureIcon, {
            requestTakePicturePermission(object : PermissionListener2 {
                override fun onPermissionResult(isGrant: Boolean) {
                    if (isGrant) {
                        // The capture Uri is created on the io dispatcher; if it is null, the
                        // launch stops and nothing is shown to the user.
                        GlobalScope.launch(HandlerDispatchers.io()) {
                            val uri = mediaSelectorViewModel.getCaptureUri() ?: return@launch
                            withContext(HandlerDispatchers.main()) {
                                // GlobalScope is not tied to the activity lifecycle, so the
                                // activity may be finishing or destroyed by the time this resumes.
                                if (isFinishing || isDestroyed) return@withContext
                                tempMediaUri = uri
                                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, tempMediaUri)
                                startActivityForResult(intent, TAKE_PICTURE_REQUEST_CODE)
                            }
                        }
                    }
                }
            })
        }, 2000)
    }

    private fun refreshFolderUI(folder: LocalMediaFolder) {
        // A blank folder name leaves the previous title in place.
        if (!StringUtils.isNullOrBlankText(folder.name)) {
            findViewById<RobotoTextView>(R.id.pickTitle).text = folder.name
        }
        if (!folder.images.isNullOrEmpty()) {
            // 有数据
            showPhotoShowState()
        } else {
            // 无数据
            showNoPhotoState()
        }
    }

    /**
     * 选择标题也有个下拉列表，点击后展示
     */
    private fun showFolderList() {
        // With no images loaded, tapping the title does nothing.
        if (!mediaSelectorViewModel.hasImages()) {
            return
        }
        if (mFolderPopupWindow.isShowing) {
            mFolderPopupWindow.dismiss()
        } else {
            showFolderPopWidow()
        }
    }

    private fun showFolderPopWidow() {
        // The content is measured first so the popup has a size before it is placed; both dimen
        // offsets are negated, which shifts it left and up relative to the title.
        mFolderPopupWindow.contentView.measure(
            MeasureSpecUtils.adjustMeasureSpec(mFolderPopupWindow.width),
            MeasureSpecUtils.adjustMeasureSpec(mFolderPopupWindow.height)
        )
        val offsetY = -resources.getDimensionPixelOffset(R.dimen.drc_popup_offset_y)
        PopupWindowCompat.showAsDropDown(
            mFolderPopupWindow,
            findViewById(R.id.pickTitle),
            -resources.getDimensionPixelOffset(
                R.dimen.drc_popup_offset_x
            ),
            offsetY,
            Gravity.START
        )
    }

    /**
     * 无图片显示说明
     */
    private fun showNoPhotoState() {
        findViewById<RobotoTextView>(R.id.emptyText)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.emptyLayout)?.visibility = View.VISIBLE
        findViewById<StoryGalleryView>(R.id.storyGallery).visibility = View.GONE
        findViewById<RobotoTextView>(R.id.emptyText)?.text = getString(R.string.drc_no_photo)
    }

    /**
     * 有图片显示内容
     */
    private fun showPhotoShowState() {
        findViewById<RobotoTextView>(R.id.emptyText)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.emptyLayout)?.visibility = View.GONE
        findViewById<StoryGalleryView>(R.id.storyGallery)?.visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 在操作相机成功的情况下才做处理
        if (requestCode == TAKE_PICTURE_REQUEST_CODE && resultCode == RESULT_OK) {
            GlobalScope.launch(HandlerDispatchers.io()) {
                val uri = tempMediaUri
                if (uri != null) {
                    // The new file is read on the io thread; a null result skips both the insert
                    // and the scroll.
                    val localMedia = mediaSelectorViewModel.loadSingleImageByUri(uri)
                    if (localMedia != null) {
                        withContext(HandlerDispatchers.main()) {
                            // The adapter is told about the insert only when the view model
                            // reports that it accepted the picture, but the list always scrolls
                            // back to the top.
                            if (mediaSelectorViewModel.onTakePicture(localMedia)) {
                                mPicAdapter.onPictureInserted()
                            }
                            findViewById<StoryGalleryView>(R.id.storyGallery).scrollToPosition(
                                0
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Uri is restored before init, so a capture result that arrives after recreation can
        // still be resolved.
        tempMediaUri = savedInstanceState?.getParcelable(KEY_TEMP_MEDIA_URI)
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
        setContentView(R.layout.activity_media_selector)
        init()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_TEMP_MEDIA_URI, tempMediaUri)
    }

    override fun onBackPressed() {
        // Back is treated as a cancel with code 2, and super is not called.
        finishSelf(2)
    }

    /**
     * 处理没有权限时的场景
     */
    private fun handleNoPermissionState() {
        // A denied gallery permission closes the selector at once with code 3.
        finishSelf(3)
    }

    private fun initFolderPopWindow() {
        mFolderPopupWindow = MediaSelectorPopup(this)
    }

    private fun loadAllMedia() {
        mediaSelectorViewModel.loadAllMedia(object : MediaSelectorViewModel.LoadListener{
            // This is a running offset into the adapter. For example, batches of 30 and then 20
            // produce notifyItemRangeInserted(0, 30) and then (30, 20).
            private var loadedCount = 0

            @MainThread
            override fun onLoadAppended(appendedImages: List<LocalMedia>) {
                val oldCount = loadedCount
                loadedCount += appendedImages.size
                mPicAdapter.notifyItemRangeInserted(oldCount, appendedImages.size)
            }

            @MainThread
            override fun onLoadComplete(loadedImages: List<LocalMedia>) {
                // The empty check covers the whole loaded list, not just the last batch.
                onLoadFinish(loadedImages.isEmpty())
            }
        })
    }

    abstract fun requestOpenGalleryPermission(listener: PermissionListener2)

    abstract fun requestTakePicturePermission(listener: PermissionListener2)

    abstract val mImageViewLoader: ImageLoader

    interface ToastCallback {
        fun onToast(text: String, duration: Int)
    }

    interface PermissionListener2 {
        fun onPermissionResult(isGrant: Boolean)
    }

    companion object {
        private const val TAG = "ChoosePhotoActivity"

        const val EXTRA_PARAM = "extra_param"

        const val RESULT_CODE_KEY = "code"

        const val RESULT_MEDIA_LIST_DATA_KEY = "media_list_gson"

        /**
         * This value must match the check in onActivityResult so the camera result is recognised.
         */
        private const val TAKE_PICTURE_REQUEST_CODE = 2

        /**
         * This is the bundle key that links onSaveInstanceState to the restore in onCreate.
         */
        private const val KEY_TEMP_MEDIA_URI = "temp_media_uri"

        private const val TEXT_DRAWABLE_PADDING = 8
    }
}
