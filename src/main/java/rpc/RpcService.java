/*
 * Service half of the RPC. A Messenger's Handler receives RpcMessage requests and rebuilds the
 * argument array from the Bundle. It then creates and caches one instance per named class, finds
 * the method by name and argument classes through reflection, and invokes it. A callback argument
 * becomes a proxy that sends each result to the caller's replyTo Messenger with the request's what
 * value, which the client uses to find its stored callback.
 */
package rpc;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import androidx.annotation.Nullable;

import com.dalveren.sz.easyrpc.PrimitiveWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

import app.logging6.LoggerProvider;

public class RpcService extends Service {
    public static final String              logTag = RpcService.class.getSimpleName();
    /**
     * Keyed by class name; each class is instantiated once and that instance serves every later
     * call to it.
     */
    public               HashMap<String, RpcTarget> targets = new HashMap<>();
    /**
     * The Handler is created along with the service object, which Android builds on the main
     * thread, so requests run there one at a time in arrival order.
     */
    public               Messenger          messenger = new Messenger(new RpcRequestHandler());

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Requires a non-null message, Bundle and class name; methodName is not checked, and a null
     * one makes getMethod throw, which invokeMethod logs.
     */
    public final boolean isValidMessage(RpcMessage message) {
        if (message == null || message.params == null || message.className == null) {
            LoggerProvider.getLogger().d(logTag, "assert error");
            return false;
        }
        return true;
    }

    private void forwardCallback(Messenger replyMessenger, int requestCode, RpcMessage message) {
        sendCallback(replyMessenger, message, requestCode);
    }

    /**
     * what is set to the request's what, so the client finds the callback it stored under that id;
     * without a replyTo Messenger the reply is skipped.
     */
    public final void sendCallback(Messenger replyMessenger, RpcMessage message, int requestCode) {
        if (replyMessenger == null) return;
        try {
            Message msg = Message.obtain();
            msg.what = requestCode;
            msg.getData().putParcelable("remote_param_message_data", message);
            replyMessenger.send(msg);
        } catch (Throwable throwable) {
            LoggerProvider.getLogger().e(logTag, "callbackToClient error");
        }
    }

    public final void invokeMethod(RpcMessage message, Messenger replyMessenger, int requestCode) {
        Object[] args = null;
        // Arguments are read back by index from 0 to argCount-1 under the keys putArgs wrote; a
        // missing key gives null.
        if (message.argCount > 0) {
            args = new Object[message.argCount];
            for (int i = 0; i < message.argCount; i++) {
                String paramKey = "remote_param_key" + i;
                Object object = message.params.get(paramKey);
                // The callback marker is swapped for a lambda that forwards each result to the
                // client under the same request code; the target may call it any number of times.
                if ("remote_param_callback".equals(object)) {
                    args[i] = (RpcCallback) rpcMessage -> forwardCallback(replyMessenger, requestCode, rpcMessage);
                } else {
                    args[i] = object;
                }
            }
        }
        RpcTarget target = getOrLoadTarget(message.className);
        if (target == null) {
            return;
        }
        try {
              Method method;
            // Parameter classes come from the runtime arguments: a callback maps to RpcCallback, a
            // wrapper to its primitive or boxed class, anything else to its own class. getMethod
            // needs an exact match, so a method declared with a supertype parameter is not found.
            // A null argument makes getClass throw, which is logged.
            if (args != null && args.length != 0) {
                Class[] classes = new Class[args.length];
                for (int i = 0; i < args.length; i++) {
                    if (args[i] instanceof RpcCallback) {
                        classes[i] = RpcCallback.class;
                    } else if (args[i] instanceof PrimitiveWrapper) {
                        classes[i] = RpcArgUtils.resolveParamClass((PrimitiveWrapper) (args[i]));
                    } else {
                        classes[i] = args[i].getClass();
                    }
                }
                method = target.type.getMethod(message.methodName, classes);
            } else {
                method = target.type.getMethod(message.methodName);
            }
            if (method != null) {
                // Wrappers become plain values just before invoke so they unbox into primitive
                // parameters; the return value is discarded, and results reach the client only
                // through a callback argument.
                method.invoke(target.target, RpcArgUtils.unwrapPrimitives(args));
            }
        } catch (Throwable throwable) {
            LoggerProvider.getLogger().e(logTag, "do call error", throwable);
        }
    }

    /**
     * Class.forName plus newInstance needs an accessible no-argument constructor. Any failure is
     * logged and gives null, and since failures are not cached, the next call tries to load the
     * class again.
     */
    public final RpcTarget getOrLoadTarget(String key) {
        RpcTarget target = targets.get(key);
        if (target == null) {
            try {
                Class type = Class.forName(key);
                Object targetObj = type.newInstance();
                target = new RpcTarget(type, targetObj);
                targets.put(key, target);
            } catch (Throwable e) {
                LoggerProvider.getLogger().e(RpcService.logTag, "get CallWrap error", e);
                return null;
            }
        }
        return target;
    }

    public class RpcRequestHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Setting the class loader first lets the Bundle unparcel RpcMessage.
            msg.getData().setClassLoader(getClass().getClassLoader());
            try {
                RpcMessage message = msg.getData().getParcelable("remote_param_message_data");
                if (!isValidMessage(message)) return;

              invokeMethod(message, msg.replyTo, msg.what);
              LoggerProvider.getLogger().d(logTag, "recevice the message" + msg);
            } catch (Throwable t) {
              t.printStackTrace();
            }
        }
    }
}
