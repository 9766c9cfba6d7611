/*
 * Holds the state of a media picker screen: a folder list with a recents folder at index 0, the
 * user's selection capped by maxCount, and the folder currently shown, exposed as LiveData. init
 * must run before anything else, because it puts recents into the list and creates the repo that
 * the load, lookup and capture calls use. loadAllMedia asks the repo to load images and moves each
 * appended batch onto the main dispatcher. There the batch is added to recents and grouped by
 * parent directory before the caller's listener runs. A newly taken picture goes to the front of
 * its folder and of recents, and is then toggled into the selection.
 */
package com.dalveren.sz.drc

import android.net.Uri
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.logging2.LogManager
import app.mediaselector.MediaSelectorConfig
import app.threading.HandlerDispatchers
import com.dalveren.foody.driver.id.R
import appstate.AppContextHolder as AppUtils
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.sz.drc.mediastore.LocalMediaLoader
import com.dalveren.sz.drc.mediastore.picture.LocalMedia
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mediafolder.LocalMediaFolder

class MediaSelectorViewModel : ViewModel() {

    companion object

    /**
     * Set only by init; loadSingleImageByUri, loadAllMedia and getCaptureUri throw
     * UninitializedPropertyAccessException if called earlier.
     */
    private lateinit var mRepo: MediaSelectorRepo

    /**
     * Positions given to getFolderAt and selectFolderAt index this list: recents first, then
     * folders in the order their directories were first seen.
     */
    private val folders: MutableList<LocalMediaFolder> = mutableListOf()

    @get:AnyThread
    val folderCount get() = folders.size

    private val recentFolder = LazyFactory.create {
        LocalMediaFolder(
            name = AppUtils.getContext().getString(
                R.string.drc_album_title_recents
            )
        )
    }
    private fun getRecentFolder() = recentFolder.value

    var maxCount: Int = 6
        private set

    private val selectedImages = mutableListOf<LocalMedia>()

    private val mutableSelectedCount = MutableLiveData(0)
    val selectedCount: LiveData<Int> = mutableSelectedCount

    private val _curSelectedFolder = MutableLiveData<LocalMediaFolder>()

    private val currentFolder: LiveData<LocalMediaFolder> = _curSelectedFolder

    val currentFolderLiveData get() = currentFolder

    interface LoadListener {
        @MainThread
        fun onLoadComplete(loadedImages: List<LocalMedia>)

        @MainThread
        fun onLoadAppended(appendedImages: List<LocalMedia>)
    }

    @MainThread
    fun init(context: FragmentActivity, config: MediaSelectorConfig) {
        // Inserted at 0 so recents keeps position 0 even if folders were appended before.
        folders.add(0, getRecentFolder())
        mRepo = MediaSelectorRepo(context, config)
    }

    @AnyThread
    fun isSelected(localMedia: LocalMedia): Boolean {
        // Matches by path, so a different LocalMedia object for the same file counts as selected.
        return selectedImages.any { it.hasSamePath(localMedia) }
    }

    @AnyThread
    fun indexOf(localMedia: LocalMedia): Int {
        if (selectedImages.isEmpty()) {
            return -1
        }
        // Gives the position in selection order, e.g. the third item picked returns 2.
        selectedImages.forEachIndexed { index, media ->
            if (media.hasSamePath(localMedia)) {
                return index
            }
        }
        return -1
    }

    @AnyThread
    fun canSelectMore(): Boolean {
        return selectedImages.size < maxCount
    }

    @AnyThread
    fun getCurrentFolder(): LocalMediaFolder {
        // Nothing is selected until selectFolderAt runs, so recents is the fallback.
        return _curSelectedFolder.value ?: getRecentFolder()
    }

    @AnyThread
    fun hasImages(): Boolean {
        return getRecentFolder().images.isNotEmpty()
    }

    @WorkerThread
    fun loadSingleImageByUri(uri: Uri): LocalMedia? {
        return mRepo.loadSingleImageByUri(uri)
    }

    @AnyThread
    fun loadAllMedia(loadListener: LoadListener) {
        mRepo.loadImages(object : LocalMediaLoader.ImageLoadListener2 {
            // One map per loadAllMedia call, keyed by a directory's absolute path, so every batch
            // of that load reaches the same folder objects.
            private val folderMap = HashMap<String, LocalMediaFolder>()

            @WorkerThread
            override fun onLoadComplete(loadedImages: MutableList<LocalMedia>) {
                // The listener's methods are main-thread only, so the callback hops off the worker
                // thread.
                GlobalScope.launch(HandlerDispatchers.getMainDispatcher()) {
                    loadListener.onLoadComplete(loadedImages)
                }
            }

            @WorkerThread
            override fun onPartialLoad(loadedImages: MutableList<LocalMedia>) {}

            @WorkerThread
            override fun onImagesAppended(appendedImages: MutableList<LocalMedia>) {
                GlobalScope.launch(HandlerDispatchers.getMainDispatcher()) {
                    // Runs before the listener, so folders and recents already hold the batch when
                    // onLoadAppended fires.
                    addToFolders(appendedImages, folderMap)
                    loadListener.onLoadAppended(appendedImages)
                }
            }
        })
    }

    @MainThread
    private fun addToFolders(appendedImages: List<LocalMedia>, folders: HashMap<String, LocalMediaFolder>) {
        val recentFolder = getRecentFolder()
        val recentFolderImages = recentFolder.images
        // Read before the batch is added: true for the first non-empty batch, and also after
        // earlier empty ones.
        val shouldSelectRecentFirst = recentFolderImages.isEmpty()

        recentFolderImages.addAll(appendedImages)
        LogManager.logDebug("MediaSelectorViewModel") {
            "add ${appendedImages.size} images to recent, total: ${recentFolderImages.size}"
        }
        appendedImages.forEach {
            val imagePath = it.path
            val imageFile = File(imagePath)
            // An image with no parent directory stays in recents but joins no folder.
            val parentFile = imageFile.parentFile ?: return@forEach
            val folderPath = parentFile.absolutePath
            // Here folders is the map parameter; this.folders is the field list shown to the UI.
            if (folders[folderPath] == null) {
                val folder = LocalMediaFolder(
                    parentFile.name,
                    parentFile.absolutePath,
                    imageFile.path
                )
                this.folders.add(folder)
                folders[folderPath] = folder
            }
            folders[folderPath]?.images?.add(it)
        }

        if (shouldSelectRecentFirst) {
            // Falls back to an empty path when the batch itself was empty.
            recentFolder.firstImagePath = recentFolderImages.getOrNull(0)?.path ?: ""
            // Recents sits at position 0, so the first batch makes recents the shown folder.
            selectFolderAt(0)
        }
    }

    @MainThread
    fun getFolderAt(position: Int): LocalMediaFolder? {
        return folders.getOrNull(position)
    }

    @WorkerThread
    fun getCaptureUri(): Uri? {
        return mRepo.createPhotoUri()
    }

    @MainThread
    fun selectFolderAt(position: Int) {
        val newFolder = getFolderAt(position) ?: getRecentFolder()
        // Assigning only on change keeps observers from being notified again for the same folder.
        if (_curSelectedFolder.value != newFolder) {
            _curSelectedFolder.value = newFolder
        }
    }

    fun getSelectedImages(): List<LocalMedia> {
        // Returns the internal list itself, so later toggles show through it.
        return selectedImages
    }

    fun setMaxCount(count: Int) {
        // Lowering the limit does not trim the selection; with 6 selected and a new limit of 4,
        // adds are refused until 3 are removed.
        this.maxCount = count
    }

    @MainThread
    fun toggleSelection(curSelected: LocalMedia) {
        if (isSelected(curSelected)) {
            selectedImages.remove(curSelected)
            mutableSelectedCount.value = selectedImages.size
        } else {
            // At the limit the add is ignored and the count stays unchanged.
            if (canSelectMore()) {
                selectedImages.add(curSelected)
                mutableSelectedCount.value = selectedImages.size
            }
        }
    }

    @MainThread
    fun onTakePicture(localMedia: LocalMedia): Boolean {
        val file = File(localMedia.path)
        // Reuses the folder for the photo's directory, otherwise creates one and appends it to the
        // list.
        val folder = folders.find {
            it.path == file.parentFile?.absolutePath
        } ?: kotlin.run {
            val name = file.parentFile?.name ?: return false
            val path = file.parentFile?.absolutePath ?: return false
            LogManager.logDebug("MediaSelectorViewModel") {
                "take picture no folder, new one created"
            }
            LocalMediaFolder(name, path).apply {
                folders.add(this)
            }
        }
        folder.firstImagePath = localMedia.path
        // Inserted at index 0 here and in recents so the newest photo comes first and also becomes
        // the cover.
        folder.images.add(0, localMedia)
        getRecentFolder().firstImagePath = localMedia.path
        getRecentFolder().images.add(0, localMedia)
        LogManager.logDebug("MediaSelectorViewModel") {
            "onTakePicture inserted to ${folder.name} and ${getRecentFolder().name}"
        }
        // Computed before toggling; true when the shown folder is the photo's folder or recents.
        val shouldRefresh = getCurrentFolder() == folder ||
            getCurrentFolder() == getRecentFolder()
        // At maxCount the photo is added to the folders but not selected; the return value does
        // not reflect this.
        toggleSelection(localMedia)
        return shouldRefresh
    }

    @MainThread
    fun getCurrentFolderImages(): List<LocalMedia> {
        // With no folder selected yet, this returns the recents images.
        return getCurrentFolder().images
    }
}
