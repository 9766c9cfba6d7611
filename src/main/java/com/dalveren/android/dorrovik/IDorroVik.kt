/*
 * Declares the pop service contract, which takes a DorveRexProvider in init and then shows, hides,
 * finds and queries PopView instances by object, by name with an optional id, or by
 * PopParcelableInfo. Methods marked MainThread are to be called on the main thread; isPopExist,
 * getPopBuilder and currentPop carry no such mark.
 */
package com.dalveren.android.dorrovik

import androidx.annotation.MainThread
import com.dalveren.android.spear.SpearService
import app.pop.DorveRexProvider
import app.pop.PopHandler
import popdialog.PopView
import app.popup3.PopParcelableInfo

@SpearService
interface IDorroVik {

    /**
     * 初始化popDialog
     */
    fun init(initConfig: DorveRexProvider)

    /**
     * 展示弹窗
     */
    @MainThread
    fun showPop(
        pop: PopView
    )

    /**
     * 移除弹窗
     */
    @MainThread
    fun hidePop(
        popName: String,
        popId: String? = null
    )

    /**
     * Overload that removes a pop by the PopView itself rather than by its name and id.
     */
    @MainThread
    fun hidePop(
        pop: PopView
    )

    /**
     * 根据给定的信息尝试匹配一个弹窗进行展示
     */
    @MainThread
    fun jumpPopActivity(popInfo: PopParcelableInfo)

    /**
     * 根据给定的信息尝试匹配一个弹窗
     */
    @MainThread
    fun findPop(info: PopParcelableInfo): PopView?

    /**
     * 指定的弹窗是否存在
     */
    fun isPopExist(
        popName: String,
        popId: String? = null
    ): Boolean

    /**
     * May return null; DorroVikNoop always does.
     */
    fun getPopBuilder(pop: PopView): PopHandler?

    fun currentPop(): PopView?
}
