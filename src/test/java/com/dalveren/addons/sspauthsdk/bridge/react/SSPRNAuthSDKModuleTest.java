package com.dalveren.addons.sspauthsdk.bridge.react;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import auth.bridge.AuthService;
import auth.bridge.BaseAuthPackage;
import com.dalveren.addons.sspauthsdk.proto.ResponseCallback;
import com.dalveren.dalnezo.auth.auth.model.param.IsPasswordSetResult;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** JS calls the auth SDK's flows through the addon's React package; each answer is the flow's result or error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SSPRNAuthSDKModuleTest {

    @SuppressWarnings("unchecked")
    @Test
    public void flowsAnswerJsWithTheServiceResultOrItsError() {
        // the auth service: a PIN is set; changing it fails with the gateway's code
        AuthService service = (AuthService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AuthService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("isPasswordSet2")) {
                        IsPasswordSetResult result = new IsPasswordSetResult();
                        result.isSet = true;
                        ((ResponseCallback<IsPasswordSetResult>) args[0]).onSuccess(result);
                    } else if (method.getName().equals("changePassword2")) {
                        ((ResponseCallback<Object>) args[1]).onFailed(100003, "pin locked");
                    }
                    return null;
                });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        SSPRNAuthSDKModule module = (SSPRNAuthSDKModule) new BaseAuthPackage(service) { }
                .createReactPackage().createNativeModules(context).get(0);
        assertEquals("SSPRNAuthSDK", module.getName());
        List<Object> answers = new ArrayList<>();

        module.isPasswordSet(1, new PromiseImpl(a -> answers.add(a[0]), null));
        // no screen on top: the flow cannot start
        module.changePasswordFlow(1, new PromiseImpl(a -> answers.add(a[0]), null));
        context.onHostResume(activity);
        module.changePasswordFlow(1, new PromiseImpl(a -> answers.add(a[0]), null));

        assertEquals("{\"error\":0,\"data\":{\"isSet\":true}}", answers.get(0));
        assertEquals("{\"error\":1,\"errorMsg\":\"activity is null\"}", answers.get(1));
        assertEquals("{\"error\":100003,\"errorMsg\":\"pin locked\"}", answers.get(2));
    }
}
