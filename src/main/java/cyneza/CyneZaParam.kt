package cyneza

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * 由调用的业务方传入具体封装参数
 */
data class CyneZaParam(
    //Activity 的弱引用
    val activityRef: WeakReference<Activity>,
    //判断是否是纯色的阈值
    val mainColorRateThreshold : Double
)
