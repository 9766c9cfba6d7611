/*
 * Merges child badge sources into one BadgeInfo: each added source is observed forever, and every
 * change, add or removal re-merges all children and posts the result to this manager's LiveData.
 * Since a manager is itself a BadgeSource, it can be nested inside another manager.
 */
package app.badge

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.badge2.BadgeAggregator

//聚合多个BadgeSource，保存聚合后的数据
open class BadgeManager2 : BadgeSource {

    //注册后观察者观察回调，每次变化都重新聚合
    val observer : Observer<Any?>  = Observer {
        refreshBadge()
    }


    // 1、聚合+引起變化
    private val mutableData = MutableLiveData<BadgeInfo>()
    override val liveData: LiveData<BadgeInfo> = mutableData
    override val data: BadgeInfo?
        get() = liveData.value

    // 2、持有

    var badgeItems: MutableList<BadgeSource> = ArrayList()

    //聚合器
    private var merger: BadgeMerger? = BadgeAggregator()

    /**
     * Badge节点聚合器
     */
    interface BadgeMerger {
        fun merge(badgeItemList: List<BadgeSource>): BadgeInfo
    }

    @MainThread
    fun addBadgeItem(badgeItem: BadgeSource) {
        if (this.badgeItems.contains(badgeItem)) {
            return
        }

        this.badgeItems.add(badgeItem)
        // Without a lifecycle owner, this observer stays attached until removeBadgeItem detaches
        // it.
        badgeItem.liveData.observeForever(observer)
        refreshBadge()
    }

    @MainThread
    fun removeBadgeItem(badgeItem: BadgeSource) {
        if (!this.badgeItems.contains(badgeItem)) {
            return
        }

        badgeItem.liveData.removeObserver(observer)
        this.badgeItems.remove(badgeItem)
        refreshBadge()
    }


    fun refreshBadge() {
        val badgeInfo = merger?.merge(badgeItems)
        if (badgeInfo != null) {
            // postValue delivers later on the main thread, and rapid posts keep only the latest
            // value.
            mutableData.postValue(badgeInfo)
        }
    }
}
