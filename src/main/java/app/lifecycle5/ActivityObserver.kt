package app.lifecycle5

import androidx.lifecycle.LifecycleObserver

/**
 * 活动生命周期观察者基接口
 *
 * 包含：
 * - 附加到活动的方法
 * - 从活动分离的方法
 * - 可选的活动准备方法
 *
 * 继承自 LifecycleObserver 以支持Android Lifecycle组件。
 */
interface ActivityObserver : LifecycleObserver {
    /**
     * 将观察者附加到活动
     *
     * @param activity 要附加的活动实例
     */
    fun attachToActivity(activity: ActivityBase)

    /**
     * 从活动分离观察者，默认不做任何处理
     *
     * @param activity 要分离的活动实例
     */
    fun detachFromActivity(activity: ActivityBase) {}

    /**
     * 异步准备活动状态，默认不做任何处理
     *
     * @param activity 活动实例
     */
    suspend fun prepareActivity(activity: ActivityBase) {}
}
