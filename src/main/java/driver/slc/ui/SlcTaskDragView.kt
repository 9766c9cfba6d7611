/*
 * Shows a draggable card for an SlcTask with a live countdown. setSlcTaskInfo replaces the
 * countdown LiveData and observes it, and attaching to or detaching from the window adds or
 * removes the same observer. On a touch, ACTION_DOWN records the start point and the parent
 * height, ACTION_MOVE moves the card within vertical bounds, and an ACTION_UP within 150 ms of the
 * down counts as a tap that hands the task to the SLC service.
 */
package driver.slc.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.foody.driver.slc.SlcUtils
import com.dalveren.foody.driver.slc.getSlcService
import com.dalveren.foody.driver.slc.pendingtasks.SlcCountDownManager
import com.dalveren.foody.driver.user.UserManager
import databinding.SlcTaskDragBinding
import slc.SlcTask

class SlcTaskDragView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var touchStartRawY = 0f

    private var viewStartY = 0f

    private var touchDownTime = 0L

    /**
     * Stays 0 until the first ACTION_DOWN finds a ViewGroup parent, and is read again on every
     * touch so it follows layout changes.
     */
    private var parentHeight = 0
    private var statusBarHeight: Int = 0
    /**
     * DATA BINDING VIEW
     */
    private lateinit var mBinding: SlcTaskDragBinding

    init {
        initView(context)
    }

    private var slcTask: SlcTask? = null
    /**
     * Stays null when the task has no id or no expire time, so no countdown is observed.
     */
    private var countDownData: LiveData<SlcCountDownManager.CountDownEvent>? = null

    private var countDownObserver = Observer<SlcCountDownManager.CountDownEvent> {
        onCountDownChanged(it)
    }

    /**
     * Other event kinds are ignored, and the remaining time is formatted into the countdown text.
     */
    private fun onCountDownChanged(taskState: SlcCountDownManager.CountDownEvent) {
        if (taskState is SlcCountDownManager.CountDownEvent.Tick) {
            val diff = taskState.remains
            val timerValue = SlcUtils.formatDuration(diff)
            mBinding.tvCountDown.text = timerValue

            // The timeout fires only on a tick whose remaining time is exactly 0.
            if (diff == 0L) {
                //倒计时结束
                UserManager.onSlcTaskTimeout()
            }
        }
    }

    private fun initView(context: Context?) {
        //设置布局文件
        mBinding = SlcTaskDragBinding.inflate(LayoutInflater.from(context), this, true)
        statusBarHeight =
            StatusBarHelper.getStatusBarHeight(getContext())

        isClickable = true
    }

    private fun removeTask() {
        slcTask?.let {
            // Does nothing when no task has been set.
            getSlcService().openSlcChecking(it)
        }
    }

    private fun recordTouchStart(event: MotionEvent) {
        viewStartY = y
        touchStartRawY = event.rawY
        touchDownTime = System.currentTimeMillis()
    }

    private fun captureParentHeight() {
        (parent as? ViewGroup)?.let {
            parentHeight = it.height
        }
    }

    private fun moveDrag(event: MotionEvent) {
        // Example: the card starts at y=300 and the finger moves from rawY 800 to 650, giving
        // newY=150; a move to rawY 400 gives -100, which is then raised to statusBarHeight.
        var newY = viewStartY + event.rawY - touchStartRawY
        // 边界约束
        if (newY < statusBarHeight) newY = statusBarHeight.toFloat()
        // Example: with a parent 2000 tall and a card 200 tall, the maximum is 1800. This bound is
        // applied after the top bound, so when parentHeight - height is below statusBarHeight, the
        // bottom bound wins.
        if (newY > parentHeight - height) newY = (parentHeight - height).toFloat()
        y = newY
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        countDownData?.observeForever(countDownObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countDownData?.removeObserver(countDownObserver)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                recordTouchStart(event)
                captureParentHeight()
            }

            MotionEvent.ACTION_MOVE -> moveDrag(event)
            MotionEvent.ACTION_UP -> {
                if (isTapGesture()) {
                    removeTask()
                }
            }
        }
        // Every event is consumed, so the parent never receives this gesture.
        return true
    }

    fun setSlcTaskInfo(task: SlcTask) {
        this.slcTask = task
        // The old observer is removed before the LiveData is swapped, so ticks from a previous
        // task stop updating this view.
        countDownData?.removeObserver(countDownObserver)
        countDownData = null
        val taskId = task.slcTaskId ?: return
        val expireTime = task.expireTime ?: return

        countDownData =
            SlcCountDownManager.instance.observeCountDown(
                task.triggerType,
                taskId,
                expireTime
            )

        //监听片刻任务倒计时
        countDownData?.observeForever(countDownObserver)
    }

    private fun isTapGesture(): Boolean {
        // Only duration is checked, not distance, so a quick drag shorter than 150 ms also counts
        // as a tap.
        return System.currentTimeMillis() - touchDownTime < 150
    }

    companion object
}
