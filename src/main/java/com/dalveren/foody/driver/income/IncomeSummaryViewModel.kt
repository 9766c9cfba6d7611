/*
 * Loads a driver's income summary over a date range, turns the per-day records into day and week
 * lists, and exposes tab, selection and fetch status to the UI through LiveData. fetchStatDates
 * marks the state FETCHING and runs the repository call on the API dispatcher. onFetchResult sends
 * failures to onFetchFailure and good data to onFetchSuccess, which build the lists off the main
 * thread and then publish them on the main dispatcher. Every path ends by setting the state back
 * to UN_FETCH, so a later fetch is allowed. Selection handlers send tracking events, and fee
 * handlers build detail popups from the selected day.
 */
package com.dalveren.foody.driver.income

import android.widget.Toast
import androidx.annotation.MainThread
import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.combined
import androidx.lifecycle.combinedScope
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.launch
import androidx.lifecycle.map
import androidx.recyclerview.widget.RecyclerView
import appstate.AppContextHolder
import com.google.gson.JsonObject
import com.dalveren.android.base.common.safelyToLong
import com.dalveren.android.react.service.IReactService
import com.dalveren.apm.base.gson.append
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.income.IncomeExtensions.fillMissingDays
import com.dalveren.foody.driver.income.IncomeExtensions.groupByWeek
import com.dalveren.foody.driver.income.IncomeExtensions.hasContent
import com.dalveren.foody.driver.income.IncomeExtensions.sortByDate
import com.dalveren.foody.driver.income.IncomeExtensions.msToDateString
import com.dalveren.foody.driver.income.business.DriverIncomeResponse
import com.dalveren.foody.driver.income.business.DriverIncomeResponseData
import com.dalveren.foody.driver.income.business.IncomeSummaryRepo
import com.dalveren.foody.driver.income.ui.AutoScrollLayoutManager
import com.dalveren.foody.driver.income.ui.EnumIncomeSummaryFetchState
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.business.LoginScope
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.dorrovik.wrapper.PopWrapper
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.dalveren.foody.driver.user.UserManager
import com.dalveren.foody.driver.widgets.ToastUtil
import app.config.holder.ConfigHolder
import app.threading.HandlerDispatchers
import app.income.summary.DayIncomeSummary
import app.income.summary.IncomeSummaryFeeDetailInfo
import app.income.summary.WeekSummary
import kotlinx.coroutines.Job
import app.logging2.LogManager
import app.popup3.PopInfo
import dorrovik.ActivityPopWrapper
import app.services.SpearServiceLoader
import app.ntp.NtpTimeProvider

/**
 * Each private MutableLiveData is exposed as a read-only LiveData, so only this class writes tab,
 * lists, selections and fetch state.
 */
class IncomeSummaryViewModel : ViewModel() {
    // fetch 成功之后，day 默认 last，week 默认 last
    private val mutableTab = MutableLiveData<EnumIncomeSummaryTab>()

    val tab: LiveData<EnumIncomeSummaryTab> = mutableTab

    private val mutableDayList = MutableLiveData<List<DayIncomeSummary>>()

    val dayList: LiveData<List<DayIncomeSummary>> = mutableDayList

    private val mutableWeekList = MutableLiveData<List<WeekSummary>>()

    val weekList: LiveData<List<WeekSummary>> = mutableWeekList

    private val mutableSelectedDay = MutableLiveData<DayIncomeSummary>()

    val selectedDay: LiveData<DayIncomeSummary> = mutableSelectedDay

    val hubIncomeEnabled = MutableLiveData(false)

    val countText = MutableLiveData("0")

    val toggleState = MutableLiveData(false)

    private val mutableSelectedWeek = MutableLiveData<WeekSummary>()

    val selectedWeek: LiveData<WeekSummary> = mutableSelectedWeek

    /**
     * Distance of the selected week from the last entry of weekList, set only by onWeekSelected
     * when the week is found in the list.
     */
    var selectedWeekOffset: Int = 0
        private set

    private val mutableFetchState = MutableLiveData(EnumIncomeSummaryFetchState.UN_FETCH)

    val fetchState: LiveData<EnumIncomeSummaryFetchState> = mutableFetchState

    /**
     * Ensures the week-tab impression is tracked at most once for the lifetime of this view model.
     */
    private var impressionPending = true

    private val mutableEmptyVisible = MutableLiveData(false)

    val emptyVisible: LiveData<Boolean> = mutableEmptyVisible

    /**
     * Read once at construction from the current driver detail value, so it does not follow later
     * changes; a null value or null isHub gives false.
     */
    val hasHubAccess = MutableLiveData(UserManager.driverDetailLiveData().value?.isHub ?: false)

    /**
     * distinctUntilChanged drops a re-emitted equal day, so hasContent is evaluated again only for
     * a different selection; observeHubIncome consumes this.
     */
    val hubIncomeShown: LiveData<Boolean> =
        selectedDay.distinctUntilChanged().map { dayDataExt -> dayDataExt.hasContent() }

    private val mutableFetching = MutableLiveData(false)

    /**
     * Same object as mutableFetching, so writes made through either name reach the same observers.
     */
    val fetchingFlag: MutableLiveData<Boolean> = mutableFetching

    // fetch day / week, start an async coroutine, and on finish return back with onFetchResult().
    @MainThread
    fun fetchStatDates() {
        LogManager.logDebug(TAG) { "fetchStatDates() >>> fetch.state[${fetchState.value}] days.size[${dayList.value?.size}]" }
        // skip while fetching or when days are already loaded
        if (EnumIncomeSummaryFetchState.FETCHING == fetchState.value || !(dayList.value ?: emptyList()).isNullOrEmpty()) {
            return
        }

        // Dates come from NTP time rather than the device clock; the start date uses an offset of
        // -27 and the end date uses none.
        val nowMillis = NtpTimeProvider.instance.getNtpTime()
        val dateStart = nowMillis.msToDateString(-27)
        val dateEnd = nowMillis.msToDateString()
        LogManager.logInfo(TAG) { "fetchStatDates() >>> dateStart[$dateStart] dateEnd[$dateEnd]" }
        // A failed date conversion returns before fetchState changes, so it stays UN_FETCH and a
        // later call can retry.
        if (dateStart.isNullOrBlank() || dateEnd.isNullOrBlank()) {
            if (AppContextHolder.isDebug) {
                ToastUtil.showToast(
                    AppContextHolder.context,
                    "only show when debug: invalid date: dateStart[$dateStart] dateEnd[$dateEnd]",
                    Toast.LENGTH_SHORT
                )
            } else {
                ToastUtil.showResToast(AppContextHolder.context, R.string.network_error, Toast.LENGTH_SHORT)
            }
            return
        }
        // Set on the main thread before launching, so a second call made while the request runs
        // hits the FETCHING guard and returns.
        mutableFetchState.value = EnumIncomeSummaryFetchState.FETCHING
        // The request and onFetchResult both run on the API dispatcher; results reach LiveData
        // only through the main-dispatcher launches in the handlers below.
        combinedScope.combined(LoginScope).launch(HandlerDispatchers.apiDispatcher()) {
            val result = IncomeSummaryRepo.fetchIncomeSummary(dateStart, dateEnd)
            // The dates are passed on only so the failure path can log them.
            onFetchResult(result, dateStart, dateEnd)
        }
    }

    @MainThread
    fun onDaySelected(day: DayIncomeSummary) {
        LogManager.logDebug(TAG) { "onDaySelected" }
        // The equality check avoids re-notifying observers when the same day is tapped again.
        if (mutableSelectedDay.value != day) {
            mutableSelectedDay.value = day
        }
        val days = dayList.value ?: return
        // Offsets count back from the last entry: with 28 days, tapping index 25 sends day_before
        // 2 and tapping the last day sends 0.
        val beforeLate = days.size - 1
        val nowIndex = days.indexOf(day)
        // A day missing from the list is still stored as the selection, but no click is tracked.
        if (nowIndex != -1) {
            val extra = JsonObject()
            val nowBefore = beforeLate - nowIndex
            extra.addProperty(KEY_DAY_BEFORE, nowBefore)
            TrackerUtils.trackUserBehavior(
                pageType = MODULE_NAME,
                pageSection = PAGE_SECTION__DAY_SELECTED,
                operation = "click", data = extra
            )
        }
    }

    /**
     * Switches to the main dispatcher because LiveData.value must be set there; resetting to
     * UN_FETCH lets fetchStatDates run again.
     */
    @WorkerThread
    private fun onFetchFailure(
        reason: String?,
        dateStart: String?,
        dateEnd: String?
    ): Job = combinedScope.combined(LoginScope).launch(HandlerDispatchers.mainDispatcher()) {
        LogManager.logError(TAG) { "onFetchFailure() >>> fetch[$dateStart ~ $dateEnd] failure for some reason:$reason" }
        if (AppContextHolder.isDebug) {
            ToastUtil.showToast(
                AppContextHolder.context,
                "only show when debug: invalid date: dateStart[$dateStart] dateEnd[$dateEnd]",
                Toast.LENGTH_SHORT
            )
        } else {
            ToastUtil.showResToast(AppContextHolder.context, R.string.network_error, Toast.LENGTH_SHORT)
        }
        mutableFetchState.value = EnumIncomeSummaryFetchState.UN_FETCH
    }

    @WorkerThread
    private fun onFetchResult(
        result: Result<DriverIncomeResponse>,
        dateStart: String?,
        dateEnd: String?
    ) {
        // network fetch failure:
        val fail = result.exceptionOrNull()
        // Failures are checked in order: a thrown error, a null response, then a non-zero response
        // code.
        if (result.isFailure) {
            onFetchFailure(fail?.message, dateStart, dateEnd)
            return
        }
        val rsp = result.getOrNull()
        if (null == rsp) {
            onFetchFailure("empty DriverIncomeResponse", dateStart, dateEnd)
            return
        }
        LogManager.logDebug(TAG) {
            "onFetchResult() >>> rsp:${rsp}"
        }
        // A null code gives null here, which is not 0, so it is also treated as a failure.
        if (rsp.code?.toInt() != 0) {
            onFetchFailure(rsp.msg, dateStart, dateEnd)
            return
        }
        // data may still be null; onFetchSuccess handles that case.
        onFetchSuccess(rsp.data)
    }

    @MainThread
    fun onFetchStateChanged(state: EnumIncomeSummaryFetchState) {
        // Only FETCHING and UN_FETCH change the flags; any other state leaves them as they are.
        when (state) {
            EnumIncomeSummaryFetchState.FETCHING -> {
                fetchingFlag.value = true
                mutableEmptyVisible.value = false
            }
            // The empty view appears only once a fetch has ended with no days loaded, and stays
            // hidden while fetching.
            EnumIncomeSummaryFetchState.UN_FETCH -> {
                fetchingFlag.value = false
                mutableEmptyVisible.value = (dayList.value ?: emptyList())
                    .isNullOrEmpty()
            }
            else -> {}
        }
    }

    @WorkerThread
    private fun onFetchSuccess(data: DriverIncomeResponseData?) {
        // With no data the state is only reset; lists and selections keep whatever they held
        // before.
        if (null == data) {
            LogManager.logVerbose(TAG) {
                "onFetchSuccess() >>> DriverIncomeResponseData is null"
            }
            combinedScope.combined(LoginScope).launch(HandlerDispatchers.mainDispatcher()) {
                // reset the FETCHING state
                mutableFetchState.value =
                    EnumIncomeSummaryFetchState.UN_FETCH
            }
            return
        }

        // A blank driver id, or one that differs from the logged-in driver, causes the whole
        // response to be dropped.
        if (data.driverId.isNullOrBlank() || data.driverId != LoginRepository.instance.getDriverInfo().userIdAsString
        ) {
            // ignore data of another driver
            LogManager.logVerbose(TAG) {
                "onFetchSuccess() >>> driverId[${data.driverId}] didn't match current login user:${LoginRepository.instance.getDriverInfo().userIdAsString}"
            }
            // reset the FETCHING state
            combinedScope.combined(LoginScope).launch(HandlerDispatchers.mainDispatcher()) {
                mutableFetchState.value =
                    EnumIncomeSummaryFetchState.UN_FETCH
            }
            return
        }

        // Each raw entry is wrapped, gaps are filled by fillMissingDays and the result is sorted;
        // a null dataInfo leaves both lists null.
        val dayExts = data.dataInfo
            ?.map { DayIncomeSummary(it) }
            ?.fillMissingDays()
            ?.sortByDate(false)

        // Weeks are grouped from the filled and sorted day list, so both tabs cover the same days.
        val weekExts = dayExts?.groupByWeek()

        // Lists and selections are set before the state becomes UN_FETCH, so observers of
        // fetchState already see the new lists; the tab is reset to DAY each time.
        combinedScope.combined(LoginScope).launch(HandlerDispatchers.mainDispatcher()) {
            mutableTab.value = EnumIncomeSummaryTab.DAY
            mutableDayList.value = dayExts
            mutableWeekList.value = weekExts
            mutableSelectedDay.value = dayExts?.lastOrNull()
            mutableSelectedWeek.value = weekExts?.lastOrNull()
            mutableFetchState.value = EnumIncomeSummaryFetchState.UN_FETCH
        }
    }

    @MainThread
    fun onOrdersCompletedClick() {
        // The click is tracked before validation, so it counts even when no page opens.
        TrackerUtils.trackUserBehavior(
            pageType = MODULE_NAME,
            operation = "click",
            pageSection = PAGE_SECTION__ORDER_COMPLETED
        )
        // selectedDay is not ready yet
        val date = selectedDay.value ?: run {
            LogManager.logVerbose(TAG) { "onOrdersCompletedClick() >>> empty select day data" }
            if (AppContextHolder.isDebug) {
                ToastUtil.showToast(
                    AppContextHolder.context,
                    "only show when debug: empty select day data",
                    Toast.LENGTH_LONG
                )
            }
            return
        }
        // A selected day with a blank date is rejected the same way as a missing selection.
        if (date.date.isNullOrBlank()) {
            LogManager.logVerbose(TAG) { "onOrdersCompletedClick() >>> empty select day data" }
            if (AppContextHolder.isDebug) {
                ToastUtil.showToast(
                    AppContextHolder.context,
                    "only show when debug: empty select day data",
                    Toast.LENGTH_LONG
                )
            }
            return
        }
        LogManager.logDebug(TAG) { "onOrdersCompletedClick() >>> portal to OrderHistoryPage with date[${date.date}]" }
        // If the service lookup returns null, nothing opens and nothing is logged.
        SpearServiceLoader.getService(IReactService::class.java)?.let {
            // If building the JSON throws AssertionError, the error is logged and the page still
            // opens with the fallback string.
            val json = try {
                JsonObject().apply {
                    addProperty("date", date.date)
                }.toString()
            } catch (ex: AssertionError) {
                LogManager.logError(TAG) { "onOrdersCompletedClick() >>> AssertionError while encode json to string:${date.date}" }
                ""
            }
            it.openRNPage("@shopee-rn/main/ORDER_HISTORY", json)
        }
    }

    @MainThread
    fun showOtherFeeDetail() {
        trackOtherFeeClick()
        val foldFee: IncomeSummaryFeeDetailInfo
        val holiday: String
        val lateNight: String
        val badWeather: String
        // A missing selection or missing field becomes "0", and a string that safelyToLong cannot
        // convert becomes 0; e.g. holiday "1500" with late night null shows only the holiday row.
        val selected = mutableSelectedDay.value
        if (selected != null) {
            holiday = selected.holidayIncome ?: "0"
            lateNight = selected.lateNightIncome ?: "0"
            badWeather = selected.badWeatherIncome ?: "0"
        } else {
            holiday = "0"
            lateNight = "0"
            badWeather = "0"
        }

        foldFee = IncomeSummaryFeeDetailInfo(
            sheetDialogTitle = Utils.getResString(R.string.other_fee),
            alphaFeeTitle = Utils.getResString(R.string.holiday_fee),
            alphaFee = holiday.safelyToLong() ?: 0,
            betaFeeTitle = Utils.getResString(R.string.late_night_fee),
            betaFee = lateNight.safelyToLong() ?: 0,
            gammaFeeTitle = Utils.getResString(R.string.bad_weather_fee),
            gammaFee = badWeather.safelyToLong() ?: 0
        ).also {
            // A row is shown only for a positive amount, so zero rows are hidden.
            it.alphaVisible = it.alphaFee > 0
            it.betaVisible = it.betaFee > 0
            it.gammaVisible = it.gammaFee > 0
        }
        showCompleteOrderDialog(foldFee)
    }

    fun trackOtherFeeClick() {
        TrackerUtils.trackUserBehavior(
            pageType = MODULE_NAME,
            targetType = MODEL_ID__OTHER_FEE,
            operation = "click"
        )
    }

    /**
     * Sends the impression counterpart of trackOtherFeeClick with the same module and target.
     */
    fun trackOtherFeeImpression() {
        TrackerUtils.trackUserBehavior(
            pageType = MODULE_NAME,
            targetType = MODEL_ID__OTHER_FEE,
            operation = "impression"
        )
    }

    /**
     * Sets the tab only when it changes; the WEEK impression is sent just the first time the week
     * tab is chosen.
     */
    @MainThread
    fun onTabSelected(tab: EnumIncomeSummaryTab) {
        LogManager.logDebug(TAG) { "onTabSelected" }
        if (mutableTab.value != tab) {
            mutableTab.value = tab
        }
        if (EnumIncomeSummaryTab.WEEK == tab && impressionPending) {
            TrackerUtils.trackUserBehavior(
                pageType = MODULE_NAME,
                targetType = MODEL_ID__WEEK,
                operation = "impression"
            )
            impressionPending = false
        }
    }

    @MainThread
    fun onWeekSelected(week: WeekSummary) {
        LogManager.logDebug(TAG) { "onWeekSelected" }
        if (mutableSelectedWeek.value != week) {
            mutableSelectedWeek.value = week
        }
        val weeks = weekList.value ?: return
        val beforeLate = weeks.size - 1
        val nowIndex = weeks.indexOf(week)
        if (nowIndex != -1) {
            // Example: with 4 weeks, selecting index 1 gives an offset of 4 - 1 - 1 = 2, which is
            // stored and tracked as week_before.
            selectedWeekOffset = beforeLate - nowIndex
            val extra = JsonObject()
            extra.addProperty(KEY_WEEK_BEFORE, selectedWeekOffset)
            TrackerUtils.trackUserBehavior(
                MODULE_NAME,
                MODEL_ID__WEEK,
                PAGE_SECTION__WEEK_SELECTED,
                "click",
                extra
            )
        }
    }

    /**
     * The popup is looked up by the name "IncomeSummaryFeeDetailDialog", the same one
     * showHubIncomeDetail uses, and cannot be dismissed by cancelling.
     */
    @UiThread
    fun showCompleteOrderDialog(
        otherFeeDetail: IncomeSummaryFeeDetailInfo
    ) {
        LogManager.logInfo(TAG) { "real show otherFeeDetail dialog. " }
        val popInfo = PopInfo(
            "IncomeSummaryFeeDetailDialog",
            otherFeeDetail,
            cancelable = false
        )
        ActivityPopWrapper().showPop(popInfo)
    }

    /**
     * Scrolls only for an index above 0: the first item needs no scroll, and -1 means the
     * selection is not in the list.
     */
    fun scrollToSelectedDay(autoLLM: AutoScrollLayoutManager, recyclerView: RecyclerView) {
        val days = dayList.value ?: return
        if (days.isEmpty()) return
        val day = selectedDay.value ?: return
        val index = days.indexOf(day)

        if (0 < index) {
            autoLLM.smoothScrollToPosition(recyclerView, RecyclerView.State(), index)
        }
    }

    /**
     * Follows the same index rule as scrollToSelectedDay, applied to the week list.
     */
    fun scrollToSelectedWeek(autoLLM: AutoScrollLayoutManager, recyclerView: RecyclerView) {
        val weeks = weekList.value ?: return
        if (weeks.isEmpty()) return
        val week = selectedWeek.value ?: return

        val index = weeks.indexOf(week)
        if (0 < index) {
            autoLLM.smoothScrollToPosition(recyclerView, RecyclerView.State(), index)
        }
    }

    /**
     * Does nothing when no day is selected; hub amounts that are null or fail to convert are shown
     * as 0.
     */
    @MainThread
    fun showHubIncomeDetail() {
        val day = mutableSelectedDay.value ?: return
        val wrapper: PopWrapper = ActivityPopWrapper()
        IncomeSummaryFeeDetailInfo(
            sheetDialogTitle = Utils.getResString(R.string.hub_income),
            alphaFeeTitle = Utils.getResString(R.string.hub_bonus_fee),
            alphaFee = day.hubBonus?.safelyToLong() ?: 0,
            betaFeeTitle = Utils.getResString(R.string.hub_additional_income),
            betaFee = day.hubAdditionalIncome?.safelyToLong() ?: 0,
            gammaFeeTitle = Utils.getResString(R.string.hub_shipping_fee),
            gammaFee = day.hubShippingIncome?.safelyToLong() ?: 0,
        ).let {
            it.alphaVisible = it.alphaFee > 0
            it.betaVisible = it.betaFee > 0
            // Unlike the other two rows, the shipping row is always visible, even when its amount
            // is 0.
            it.gammaVisible = true
            wrapper.showPop(PopInfo("IncomeSummaryFeeDetailDialog", it, cancelable = false))
        }
    }

    /**
     * Tracking keys and values shared by the click and impression events in this class.
     */
    companion object {
        private const val TAG = "IncomeSummaryViewModel"

        private const val MODULE_NAME = "foody_driver_income_summary"

        private const val PAGE_SECTION__ORDER_COMPLETED = "order_completed"

        private const val PAGE_SECTION__WEEK_SELECTED = "week_selected"

        private const val MODEL_ID__OTHER_FEE = "other_fee_exclamation"

        private const val PAGE_SECTION__DAY_SELECTED = "day_selected"

        private const val KEY_DAY_BEFORE = "day_before"

        private const val KEY_WEEK_BEFORE = "week_before"

        private const val MODEL_ID__WEEK = "week"
    }

    /**
     * Every true emission sends an impression with the driver id read at that moment, so moving
     * between two different days that both have hub content tracks twice.
     */
    fun observeHubIncome(lifecycleOwner: LifecycleOwner) {
        hubIncomeShown.observe(lifecycleOwner) {
            if (it) {
                TrackerUtils.trackUserBehavior(
                    pageType = "foody_driver_hub_schedule",
                    pageSection = "hub_income",
                    operation = "impression",
                    data = JsonObject().append(
                        "driver_id",
                        LoginRepository.instance.getDriverInfo().userIdAsString
                    )
                )
            }
        }
    }
}
