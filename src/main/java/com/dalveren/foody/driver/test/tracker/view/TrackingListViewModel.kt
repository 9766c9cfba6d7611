/*
 * Loads stored tracking records from the debug-only service on the IO dispatcher and parses each
 * JSON string into a TrackingEvent2. When the search holds non-empty behavior criteria, it keeps
 * only the events that match them, then sorts the rest newest first. It keeps the full result in
 * allTrackings and publishes it through LiveData in windows of 20 that loadMore widens. fetchData
 * must run first, because loadMore only pages through what fetchData stored.
 */
package com.dalveren.foody.driver.test.tracker.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import tracking.TrackingEvent2
import tracking.TrackingSearchInfo
import tracking.UserBehaviorTrackingInfo

class TrackingListViewModel : ViewModel() {

    companion object

    /**
     * Written from the IO coroutine in fetchData and read by loadMore on the caller's thread.
     */
    @Volatile
    private var allTrackings: ArrayList<TrackingEvent2> = arrayListOf()

    /**
     * Size of the window currently published, in steps of 20.
     */
    private var loadedCount = 0

    private val mutableTrackings: MutableLiveData<List<TrackingEvent2>> =
        MutableLiveData<List<TrackingEvent2>>()
    val trackings: LiveData<List<TrackingEvent2>> = mutableTrackings

    private val mutableEmpty: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val empty: LiveData<Boolean> = mutableEmpty

    private fun parseTrackings(
        data: TrackingSearchInfo,
        trackingList: List<String>?
    ): ArrayList<TrackingEvent2> {
        val list = arrayListOf<TrackingEvent2>()
        // A null list yields an empty result, and entries that parse to null are skipped.
        trackingList?.forEach { trackingData ->
            val tracking = Gsons.default.safelyFromJsonType<TrackingEvent2>(
                trackingData,
                TrackingListTypeToken().type
            )
            tracking?.let {
                // An event is filtered out only when both the search criteria and the event's
                // behaviorInfo are non-empty and they do not match. Events without behaviorInfo,
                // such as those from buildSimpleTrackingJson, are always kept.
                if (data.data is UserBehaviorTrackingInfo && !data.data.isEmpty() && tracking.behaviorInfo?.isEmpty() == false) {
                    if (data.data.matches(tracking.behaviorInfo)) {
                        list.add(tracking)
                    }
                } else {
                    list.add(tracking)
                }
            }
        }
        if (list.size > 1) {
            // 按时间由新到旧排序
            list.sortWith(TimeDescComparator())
        }
        return list
    }

    /**
     * Supplies the reflected type that Gson needs for deserialization.
     */
    class TrackingListTypeToken : TypeToken<TrackingEvent2>()

    class TimeDescComparator : Comparator<TrackingEvent2> {
        /**
         * Swapping the arguments gives descending order. For "yyyy-MM-dd HH:mm:ss" strings, text
         * order equals time order.
         */
        override fun compare(e1: TrackingEvent2, e2: TrackingEvent2): Int {
            // 按时间由新到旧排序
            return compareValues(e2.time, e1.time)
        }
    }

    fun loadMore() {
        // Uses setValue, so it must be called on the main thread. With 45 items and loadedCount at
        // 20, it shows 40 and sets loadedCount to 40. On the next call 45 > 60 fails, so all 45
        // are shown.
        if (allTrackings.size > loadedCount + 20) {
            mutableTrackings.value = allTrackings.subList(0, loadedCount + 20)
            loadedCount += 20
        } else {
            mutableTrackings.value = allTrackings
        }
    }

    fun fetchData(data: TrackingSearchInfo) {
        // Runs off the main thread, so results are published with postValue.
        GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
            // If no service is registered, the list is null and the screen shows as empty.
            val trackingList =
                SpearServiceLoader.getService(IDriverDebugOnly::class.java)?.getTrackingData(
                    data.time,
                    data.clientType,
                    data.trackingType
                )
            val parsed = parseTrackings(data, trackingList)
            allTrackings = parsed
            if (parsed.isEmpty()) {
                // The empty list is posted before the empty flag, so the empty text is shown last.
                mutableTrackings.postValue(parsed)
                mutableEmpty.postValue(true)
            } else {
                mutableEmpty.postValue(false)
                if (parsed.size > 20) {
                    mutableTrackings.postValue(parsed.subList(0, 20))
                    loadedCount = 20
                } else {
                    mutableTrackings.postValue(parsed)
                }
            }
        }
    }
}
