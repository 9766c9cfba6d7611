/*
 * Keeps one process-wide drawer mode in LiveData, starting as partial, and updates it from the
 * driver results passed to update. Once the mode is SHOW_ALL, update returns at once, so only a
 * direct setStatusValue call can lower it again. Writes run on the main dispatcher, while the
 * isShowAll and isShowPartial checks read the current value directly.
 */
package com.dalveren.foody.driver.ui.menu

import androidx.lifecycle.MutableLiveData
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import driver.detail.Driver
import kotlinx.coroutines.withContext
import prefs.Result2

object DrawerMenuStatus {
    val instance get() = this

    val statusLiveData: MutableLiveData<EnumDrawerMenuStatus> =
        MutableLiveData(EnumDrawerMenuStatus.SHOW_PARTIAL)

    suspend fun update(result: Result2<Driver>) {
        LogManager.logDebug("DrawerMenuStatus") { "updateDrawerStatus() >>>> init status = ${statusLiveData.value}" }
        if (isShowAll()) {
            return
        }
        if (result is Result2.Success) {
            // A success whose data did not come from the network leaves the status as it was.
            if (!result.data.isNetworkDataSource()) {
                return
            }
            // Employment status 4 keeps the drawer partial
            if (result.data.employmentStatus == null || result.data.employmentStatus == 4) {
                setStatusValue(EnumDrawerMenuStatus.SHOW_PARTIAL)
                LogManager.logDebug("DrawerMenuStatus") { "updateDrawerStatus() >>> result success: status = ${statusLiveData.value}" }
                return
            }
            // Any other non-null employment status unlocks the full drawer.
            setStatusValue(EnumDrawerMenuStatus.SHOW_ALL)
            LogManager.logDebug("DrawerMenuStatus") { "updateDrawerStatus() >>> invoke show all result success: status = ${statusLiveData.value}" }
            LogManager.logDebug("DrawerMenuStatus") { "updateDrawerStatus() >>> result success: status = ${statusLiveData.value}" }
        } else if (result is Result2.Failure) {
            // A failure forces partial; results that are neither Success nor Failure leave the
            // status unchanged.
            setStatusValue(EnumDrawerMenuStatus.SHOW_PARTIAL)
            LogManager.logDebug("DrawerMenuStatus") { "updateDrawerStatus() >>> result error: status = ${statusLiveData.value}" }
        }
    }

    suspend fun setStatusValue(status: EnumDrawerMenuStatus) {
        // LiveData.value must be set on the main thread; immediate skips the redispatch when the
        // caller is already there.
        withContext(HandlerDispatchers.mainDispatcher.immediate) {
            statusLiveData.value = status
        }
    }

    fun isShowAll(): Boolean {
        return statusLiveData.value == EnumDrawerMenuStatus.SHOW_ALL
    }

    fun isShowPartial(): Boolean {
        return statusLiveData.value == EnumDrawerMenuStatus.SHOW_PARTIAL
    }
}
