/*
 * Leaf badge source that holds its own BadgeInfo in LiveData; assigning a handler binds this item
 * to it.
 */
package app.badge

import androidx.lifecycle.MutableLiveData

open class BadgeItem : BadgeSource {
    val mutableData: MutableLiveData<BadgeInfo> = MutableLiveData<BadgeInfo>()
    override val liveData: MutableLiveData<BadgeInfo>
        get() = mutableData


    // 设置Handler，并把当前BadgeItem绑定到Handler上
    var handler: BadgeHandler? = null
        set(handler) {
            handler?.setBadgeItem(this)
            field = handler
        }

    /**
     * Null until a value is first set on the LiveData.
     */
    override val data: BadgeInfo?
        get() = liveData.value
}
