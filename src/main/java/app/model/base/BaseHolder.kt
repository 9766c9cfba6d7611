package app.model.base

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
    

}
