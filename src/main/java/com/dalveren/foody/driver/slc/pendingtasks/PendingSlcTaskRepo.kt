/*
 * Keeps an in-memory, insertion-ordered set of pending SLC tasks and publishes a copied list after
 * every change. External sync requests go into a channel sampled every 1500 ms, so a burst of
 * requests starts at most one server fetch per window, and a successful fetch replaces the whole
 * set. Each published list is fed back into SlcCountDownManager, which drops timers for ids no
 * longer listed and watches each task's expiry. A timer reaching zero or expiring removes its
 * task, which publishes again. All reads and writes of the set go through one mutex on an IO
 * scope.
 */
package com.dalveren.foody.driver.slc.pendingtasks

import androidx.lifecycle.Observer
import app.logging2.LogManager
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import com.dalveren.android.base.common.safelyToLong
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.BizException
import com.dalveren.foody.common.network.Empty
import com.dalveren.foody.common.network.HttpException
import com.dalveren.foody.common.network.emptyClazzName
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.im.business.network.error.NullNetworkServiceException
import com.dalveren.foody.driver.user.UserManager
import driver.faceverify.FaceVerificationApi
import driver.faceverify.FaceVerificationTaskResp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.upload4.ApiResult
import prefs.Result2
import slc.SlcTask

/**
 * singleton repository, stores all pending slc tasks in memory
 * and provides a sharedFlow to observe the tasks, offer a syncWithServer method to sync tasks from server
 */
object PendingSlcTaskRepo {
    val instance get() = this

  // 内存中的待办列表, DO NOT access directly, use [mutex.withLock { }] to access.
  private val pendingTasks = LinkedHashSet<SlcTask>()
  private val remoteDataSource = RemoteSlcTaskDataSource()
  /**
   * SupervisorJob keeps one failed launch from cancelling the scope, so the sampling and
   * monitoring collectors keep running.
   */
  private val scope = CoroutineScope(HandlerDispatchers.ioDispatcher + SupervisorJob())
  private val mutex = Mutex()

  // private 可写, 外部只读
  private val pendingTasksFlow = MutableSharedFlow<List<SlcTask>>()
  private val publicPendingTasksFlow: SharedFlow<List<SlcTask>> = pendingTasksFlow

  fun getPendingTasksFlow() = publicPendingTasksFlow

  // 接受"请求同步"的事件的 channel, 用于节流
  private val syncChannel = Channel<Unit>(Channel.UNLIMITED).also {
    scope.launch {
      // Sample only forwards the newest signal at each 1500 ms tick. For example, three calls
      // within one window produce a single doSyncWithServer at the tick.
      it.receiveAsFlow()
        .sample(1500L)
        .collect {
          // 真的去同步
          doSyncWithServer()
        }
    }
  }

  init {
    scope.launch {
      // Every emission re-runs monitoring for the whole list, including emissions caused by timer
      // removals.
      pendingTasksFlow.collect {
        startTimeoutMonitor(it)
      }
    }
  }

  // 倒计时管理器的观察者, 用于在超时后移除任务
  private val countDownObserver = Observer<SlcCountDownManager.CountDownEvent> { event ->
    when (event) {
      is SlcCountDownManager.CountDownEvent.Tick -> {
        // Only the final tick with zero remaining triggers removal; earlier ticks are ignored.
        if (event.remains == 0L) {
          LogManager.logDebug("PendingSlcTaskRepo") { "countDownObserver() >> ${event.taskId} time-up" }
          removePendingTask(event.taskId)
        }
      }

      is SlcCountDownManager.CountDownEvent.Expired -> {
        LogManager.logDebug("PendingSlcTaskRepo") { "countDownObserver() >> ${event.taskId} canceled" }
        removePendingTask(event.taskId)
      }
    }
  }

  /**
   * 监听任务超时并移除
   */
  private suspend fun startTimeoutMonitor(pendingSlcTasks: List<SlcTask>): List<SlcTask> {
    LogManager.logDebug("PendingSlcTaskRepo") { "startTimeoutMonitor() >>> $pendingSlcTasks" }
    // Tasks without an id are left out here, so any timers they had are purged.
    val latestTaskId = pendingSlcTasks.mapNotNull { it.slcTaskId }
    // LiveData's observeForever must be called on the main thread, so all countdown work runs
    // there.
    withContext(HandlerDispatchers.mainDispatcher) {
      // 先清理倒计时中所有的 ID, 与服务器的对齐
      SlcCountDownManager.instance.purgeTimersWithServer(latestTaskId)

      pendingSlcTasks.forEachIndexed { _, pendingSlcTask ->
        val slcTaskId = pendingSlcTask.slcTaskId ?: return@forEachIndexed
        val expireTime = pendingSlcTask.expireTime ?: return@forEachIndexed
        SlcCountDownManager.instance
          .observeCountDown(
            triggerType = pendingSlcTask.triggerType,
            taskId = slcTaskId,
            expiredTimeStamp = expireTime
          )
          .observeForever(countDownObserver)
      }
    }

    // The caller ignores this value; it is the input list unchanged.
    return pendingSlcTasks
  }

  /**
   * 从服务端获取最新列表, 将本地 pendingTasks 与之同步,
   * 以服务端为准
   */
  private fun doSyncWithServer() {
    LogManager.logDebug("PendingSlcTaskRepo") { "doSyncWithServer()" }
    scope.launch {
      // The network call runs on the api dispatcher, and the lock is taken only afterwards, so a
      // fetch never blocks local adds or removals.
      val result = withContext(HandlerDispatchers.apiDispatcher) {
        remoteDataSource.getPendingTask()
      }

      // A failed fetch leaves the local set untouched and emits nothing.
      if (result is Result2.Success) {
        mutex.withLock {
          // 覆盖本地的待办列表
          val tasks = result.data
          // Success with null data, for example a response whose tasks field is null, is treated
          // as an empty server list.
          if (tasks == null) {
            LogManager.logWarning("PendingSlcTaskRepo") { "syncWithServer() >>> return empty list, clear local" }
            pendingTasks.clear()
          } else {
            pendingTasks.clear()
            pendingTasks.addAll(tasks)
          }
          // Emitting a copy keeps later changes to the set from showing up in lists subscribers
          // already hold.
          pendingTasksFlow.emit(pendingTasks.toList())
        }
      }
    }
  }


  /**
   * 被外部调用的接口, 会由一个 channel 通道节流"同步列表"操作
   */
  fun syncWithServer() {
    LogManager.logWarning("PendingSlcTaskRepo") { "syncWithServer()" }
    scope.launch {
      // Sending into an unlimited channel never blocks, so callers only queue a request, and the
      // sampler decides when to fetch.
      syncChannel.send(Unit)
    }
  }

  fun addPendingTask(pendingTask: SlcTask) {
    // Tasks without an id are dropped, because removal and timers are keyed by id.
    if (pendingTask.slcTaskId == null) return
    scope.launch {
      mutex.withLock {
        // Whether a task equal to one already present is added again depends on SlcTask's equals.
        pendingTasks.add(pendingTask)
        pendingTasksFlow.emit(pendingTasks.toList())
      }
    }
  }

  fun removePendingTask(taskId: String) {
    scope.launch {
      mutex.withLock {
        // Only the first task with a matching id is removed. The list is emitted even when nothing
        // matched, which still re-runs timer purging.
        pendingTasks.find { it.slcTaskId == taskId }?.let { pendingTasks.remove(it) }
        pendingTasksFlow.emit(pendingTasks.toList())
      }
    }
  }

  class RemoteSlcTaskDataSource {
    /**
     * Either lazy value is null when no network service is registered or the client can't be
     * built.
     */
    private val idClient = LazyFactory.create {
      SpearServiceLoader.getService(INetworkService::class.java)
        ?.getRetrofitClient(GlobalConfig.instance.apiBaseUrl)
    }
    private val idApis = LazyFactory.create {
      idClient.value?.create(FaceVerificationApi::class.java)
    }

    suspend fun getPendingTask(): Result2<List<SlcTask>?> {
      val areaId =
        UserManager.instance.currentArea()?.id ?: UserManager.instance.fetchArea()?.id ?: run {
          LogManager.logInfo("PendingSlcTaskRepo") { "queryPendingSlcTasks() >>> getUserArea failed." }
          return Result2.Failure(Exception("No area id found"))
        }
      runCatching {
        // If the API is null, this block yields null, and control falls through to the generic
        // failure at the end.
        idApis.value?.queryPendingTasks(areaId)?.let { response ->
          // 将 HTTP 响应转换为业务结果
          val result: ApiResult<FaceVerificationTaskResp> = if (!response.isSuccessful) {
            ApiResult.Error(HttpException(response.code(), response.message()))
          } else {
            // Any exception during conversion, such as a failed cast, becomes an HttpException
            // carrying that cause.
            runCatching {
              val body = response.body()
              when {
                body == null -> ApiResult.Error(HttpException(message = "Response body is empty"))
                body.code != 0 -> ApiResult.Error(BizException(body.code, body.msg), body.data)
                FaceVerificationTaskResp::class.java.name == emptyClazzName ->
                  ApiResult.Success(Empty() as FaceVerificationTaskResp)
                else -> body.data?.let { ApiResult.Success(it) }
                  ?: ApiResult.Error(HttpException(message = "Response data filed required nonNull but null"))
              }
            }.let { converted ->
              converted.getOrNull() ?: converted.exceptionOrNull().let { e ->
                if (e == null) {
                  ApiResult.Error(HttpException(message = "Unknown Error"))
                } else {
                  ApiResult.Error(HttpException(cause = e))
                }
              }
            }
          }

          if (result is ApiResult.Success) {
            // Only tasks with status 0 are kept, and numeric ids become strings, so id 42 becomes
            // "42".
            val tasks = result.data.tasks?.filter { it.taskStatus == 0 }?.map {
              SlcTask(
                triggerType = it.triggerType,
                slcTaskId = it.id.toString(),
                expireTime = it.expireTime?.safelyToLong(),
                driverDeliveryOrderId = it.driverDeliveryId.toString()
              )
            }
            LogManager.logWarning("PendingSlcTaskRepo") { "queryPendingSlcTasks() >>> success, $tasks" }
            // This is the only path that returns success. Error results fall out of the block and
            // reach the final failure.
            return Result2.Success(tasks)
          }
          if (result is ApiResult.Error) {
            LogManager.logInfo("PendingSlcTaskRepo") { "queryPendingSlcTasks() >>> failed, ${result.exception}" }
          }
          result
        }
      }.onFailure {
        LogManager.logInfo("PendingSlcTaskRepo") { "queryPendingSlcTasks() >>> failed, $it" }
      }
      // Area-lookup failures return earlier. Every other outcome ends here, including HTTP,
      // business and thrown errors, and it is reported as NullNetworkServiceException whatever the
      // cause.
      return Result2.Failure(NullNetworkServiceException())
    }
  }
}
