package app.model.base

import android.content.Context

abstract class BaseHolder {
    /**
     * allHolders is one unsynchronized list shared by every subclass.
     */
    companion object{
        //记录所有holder
        val allHolders: MutableList<BaseHolder> = ArrayList()
    }

    /**
     * 所有成员
     */
    val items: MutableList<Any> = ArrayList()

    init {
        allHolders.add(this)
    }

    /** Fills [items] until the process runs out of the resource this holder uses up. */
    open fun trigger(context: Context?) {}

    open fun startLeakedActivity(context: Context?) {}
    

}
