/*
 * Routes chat traffic over TCP by registering message processors with the shared ProcessorRegistry
 * and dispatching incoming chat messages to callbacks grouped by command id. Callers add and
 * remove callbacks at any time, and a single ReentrantLock guards the command-to-callbacks map
 * against concurrent dispatch. Outgoing requests are turned into suspending calls: the coroutine
 * resumes with the response message, or throws ServerException on failure.
 */
package com.dalveren.foody.driver.im.business.network.coreserver

import app.network.config.ProcessorRegistry
import app.wire.callback.MessageCallback
import com.dalveren.foody.driver.im.business.network.coreserver.processors.BizChatArrivedProcessor
import com.dalveren.foody.driver.im.business.network.coreserver.processors.ChatReadyProcessor
import com.dalveren.foody.driver.im.business.network.coreserver.processors.ClearChatMsgProcessor
import com.dalveren.foody.driver.im.business.network.coreserver.processors.GetMsgIdsProcessor
import com.dalveren.foody.driver.im.business.network.coreserver.processors.GetMsgProcessor
import com.dalveren.foody.driver.im.business.network.coreserver.processors.SendMsgProcessor
import com.dalveren.foody.driver.im.business.network.coreserver.processors.SetChatLastReadProcessor
import com.dalveren.foody.driver.im.business.network.error.ServerException
import com.dalveren.protocol.action.ChatMsg
import com.squareup.wire.Message
import errors.ErrorInfo
import tcp.TcpRequest
import callback.ResponseCallback2
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class OkTcpServiceImpl {

    /**
     * Held during registration, removal and dispatch, so onMessage callbacks run while the lock is
     * held.
     */
    private val callbackLock = ReentrantLock()
    private val callbacksByCmd = HashMap<Int, ArrayList<MessageCallback>>()

    fun start() {
        registerTcpProcessor()
    }

    fun registerTcpProcessor() {
        val registry = ProcessorRegistry
        registry.registerMessage(BizChatArrivedProcessor {  cmd: Int, msg: ChatMsg ->

            callbackLock.withLock {
                // Iterating a snapshot keeps dispatch from throwing
                // ConcurrentModificationException if a callback registers or removes one on the
                // same thread, since the lock is reentrant.
                callbacksByCmd[cmd]?.toList()?.forEach {
                    it.onMessage(msg)
                }
            }
        })
        registry.register(ChatReadyProcessor())
        registry.register(GetMsgIdsProcessor())
        registry.register(GetMsgProcessor())
        registry.register(SendMsgProcessor())
        registry.register(ClearChatMsgProcessor())
        registry.register(SetChatLastReadProcessor())
    }

    suspend fun send(request: TcpRequest): Message<*, *> {
        return sendAndAwait(request)
    }

    fun registerCallback(cmd: Int, callback: MessageCallback) {
        callbackLock.withLock {
            // No duplicate check: registering the same callback twice under one command delivers
            // each message to it twice.
            val list = callbacksByCmd[cmd] ?: ArrayList()
            list.add(callback)
            callbacksByCmd[cmd] = list
        }

    }

    // Removes the callback only from the first command list that contains it.
    fun removeCallback(callback: MessageCallback) {
        callbackLock.withLock {
            callbacksByCmd.entries.forEach {
                if (it.value.contains(callback)) {
                    it.value.remove(callback)
                    // This non-local return leaves removeCallback from the inline forEach, and
                    // withLock still releases the lock; ArrayList.remove drops one occurrence.
                    return
                }
            }
        }
    }

    private suspend fun sendAndAwait(request: TcpRequest): Message<*, *> {
        // The caller stays suspended until ContinuationCallback resumes it with the response or
        // with an exception.
        return suspendCancellableCoroutine<Message<*, *>> { cont ->
            request.send(ContinuationCallback(cont))
        }
    }
    class ContinuationCallback(private val cont: CancellableContinuation<Message<*, *>>) :
        ResponseCallback2<Message<*, *>> {
        override fun onSuccess(data: Message<*, *>) {
            cont.resume(data)
        }

        override fun onFailure(error: ErrorInfo?) {
            // A null error becomes a ServerException with an empty message and code -1.
            cont.resumeWithException(ServerException(error?.msg ?: "", error?.code ?: -1))
        }
    }
}
