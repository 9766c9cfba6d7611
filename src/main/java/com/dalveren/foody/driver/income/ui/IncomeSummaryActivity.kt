/*
 * Drives a driver income summary screen with a day tab and a week tab, both backed by
 * IncomeSummaryViewModel. onCreate binds the layout, then wires LiveData observers, ViewStub
 * inflate listeners and a one-time guide, and finally asks the view model for hub income and stat
 * dates. The inner Handler is passed to every binding and adapter as the click target, so all user
 * input goes through it into the view model. A single horizontal layout manager is shared by the
 * selector list for both tabs and is handed to the view model's scroll helpers.
 */
package com.dalveren.foody.driver.income.ui

import income.summary.DayAdapter
import income.summary.WeekAdapter
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import androidx.activity.viewModels
import androidx.annotation.MainThread
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import app.binding.ActivityIncomeSummaryBinding
import app.binding.LayoutIncomeDailyDetailBinding
import app.binding.LayoutIncomeWeeklyDetailBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.google.gson.JsonObject
import com.dalveren.android.base.roboto.widget.RobotoButton
import com.dalveren.android.base.roboto.widget.RobotoToolBar
import com.dalveren.android.react.service.IReactService
import com.dalveren.apm.base.gson.append
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.income.EnumIncomeSummaryTab
import com.dalveren.foody.driver.income.IncomeExtensions.toChartData
import com.dalveren.foody.driver.income.IncomeSummaryViewModel
import com.dalveren.foody.driver.income.business.DriverIncomeDayData
import com.dalveren.foody.driver.income.ui.chart.ChartBox
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.tracker.TrackerUtils
import app.config.holder.ConfigHolder
import app.decoration.SpacingDecoration
import app.logging2.logDebug
import com.binioter.guideview.Component
import sp.BooleanSpDelegate
import app.services.SpearServiceLoader
import app.income.summary.DayIncomeSummary
import app.income.summary.WeekSummary
import app.threading.HandlerDispatchers
import java.util.Date
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(
    path = "/driver/income_summary",
)
class IncomeSummaryActivity : BaseActivity() {

    companion object {
        private const val TAG = "IncomeSummaryActivity"
    }

    /**
     * Assigned only in onCreate; every later use depends on that having succeeded.
     */
    private lateinit var mBinding: ActivityIncomeSummaryBinding
    internal val viewModel: IncomeSummaryViewModel by viewModels()
    private lateinit var dayAdapter: DayAdapter
    private lateinit var weekAdapter: WeekAdapter
    /**
     * One instance is shared by the root binding, both detail bindings and both adapters, so they
     * all call into the same observers and click methods.
     */
    private val inputHandler: Handler = Handler()
    private var guideBuilder: Guide? = null
    /**
     * Defaults to false and is set to true in the guide's onShown, so the export guide appears at
     * most once while the stored value persists.
     */
    private var hasShownGuide by BooleanSpDelegate("global", "hasShownIncomeSummaryGuide", false)
    /**
     * The day and week adapters reuse this same manager on the selector list, and the view model's
     * scroll helpers receive it to move the list.
     */
    private val autoScrollLLM = AutoScrollLayoutManager(this, RecyclerView.HORIZONTAL, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout resource is missing, the exception is logged and the activity finishes
        // before any binding, observer or fetch is set up.
        try {
            mBinding = DataBindingUtil.setContentView(
                this,
                R.layout.activity_income_summary
            ) as ActivityIncomeSummaryBinding
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }
        mBinding.run {
            setMInputHodler(inputHandler)
            setMViewModel(viewModel)
            lifecycleOwner = this@IncomeSummaryActivity
        }
        val tbToolbar = findViewById<RobotoToolBar>(R.id.toolbar)
        tbToolbar.adaptImmersion(resources.getString(R.string.income_summary))
        // Must run after mBinding is assigned, because it reads tbIncomeSummary from the binding
        // and registers the stub listeners before either stub can be inflated.
        bindingUI()
        showGuide()
        viewModel.observeHubIncome(this)
        viewModel.fetchStatDates()
    }

    /**
     * Creates the adapters before the tab observer that installs them, then prepares the detail
     * stubs. Each detail layout gets its own binding with the shared view model, handler and
     * lifecycle owner.
     */
    private fun bindingUI() {
        mBinding.tbIncomeSummary.ivRight.setImageResource(R.drawable.ic_income_export)
        dayAdapter = DayAdapter(viewModel, inputHandler)
        weekAdapter = WeekAdapter(viewModel, inputHandler)
        viewModel.tab.observe(this, inputHandler.mTabObserver)
        viewModel.fetchState.observe(this, inputHandler.mFetchStateObserver)
        viewModel.dayList.observe(this, inputHandler.mDayDataObserver)
        viewModel.weekList.observe(this, inputHandler.mWeekDataObserver)
        // This listener must be registered before the stub inflates. Otherwise the daily detail
        // view would never get a binding, view model or handler.
        findViewById<ViewStub>(R.id.dayDetailStub).setOnInflateListener { baseViewStub, view ->
            val bindingDayDetail = DataBindingUtil.bind<LayoutIncomeDailyDetailBinding>(view) ?: return@setOnInflateListener
            with(bindingDayDetail) {
                setMViewModel(viewModel)
                setMInputHodler(inputHandler)
                lifecycleOwner = this@IncomeSummaryActivity
            }
        }
        // The chart listeners and the selectedWeek observer are attached only here. Until the week
        // detail is inflated, no chart updates happen.
        findViewById<ViewStub>(R.id.weekDetailStub).setOnInflateListener { stub, view ->
            logDebug(TAG) { "layout_weekly_detail Inflated" }
            val bindingWeekDetail =
                DataBindingUtil.bind<LayoutIncomeWeeklyDetailBinding>(view) ?: return@setOnInflateListener
            with(bindingWeekDetail) {
                setMViewModel(viewModel)
                setMInputHodler(inputHandler)
                lifecycleOwner = this@IncomeSummaryActivity
            }

            val chartBoxId = R.id.chartBox
            bindingWeekDetail.root.findViewById<ChartBox>(chartBoxId)?.onClickListener = (object :
                ChartBox.OnDateClickListener {
                // Maps a tapped chart date back to a day of the selected week. If no day's
                // parsedDate equals the date, the tap is ignored. Otherwise the screen switches to
                // the day tab on that day and the tap is tracked with the week offset and the
                // day's time in milliseconds.
                override fun onDateClick(date: Date) {
                    val day = viewModel.selectedWeek.value?.dayExts
                        ?.firstOrNull { date == it.parsedDate } ?: return
                    with(day) {
                        inputHandler.selectDayInDayTab(this)
                        val json = JsonObject()
                        json.addProperty("week_before", viewModel.selectedWeekOffset)
                        json.addProperty("day_selected", parsedDate?.time)
                        TrackerUtils.trackUserBehavior(
                            "foody_driver_income_summary",
                            "week",
                            "income_trend_tooltip",
                            "click",
                            json
                        )
                    }
                }
            })

            bindingWeekDetail.root.findViewById<ChartBox>(chartBoxId)
                ?.onTrendClickListener = (object : ChartBox.OnFloatWindowToggleListener {
                    override fun onFloatWindowToggle(isFloatWindowEnable: Boolean) {
                        // Tracks only when the float window is being turned on and the selected
                        // week offset is zero or more.
                        if (isFloatWindowEnable && viewModel.selectedWeekOffset >= 0) {
                            val json = JsonObject()
                            json.addProperty("week_before", viewModel.selectedWeekOffset)
                            TrackerUtils.trackUserBehavior(
                                "foody_driver_income_summary",
                                "week",
                                "income_trend",
                                "click",
                                json
                            )
                        }
                    }
                })

            // Rebuilds the chart whenever the selected week changes, and skips the update if
            // toChartData returns null or the ChartBox is not found.
            viewModel.selectedWeek.observe(this@IncomeSummaryActivity) {
                logDebug(TAG) {
                    "selectedWeekData changed"
                }
                val chartData = it.toChartData(this@IncomeSummaryActivity).apply {
                    // Inside apply, this line returns from the observer when the chart data is
                    // null, so the loop never runs on null.
                    this ?: return@observe
                    // Marks each chart item as having data only if some day in the selected week
                    // has the same parsedDate. For example, if a week holds entries only for
                    // Monday and Wednesday, those two items get hasData true and the other five
                    // get false.
                    for (item in items) {
                        var hasData = false
                        viewModel.selectedWeek.value?.dayExts?.forEach {
                            if (it.parsedDate == item.date) hasData = true
                        }
                        logDebug(TAG) {
                            "hasData $hasData"
                        }
                        item.hasData = hasData
                    }
                }
                chartData ?: return@observe
                val chartBox =
                    bindingWeekDetail.root.findViewById<ChartBox>(chartBoxId)
                        ?: return@observe
                chartBox.setChartData(chartData)
            }
        }
        // Sets the shared layout manager on the selector list and adds a spacing decoration once.
        // The tab observer only swaps adapters afterwards.
        findViewById<RecyclerView>(R.id.selector).layoutManager = autoScrollLLM
        findViewById<RecyclerView>(R.id.selector).addItemDecoration(
            SpacingDecoration(
                this
            )
        )
    }

    /**
     * Shows a highlight over the export icon only when the remote config enables export and the
     * guide has not been shown before.
     */
    private fun showGuide() {
        if (!ConfigHolder.appConfigManager.config.showIncomeSummaryExport) return
        if (hasShownGuide) {
            return
        }
        val textView = mBinding.tbIncomeSummary.ivRight
        // Posting defers building the guide until the icon view is attached, so GuideBuilder can
        // highlight its position.
        textView.post {
            // Reuses an existing guide if one was already created. Each builder step is null-safe,
            // so a null result leaves guideBuilder null and show does nothing.
            guideBuilder = guideBuilder ?: GuideBuilder().setTargetView(textView)
                ?.setAlpha(150)
                ?.setHighTargetCorner(20)
                ?.setHighTargetPadding(10)
                ?.setOverlayTarget(false)
                ?.addComponent(GuideComponent())
                ?.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                    override fun onShown() {
                        hasShownGuide = true
                    }

                    override fun onDismiss() {
                    }
                })
                ?.createGuide()
            guideBuilder?.show(this)
        }
    }

    /**
     * A view event is tracked on every resume. A week impression is added only when the tab
     * currently held by the view model is WEEK.
     */
    override fun onResume() {
        super.onResume()
        TrackerUtils.trackUserBehavior(
            "foody_driver_income_summary",
            operation = "view"
        )
        if (viewModel.tab.value == EnumIncomeSummaryTab.WEEK) {
            TrackerUtils.trackUserBehavior(
                "foody_driver_income_summary",
                "week",
                operation = "impression"
            )
        }
    }

    /**
     * Receives clicks from the bindings and adapters and holds the LiveData observers registered
     * in bindingUI. Each observer refreshes or swaps the selector list's adapter.
     */
    inner class Handler {

        /**
         * A null tab, or any other tab value, leaves the current adapter in place.
         */
        val mTabObserver = Observer<EnumIncomeSummaryTab?> { tab ->
            val recyclerView = findViewById<RecyclerView>(R.id.selector)
            when (tab) {
                EnumIncomeSummaryTab.DAY -> {
                    recyclerView.adapter = dayAdapter
                }
                EnumIncomeSummaryTab.WEEK -> {
                    recyclerView.adapter = weekAdapter
                    findViewById<RecyclerView>(R.id.selector).layoutManager =
                        autoScrollLLM
                    logDebug(TAG) {
                        "mTabObserver WEEK"
                    }
                }
                else -> {

                }
            }
        }

        /**
         * A null state is dropped before reaching the view model. On UN_FETCH, the scroll is
         * delayed by 300 ms on the main dispatcher in lifecycleScope, which cancels the pending
         * scroll if the activity is destroyed first.
         */
        val mFetchStateObserver = Observer<EnumIncomeSummaryFetchState?> { state ->
            viewModel.onFetchStateChanged(state ?: return@Observer)
            if (EnumIncomeSummaryFetchState.UN_FETCH == state) {
                lifecycleScope.launch(HandlerDispatchers.getMainDispatcher()) {
                    delay(300)
                    scrollToTab(viewModel.tab.value)
                }
            }
        }

        val mWeekDataObserver = Observer<List<WeekSummary>?> {
            weekAdapter.notifyDataSetChanged()
        }

        fun onBackClick() {
            onBackPressed()
        }

        fun onTabSelected(tab: EnumIncomeSummaryTab) {
            viewModel.onTabSelected(tab)
            scrollToTab(tab)
        }

        fun onPreviousWeekClick() {
            viewModel.onOrdersCompletedClick()
        }

        fun onNextWeekClick() {
            viewModel.showOtherFeeDetail()
        }

        /**
         * Nothing opens if the service loader returns no IReactService, but the click is still
         * tracked.
         */
        fun onMonthlyIncomeClick() {
            TrackerUtils.trackUserBehavior(
                "foody_driver_income_summary",
                targetType = "monthly_income",
                operation = "click"
            )
            SpearServiceLoader.getService(IReactService::class.java)
                ?.openRNPage("@shopee-rn/main/MONTHLY_INCOME")
        }

        @MainThread
        fun onHubIncomeClick() {
            // Reads the driver id from LoginRepository at click time and includes it in the
            // tracked event.
            TrackerUtils.trackUserBehavior(
                "foody_driver_hub_schedule",
                targetType = "hub_income",
                operation = "click",
                data = JsonObject().append("driver_id", LoginRepository.driverInfo.driverId)
            )
            viewModel.showHubIncomeDetail()
        }

        /**
         * Looks the chart up in the activity's view tree, so it can only reach the chart after the
         * week detail stub has been inflated.
         */
        fun clearChartSelection() {
            findViewById<ChartBox>(R.id.chartBox).onBlankClick()
        }

        /**
         * Updates the selection in the view model first, so the scroll helper that follows can use
         * the new selection.
         */
        fun onWeekSelected(week: WeekSummary) {
            viewModel.onWeekSelected(week)
            viewModel.scrollToSelectedWeek(
                autoScrollLLM,
                findViewById<RecyclerView>(R.id.selector)
            )
        }

        fun selectDay(day: DayIncomeSummary) {
            viewModel.onDaySelected(day)
            viewModel.scrollToSelectedDay(
                autoScrollLLM,
                findViewById<RecyclerView>(R.id.selector)
            )
        }

        /**
         * Switches to the day tab before selecting the day. The tab observer then installs the day
         * adapter, and the scroll helper positions the list on that day.
         */
        fun selectDayInDayTab(day: DayIncomeSummary) {
            viewModel.onTabSelected(EnumIncomeSummaryTab.DAY)
            viewModel.onDaySelected(day)
            viewModel.scrollToSelectedDay(
                autoScrollLLM,
                findViewById<RecyclerView>(R.id.selector)
            )
        }

        val mDayDataObserver = Observer<List<DriverIncomeDayData>?> {
            dayAdapter.notifyDataSetChanged()
        }

        /**
         * Returns early if the selector list has no layout manager yet. A null tab, or any other
         * tab value, does not scroll.
         */
        private fun scrollToTab(tab: EnumIncomeSummaryTab?) {
            findViewById<RecyclerView>(R.id.selector).layoutManager ?: return
            when (tab) {
                EnumIncomeSummaryTab.DAY -> {
                    viewModel.scrollToSelectedDay(
                        autoScrollLLM,
                        findViewById<RecyclerView>(R.id.selector)
                    )
                }
                EnumIncomeSummaryTab.WEEK -> {
                    viewModel.scrollToSelectedWeek(
                        autoScrollLLM,
                        findViewById<RecyclerView>(R.id.selector)
                    )
                }
                else -> {

                }
            }
        }
    }

    /**
     * Supplies the guide's content view and fixed placement values that GuideBuilder reads to
     * place the view next to the highlighted icon.
     */
    inner class GuideComponent : Component {
        override fun getView(inflater: LayoutInflater): View {
            // The parent is passed only for layout parameters. attachToRoot is false, so the guide
            // library attaches the view itself.
            val v =
                inflater.inflate(R.layout.view_income_statement, mBinding.clContentAdjustValue, false)
            v.findViewById<RobotoButton>(R.id.btn_ok).setOnClickListener {
                hideGuide()
            }
            return v
        }

        override fun getAnchor(): Int {
            return 4
        }

        override fun getFitPosition(): Int {
            return 48
        }

        override fun getXOffset(): Int {
            return -4
        }

        override fun getYOffset(): Int {
            return 4
        }
    }

    /**
     * Dismisses the guide only if it was created. Otherwise it does nothing.
     */
    private fun hideGuide() {
        guideBuilder?.dismiss()
    }
}
