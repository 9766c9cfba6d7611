/*
 * Coordinates pops on the main thread, using a stack of pops accepted for display whose top is the
 * current pop. init builds a PopStrategy from the provider and groups its handlers by data class.
 * showPop asks the strategy whether to show the new pop and whether to hide the current one.
 * Listeners attached when a pop is pushed record each display in PopSpHelper and drop the pop from
 * the stack when it hides. init must run before showPop, since the strategy is a lateinit field.
 */
package com.dalveren.foody.driver.dorrovik.manager

import androidx.annotation.MainThread
import app.error.ErrorHandler
import app.logging2.LogManager
import app.pop.DorveRexProvider
import app.pop.PopHandler
import app.popup3.PopParcelableInfo
import com.dalveren.android.base.common.ThreadUtils
import com.dalveren.android.dorrovik.IDorroVik
import com.dalveren.android.spear.SpearImpl
import com.dalveren.foody.driver.dorrovik.activity.PopActivity
import com.dalveren.foody.driver.dorrovik.helper.PopSpHelper
import popdialog.PopView
import java.util.Stack

@SpearImpl
internal class DorroVik : IDorroVik {
    private lateinit var mInitConfig: DorveRexProvider
    /**
     * Entries leave only through clearPop, called from hidePop or from the hide listener.
     */
    private val mCurrentPopStack = Stack<PopView>()
    private lateinit var mPopStrategy: PopStrategy
    /**
     * Handlers sharing a dataClass keep their registration order, which decides which one
     * getPopBuilder returns when several accept a pop.
     */
    private val mBuilderMap = hashMapOf<Class<*>, ArrayList<PopHandler>>()

    /**
     * Stack.remove drops the first equal element and returns false when the pop is absent, so
     * removing the same pop again does nothing and logs nothing.
     */
    private fun clearPop(srcPop: PopView) {
        if (mCurrentPopStack.remove(srcPop)) {
            LogManager.logVerbose(TAG) { "[${ErrorHandler.connectionKey(srcPop)}][clearPop]" }
        }
    }

    private fun pushPop(topPop: PopView) {
        mCurrentPopStack.push(topPop)
        LogManager.logVerbose(TAG) { "[${ErrorHandler.connectionKey(topPop)}][pushPop] size=${mCurrentPopStack.size}" }
    }

    private val mOnShowListener = object : PopView.PopShowListener {
        override fun onShow(pop: PopView) {
            LogManager.logVerbose(TAG) { "[${ErrorHandler.connectionKey(pop)}][onShow]" }
            PopSpHelper.recordShow(pop.layoutConfig.popName)
        }
    }

    private val mOnHideListener = object : PopView.PopHideListener {
        override fun onHide(pop: PopView) {
            LogManager.logVerbose(TAG) { "[${ErrorHandler.connectionKey(pop)}][onHide]" }
            clearPop(pop)
        }
    }

    @MainThread
    private fun realShowPop(srcPop: PopView) {
        LogManager.logVerbose(TAG) { "[${ErrorHandler.connectionKey(srcPop)}][show] prepare" }
        pushPop(srcPop)
        srcPop.addShowListener(mOnShowListener)
        srcPop.addHideListener(mOnHideListener)
        srcPop.dismiss()
    }

    override fun currentPop(): PopView? {
        return if (mCurrentPopStack.isEmpty()) {
            null
        } else {
            mCurrentPopStack.peek()
        }
    }

    override fun getPopBuilder(pop: PopView): PopHandler? {
        // Returns null when no handler is registered for the data class or none accepts the pop.
        return mBuilderMap[pop.layoutConfig.data::class.java]?.firstOrNull { it.shouldShow(pop) }
    }

    @MainThread
    override fun hidePop(pop: PopView) {
        ThreadUtils.checkMainThread()
        LogManager.logVerbose(TAG) { "[${ErrorHandler.connectionKey(pop)}][hidePop]" }
        pop.hidePop()
        clearPop(pop)
    }

    override fun init(initConfig: DorveRexProvider) {
        mPopStrategy = PopStrategy(initConfig)
        initConfig.handlers.forEach {
            val key = it.dataClass
            val list = mBuilderMap[key]
            if (list != null) {
                list.add(it)
            } else {
                mBuilderMap[key] = arrayListOf(it)
            }
        }
    }

    override fun isPopExist(popName: String, popId: String?): Boolean {
        return mCurrentPopStack.any { it.isSamePop(popName, popId) }
    }

    @MainThread
    override fun showPop(pop: PopView) {
        ThreadUtils.checkMainThread()
        // Taken before the new pop is pushed onto the stack
        val current = currentPop()
        val result = mPopStrategy.check(pop, current)
        if (result.showTarget) {
            realShowPop(pop)
        }
        // Runs after the new pop is pushed, so hiding the previous pop removes it from below the
        // new top instead of emptying the stack.
        if (result.hideCurrent) {
            current?.let { this@DorroVik.hidePop(it) }
        }
    }

    @MainThread
    override fun hidePop(popName: String, popId: String?) {
        ThreadUtils.checkMainThread()
        // Matches are collected first because hidePop removes from mCurrentPopStack, and changing
        // the stack while iterating it would fail.
        val hidePops = mutableListOf<PopView>()
        mCurrentPopStack.forEach {
            if (it.isSamePop(popName, popId)) {
                hidePops.add(it)
            }
        }
        hidePops.forEach { hidePop(it) }
    }

    /**
     * A null popId matches every pop with the given name: hidePop("a", null) hides all "a" pops,
     * while hidePop("a", "1") hides only those whose popId is "1".
     */
    private fun PopView.isSamePop(popName: String, popId: String?): Boolean {
        val isSamePopName = layoutConfig.popName == popName
        // isSamePopId
        val isSamePopId = if (popId == null) {
            true
        } else {
            popId == layoutConfig.popId
        }
        return isSamePopName && isSamePopId
    }

    override fun findPop(info: PopParcelableInfo): PopView? {
        // Compares each layoutConfig with the info by equals, scanning from the bottom of the
        // stack, so the oldest matching pop is returned.
        return mCurrentPopStack.firstOrNull {
            it.layoutConfig == info
        }
    }

    override fun jumpPopActivity(popInfo: PopParcelableInfo) {
        PopActivity.startPop(popInfo)
    }

    companion object {
        private const val TAG = "DorroVik"
    }
}
