/*
 * Supplies the UI with an item list, an empty-state flag and a loading flag. These values come
 * from PFBSearchDataSource and from a NORMAL/SEARCH mode. Two mediators each listen to one
 * data-source LiveData and to the mode. In SEARCH mode the items are filtered by the stored
 * keyword and emptyState is forced to false. In NORMAL mode both mediators pass the source values
 * through unchanged. loadMore and refresh run the data source on HandlerDispatchers.apiDispatcher
 * and bracket that call with the loading flag.
 */
package com.dalveren.foody.driver.test.pfbsearch

import androidx.annotation.AnyThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.pfb.entity.EntityPFBItem
import app.threading.HandlerDispatchers
import kotlinx.coroutines.launch

class PFBSearchViewModel : ViewModel() {

    enum class MODE {
        NORMAL,
        SEARCH,
    }

    private val dataSource = PFBSearchDataSource()

    private var searchKeyword: String? = null
    /**
     * Both mediators observe this, so each posted mode makes them recompute from the current
     * source values and keyword.
     */
    private val mode = MutableLiveData(MODE.NORMAL)

    /**
     * Starts at false. In NORMAL mode it mirrors dataSource.hasMore, and in SEARCH mode it always
     * reports false.
     */
    private val emptyStateMediator = MediatorLiveData<Boolean>().apply {
        value = false
        addSource(dataSource.hasMore) { onSourceEmptyChanged(this@PFBSearchViewModel, this, it) }
        addSource(mode) { onModeChangedEmpty(this, this@PFBSearchViewModel, it) }
    }
    val emptyState = emptyStateMediator as LiveData<Boolean>

    private val loadingFlag = MutableLiveData<Boolean>()
    val loading = loadingFlag as LiveData<Boolean>

    private val itemsMediator = MediatorLiveData<List<EntityPFBItem>>().apply {
        value = emptyList()
        addSource(dataSource.items) { onItemsChanged(this@PFBSearchViewModel, this, it) }
        addSource(mode) { onModeChangedItems(this, this@PFBSearchViewModel, it) }
    }

    private fun onSourceEmptyChanged(
        viewModel: PFBSearchViewModel,
        mediator: MediatorLiveData<Boolean>,
        b: Boolean?
    ) {
        // The callback receives only the source value, so the current mode is read from the
        // ViewModel to decide whether to pass it through.
        if (viewModel.mode.value == MODE.SEARCH) {
            mediator.value = false
        } else {
            mediator.value = b
        }
    }

    private fun onModeChangedEmpty(
        mediator: MediatorLiveData<Boolean>,
        viewModel: PFBSearchViewModel,
        mode: MODE
    ) {
        if (mode == MODE.SEARCH) {
            mediator.value = false
        } else {
            // This copies whatever hasMore holds now, which can be null if the source has not
            // emitted yet.
            mediator.value = viewModel.dataSource.hasMore.value
        }
    }

    // In search mode only the items whose name contains the keyword are shown.
    private fun onItemsChanged(
        viewModel: PFBSearchViewModel,
        mediator: MediatorLiveData<List<EntityPFBItem>>,
        list: List<EntityPFBItem>
    ) {
        if (viewModel.mode.value == MODE.SEARCH) {
            val keyword = viewModel.searchKeyword
            // The match is a case-sensitive substring test on name.toString(). For example,
            // keyword "ab" keeps "cab" but drops "AB". A null keyword empties the list.
            mediator.value = list.filter {
                keyword != null && it.name.toString().contains(keyword)
            }
        } else {
            mediator.value = list
        }
    }

    private fun onModeChangedItems(
        mediator: MediatorLiveData<List<EntityPFBItem>>,
        viewModel: PFBSearchViewModel,
        mode: MODE
    ) {
        if (mode == MODE.SEARCH) {
            // The source list can still be null before its first emission, and then the mediator
            // is set to null rather than to an empty list.
            val all = viewModel.dataSource.items.value
            val keyword = viewModel.searchKeyword
            mediator.value = all?.filter {
                keyword != null && it.name.toString().contains(keyword)
            }
        } else {
            mediator.value = viewModel.dataSource.items.value
        }
    }

    val items = itemsMediator as LiveData<List<EntityPFBItem>>

    @AnyThread
    fun loadMore() {
        // postValue lets this run off the main thread. The flag is raised before the coroutine
        // starts, so observers see loading right away.
        loadingFlag.postValue(true)
        viewModelScope.launch(HandlerDispatchers.apiDispatcher) {
            dataSource.loadMore()
            loadingFlag.postValue(false)
        }
    }

    @AnyThread
    fun refresh() {
        loadingFlag.postValue(true)
        viewModelScope.launch(HandlerDispatchers.apiDispatcher) {
            // With no keyword set, the data source receives an empty string.
            dataSource.refresh(searchKeyword ?: "")
            loadingFlag.postValue(false)
        }
    }

    @AnyThread
    fun updateSearchKeyword(content: String?) {
        // The keyword is stored before the mode is posted, because the mode observers read
        // searchKeyword when the posted value is delivered.
        searchKeyword = content
        // A blank keyword such as "  " counts as no search and returns the list to NORMAL mode.
        mode.postValue(if (content.isNullOrBlank()) MODE.NORMAL else MODE.SEARCH)
    }
}
