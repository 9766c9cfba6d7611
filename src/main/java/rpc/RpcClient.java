/*
 * Client half of a Messenger-based RPC. connect binds to the service, calls made while the bind is
 * pending are queued, and the queue is flushed on connection. Each sent message gets a fresh id
 * under which its callback is stored. Replies arrive on replyMessenger's Handler carrying that id
 * as what, and are routed to the stored callback. connectionState is 0 when not connected, 1 while
 * binding and 2 once the service Messenger is set.
 */
package rpc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.logging6.LoggerProvider;

public class RpcClient<T extends RpcService> {
  public static final String TAG = "d";
  public RpcConnectionListener connection = new RpcConnectionListener();
  public Context context;
  /**
   * Keyed by the id from sendCall; an entry stays until a reply completes it, so calls the service
   * never answers remain here.
   */
  public HashMap<Integer, RpcCallback> callbacks = new HashMap<>();
  public List<RpcMessage> pendingCalls;
  public AtomicInteger callIdCounter = new AtomicInteger();
  public Messenger serviceMessenger;
  public int connectionState;
  /**
   * A Handler built without a Looper uses the constructing thread's Looper, so the client must be
   * created on a thread that has one, such as the main thread.
   */
  public Messenger replyMessenger = new Messenger(new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      handleReply(msg);
    }
  });

  /**
   * bindService returning true sets state 1 (binding), false sets 0; a thrown exception schedules
   * a single delayed retry.
   */
  public void connect(final Context context, final Class<T> serviceClass) {
    if (context == null || serviceClass == null) {
      return;
    }
    this.context = context;
    try {
      connectionState = context.bindService(new Intent(context, serviceClass), connection, Context.BIND_AUTO_CREATE) ? 1 : 0;
    } catch (Throwable throwable) {
      throwable.printStackTrace();
      connectDelayed(context, serviceClass);
    }
  }

  /**
   * Retries the bind once after 50 ms on the current thread's Looper; a failure there is only
   * printed and not retried.
   */
  public final void connectDelayed(@NonNull final Context context, @NonNull final Class<T> serviceClass) {
    new Handler().postDelayed(() -> bindServiceSafely(context, serviceClass), 50);
  }

  private void bindServiceSafely(Context context, Class serviceClass) {
    try {
      connectionState = context.bindService(new Intent(context, serviceClass), connection, Context.BIND_AUTO_CREATE) ? 1 : 0;
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /** Queues the call while binding, sends it directly once connected. */
  public void call(RpcMessage message) {
    if (connectionState == 1) {
      enqueueCall(message);
    } else if (connectionState == 0) {
      LoggerProvider.getLogger().d(TAG, "call when NOT_CONNECTED,plesae connect first");
    } else {
      sendCall(message);
    }
  }

  /**
   * Reads the RpcMessage under the same key the service writes, and looks up the callback by
   * msg.what, which the service copies from the request id.
   */
  public final void handleReply(Message msg) {
    if (msg != null) {
      // The class loader lets the Bundle unparcel RpcMessage, an application class.
      msg.getData().setClassLoader(getClass().getClassLoader());
    }
    try {
      RpcMessage message = msg.getData().getParcelable("remote_param_message_data");
      RpcCallback rpcCallback = callbacks.get(msg.what);
      // A boolean callback is asked on every reply, even when the message is null, and removed
      // only when it reports finished. A plain callback fires once on a non-null message and is
      // then removed.
      if (rpcCallback instanceof RpcBooleanCallback) {
        boolean isFinish = ((RpcBooleanCallback) rpcCallback).isFinished(message);
        if (isFinish) callbacks.remove(msg.what);
      } else if (message != null && rpcCallback != null) {
        rpcCallback.onResult(message);
        callbacks.remove(msg.what);
      }
    } catch (Throwable t) {
      LoggerProvider.getLogger().e(TAG, "remoteCallbacks error");
    }
  }

  /**
   * Sends queued calls in order, then empties the queue.
   */
  public final void flushPendingCalls() {
    if (pendingCalls != null) {
      for (RpcMessage pendingCall : pendingCalls) {
        sendCall(pendingCall);
      }
      pendingCalls.clear();
    }
  }

  public final void sendCall(RpcMessage message) {
    try {
      Message msg = Message.obtain();
      // incrementAndGet makes the first id 1 and every later one different for this client, so
      // replies for separate calls do not collide.
      msg.what = callIdCounter.incrementAndGet();
      msg.replyTo = replyMessenger;
      msg.getData().putParcelable("remote_param_message_data", message);

      // Registered before sending, so a fast reply always finds its callback.
      if (message.hasCallback) {
        callbacks.put(msg.what, message.callback);
      }
      // Without a service Messenger the callback is still registered, but nothing is sent.
      if (serviceMessenger != null) {
        serviceMessenger.send(msg);
      }
    } catch (Throwable e) {
      LoggerProvider.getLogger().e(TAG, "doCall error", e);
    }
  }

  public final void enqueueCall(RpcMessage message) {
    if (pendingCalls == null) {
      pendingCalls = new ArrayList<>();
    }
    pendingCalls.add(message);
  }

  public class RpcConnectionListener implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      try {
        serviceMessenger = new Messenger(service);
        // State 2 sends later call()s straight to sendCall; the calls queued during state 1 are
        // then flushed.
        connectionState = 2;
        flushPendingCalls();
        LoggerProvider.getLogger().d(TAG, "onServiceConnected");
      } catch (Throwable throwable) {
        LoggerProvider.getLogger().e(TAG, "onServiceConnected fail", throwable);
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      // Back in state 0, later calls are logged and dropped until the service connects again;
      // registered callbacks are kept.
      serviceMessenger = null;
      connectionState = 0;
      LoggerProvider.getLogger().d(TAG, "onServiceDisconnected finishBroadcast");
    }
  }
}
