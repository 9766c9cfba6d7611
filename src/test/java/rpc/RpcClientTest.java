package rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The RPC client binds its service, queues calls until bound, and the service calls the named method of the target
 * class (primitives and callbacks carried in the call's Bundle); the callback's answer comes back to the client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RpcClientTest {

    /** A target the service loads by class name. */
    public static class Counter {
        static final List<String> calls = new ArrayList<>();

        public void add(String name, int amount, RpcCallback done) {
            calls.add(name + "+" + amount);
            RpcMessage answer = new RpcMessage(amount * 2);
            answer.methodName = "added";
            done.onResult(answer);
        }
    }

    @Test
    public void aQueuedCallReachesTheTargetAndItsCallbackAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RpcService service = Robolectric.buildService(RpcService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RpcService.class), service.onBind(new Intent(app, RpcService.class)));

        RpcClient client = RpcClientFactory.create(app, RpcService.class);
        List<RpcMessage> answers = new ArrayList<>();
        RpcMessage call = new RpcMessage();
        call.className = Counter.class.getName();
        call.methodName = "add";
        call.argCount = 3;
        RpcCallback callback = answers::add;
        RpcArgUtils.putArgs(Counter.class.getMethod("add", String.class, int.class, RpcCallback.class),
                new Object[]{"orders", 3, callback}, call);
        client.call(call);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("orders+3"), Counter.calls);
        assertEquals(1, answers.size());
        assertEquals(6, answers.get(0).requestCode);
        assertEquals("added", answers.get(0).methodName);
    }

    @Test
    public void anUnknownTargetIsNotCalled() {
        RpcService service = Robolectric.buildService(RpcService.class).create().get();
        assertNull(service.getOrLoadTarget("rpc.NoSuchTarget"));
    }
}
