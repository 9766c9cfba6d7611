/*
 * Implements IDorroVik with empty bodies: init, showPop, both hidePop overloads and
 * jumpPopActivity do nothing, and each lookup reports that no pop exists by returning null or
 * false.
 */
package com.dalveren.android.dorrovik

import com.dalveren.android.spear.SpearNoop
import app.pop.DorveRexProvider
import app.pop.PopHandler
import popdialog.PopView
import app.popup3.PopParcelableInfo

@SpearNoop
class DorroVikNoop : IDorroVik {

    override fun init(initConfig: DorveRexProvider) {
    }

    override fun showPop(pop: PopView) {
    }

    override fun hidePop(popName: String, popId: String?) {
    }

    override fun hidePop(pop: PopView) {
    }

    override fun jumpPopActivity(popInfo: PopParcelableInfo) {
    }

    override fun findPop(info: PopParcelableInfo): PopView? = null

    /**
     * Stays false even for a name passed to showPop, because this class stores nothing.
     */
    override fun isPopExist(popName: String, popId: String?): Boolean = false

    override fun getPopBuilder(pop: PopView): PopHandler? = null

    override fun currentPop(): PopView? = null


}
