package app.badge

import androidx.lifecycle.MutableLiveData

open class BadgeItem : BadgeSource {
    val mutableData: MutableLiveData<BadgeInfo> = MutableLiveData<BadgeInfo>()
    override fun getLiveData(): MutableLiveData<BadgeInfo> {
        return mutableData
    }


    private var handler: BadgeHandler? = null


    // 设置Handler，并把当前BadgeItem绑定到Handler上
    fun setHandler(handler: BadgeHandler?) {
        // The handler is bound back to this item before it is stored. Passing null only clears the
        // reference here.
        handler?.setBadgeItem(this)
        this.handler = handler
    }

    fun getHandler(): BadgeHandler? {
        return handler
    }

    override fun getData(): BadgeInfo? {
        // Null until a value has been set or posted.
        return getLiveData().value
    }
}
