/*
 * Runs chat send requests as persisted retry tasks that wait for the network. toTaskInfo stores
 * only the request id, and parseRequest rebuilds a request from it. Each run of sendRequest
 * reloads the message from ChatRepo by that id. For image messages, imageState selects one of
 * three branches: send now, convert the image, or upload it; the convert and upload branches save
 * the new content back to the repository. onRequestFailed fills a queue of failed requests, the
 * suspend, prepare and execute callbacks remove entries from it, and canHandle answers from it.
 */
package com.dalveren.foody.driver.im.business.conditiontask

import chat.ChatImageHelper
import chat.ChatLogger
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.app.network.CoreServer
import com.dalveren.foody.driver.conditiontask.internal.ConditionTaskServiceConfig
import com.dalveren.foody.driver.conditiontask.internal.conditions.Condition
import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfo
import com.dalveren.foody.driver.conditiontask.internal.tasks.TaskNotFoundException
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskType
import com.dalveren.foody.driver.im.ChatContext
import com.dalveren.foody.driver.im.business.ChatRepo
import com.dalveren.foody.driver.im.business.network.coreserver.OkTcpServiceImpl
import com.dalveren.foody.driver.im.utils.ImgFileCache
import com.dalveren.protocol.action.ResponseCommon
import com.dalveren.protocol.shop.ChatImageInfo
import order.status.ImageSizeConfig
import app.chat2.SendMessageRequest
import chat2.ChatRequest
import app.chat.store.ChatMessageEntity
import app.chat.store.isImageMessage
import task.registry.BizAdapter
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.delay

class IMRequestAdapter : BizAdapter<ChatRequest, ResponseCommon> {

    companion object {
        const val BIZ_ID = "IMRequest"
    }

    override val bizID: String
        get() = BIZ_ID

    /**
     * Only the request id is persisted. Everything else is reloaded when the task runs, with up to
     * 3 retries and a timeout value of 300.
     */
    override fun toTaskInfo(req: ChatRequest): TaskInfo {
        return TaskInfo(
            taskServiceUID = ConditionTaskServiceConfig.uid,
            maxRetryCount = 3,
            queryID = req.requestId,
            bizID = BIZ_ID,
            runningCondition = Condition.NETWORK,
            taskType = TaskType.PERSIST,
            timeout = 300
        )
    }

    /**
     * The rebuilt request carries only queryID as its requestId, and every other ChatRequest field
     * takes its default.
     */
    override fun parseRequest(taskInfo: TaskInfo): ChatRequest {
        return ChatRequest(requestId = taskInfo.queryID)
    }

    override fun buildOrderKey(req: ChatRequest): String {
        return req.requestId
    }

    /**
     * Returns true only while a request that failed earlier is still queued. Membership uses
     * ChatRequest equality.
     */
    override fun canHandle(req: ChatRequest): Boolean {
        return pendingRequests.contains(req)
    }

    /**
     * onRequestFailed adds to this queue; onTaskSuspended, prepareTask and executeTask remove from
     * it. Removal compares each stored request with the one rebuilt by parseRequest, by equality.
     */
    private val pendingRequests = ConcurrentLinkedQueue<ChatRequest>()

    override fun onRequestFailed(req: ChatRequest) {
        pendingRequests.add(req)
    }

    override suspend fun onTaskSuspended(taskInfo: TaskInfo) {
        pendingRequests.remove(parseRequest(taskInfo))
    }

    override suspend fun prepareTask(taskInfo: TaskInfo) {
        pendingRequests.remove(parseRequest(taskInfo))
    }

    override suspend fun executeTask(taskInfo: TaskInfo) {
        pendingRequests.remove(parseRequest(taskInfo))
    }


    /**
     * The wait before each retry grows linearly: retry count 1 waits 2000 ms and count 3 waits
     * 6000 ms. The first attempt, at count 0, starts at once.
     */
    override suspend fun sendRequest(taskInfo: TaskInfo): ResponseCommon {
        if (taskInfo.taskRetryCount > 0) {
            delay(taskInfo.taskRetryCount * 2000L)
        }

        // A missing message row ends the task with TaskNotFoundException instead of sending
        // anything.
        val dbMsg = ChatRepo.getMsgByRequestId(taskInfo.queryID)
            ?: throw TaskNotFoundException("Request id:${taskInfo.queryID} can not be found in db")

        if (dbMsg.isImageMessage()) {
            when (dbMsg.imageState) {
                // image is ready, send it directly
                0 -> {
                    return sendMessage(dbMsg)
                }
                // image still needs to be converted
                1 -> {
                    convertPic(dbMsg)
                    ChatLogger.info("IM condition-service, pic convert success.", dbMsg.requestId)
                    // The convert and upload branches return errcode 0 with msg_opt 4 and do not
                    // send the message in this call.
                    return ResponseCommon.Builder()
                        .requestid(dbMsg.requestId)
                        .errcode(0)
                        .msg_opt(4)
                        .build()
                }
                // image still needs to be uploaded
                2 -> {
                    uploadPic(dbMsg)
                    ChatLogger.info("IM condition-service, pic upload success.", dbMsg.requestId)
                    return ResponseCommon.Builder()
                        .requestid(dbMsg.requestId)
                        .errcode(0)
                        .msg_opt(4)
                        .build()
                }
            }
        }

        // Non-image messages are sent as they are. So are image messages whose imageState matches
        // none of the three branches.
        return sendMessage(dbMsg)
    }

    private suspend fun sendMessage(dbMsg: ChatMessageEntity): ResponseCommon {
        // A message whose status is 0 is refused with IllegalStateException rather than sent
        // again.
        if (dbMsg.status == 0) {
            throw IllegalStateException("Msg has already been sent successfully. id: ${dbMsg.messageId}")
        }

        // The send result is cast to ResponseCommon, so any other return type ends in
        // ClassCastException.
        val response = getOkTcpService().send(SendMessageRequest(dbMsg)) as ResponseCommon
        ChatLogger.info("IM condition-service, msg send success.", dbMsg.requestId)
        return response
    }

    private suspend fun convertPic(dbChatMessage: ChatMessageEntity) {
        // Builds a PRESET_L-sized image from the stored imageUrl, then overwrites the message
        // content with the new image info and saves it.
        val chatImageInfo = parseImageInfo(dbChatMessage.content)
        val convertImage = ChatImageHelper.createImageInfo(ImageSizeConfig.PRESET_L, chatImageInfo.imageUrl)
        checkNotNull(convertImage)
        dbChatMessage.content = convertImage?.toByteArray() ?: return
        ChatRepo.insertChatMsg(dbChatMessage)
    }


    private suspend fun uploadPic(dbChatMessage: ChatMessageEntity) {
        val oldChatImageInfo = parseImageInfo(dbChatMessage.content)

        // getOrThrow rethrows a failed upload after it is logged, so the message content stays
        // unchanged when either upload fails.
        val rawPictureUploadedFileID = uploadRawPicture(oldChatImageInfo.imageUrl)

        // The thumbnail upload takes the raw picture's file ID, so it has to run after the raw
        // upload.
        val thumbPictureUploadedFileID = uploadThumbnail(oldChatImageInfo.thumbUrl, rawPictureUploadedFileID)

        // Both paths are replaced by the uploaded file IDs, and the old thumbnail dimensions are
        // kept.
        val newChatImageInfo = ChatImageInfo.Builder()
            .imageUrl(rawPictureUploadedFileID)
            .thumbUrl(thumbPictureUploadedFileID)
            .thumbHeight(oldChatImageInfo.thumbHeight)
            .thumbWidth(oldChatImageInfo.thumbWidth)
            .build()

        // Clear cache
        ImgFileCache.deleteFile(oldChatImageInfo.imageUrl)
        // These deletions run only after both uploads succeed, because a failed upload throws
        // before this point.
        ImgFileCache.deleteFile(oldChatImageInfo.thumbUrl)

        ChatLogger.info("Pic upload result: $newChatImageInfo", dbChatMessage.requestId)

        dbChatMessage.content = newChatImageInfo.toByteArray()
        ChatRepo.insertChatMsg(dbChatMessage)
    }

    private suspend fun uploadRawPicture(path: String): String {
        return ChatContext.getFileUploader().uploadFile(path).onFailure {
            ChatLogger.error("Upload raw picture failed! path: $path, error: ${it.message}")
        }.getOrThrow()
    }

    private suspend fun uploadThumbnail(path: String, rawPictureUploadedFileID: String): String {
        return ChatContext.getFileUploader().uploadThumbnail(path, rawPictureUploadedFileID).onFailure {
            ChatLogger.error("Upload thumbnail picture failed! path: $path, error: ${it.message}")
        }.getOrThrow()
    }


    /**
     * Null content is logged and raised as NullPointerException. Otherwise the whole array is
     * decoded as a ChatImageInfo through CoreServer.wire.
     */
    private fun parseImageInfo(content: ByteArray?): ChatImageInfo {
        if (content == null) {
            ChatLogger.error("Input can not be null")
            throw NullPointerException()
        }
        return CoreServer.wire.parseFrom(content, 0, content.size, ChatImageInfo::class.java)
    }

    private fun checkNotNull(any: Any?) {
        // Logs and throws NullPointerException for null input, and returns normally for anything
        // else.
        if (any == null) ChatLogger.error("Input can not be null").also { throw NullPointerException() }
    }

    private val okTcpServiceLazy = LazyFactory.create<OkTcpServiceImpl> { ChatContext.okTcpService }

    private fun getOkTcpService() = okTcpServiceLazy.value

}
