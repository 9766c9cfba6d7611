package chatbot.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalveren.sz.chatbot.entity.ChatCheckEntity;
import com.dalveren.sz.chatbot.entity.ResponseMessage;
import com.dalveren.sz.chatbot.token.TokenManager;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import chatservice.ChatApiService;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import requestexecutor.RequestExecutor;
import requestexecutor.RequestExecutorCallback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubs.backend.Backend;
import stubs.backend.ChatbotEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatbotApiTest {

    private final Backend backend = Backend.start();
    private final ChatApiService api = new Retrofit.Builder()
            .baseUrl(backend.baseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ChatApiService.class);

    @After
    public void tearDown() {
        TokenManager.INSTANCE.clear();
        backend.stop();
    }

    private void liveChatToken() throws Exception {
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(backend.baseUrl() + "api/driver/customer-service/chat/token").build()).execute().body().string();
        String token = new com.google.gson.JsonParser().parse(body).getAsJsonObject()
                .getAsJsonObject("data").get("access_token").getAsString();
        TokenManager.INSTANCE.setToken(token, 3600);
        TokenManager.INSTANCE.setIdle();
    }

    private static <P, T> String run(RequestExecutor<P, T> executor, P params, AtomicReference<T> data) throws Exception {
        AtomicReference<String> end = new AtomicReference<>();
        executor.execute(params, new RequestExecutorCallback<T>() {
            @Override
            public void onSuccess(T value) {
                data.set(value);
                end.set("ok");
            }

            @Override
            public void onFailure(int code, String message) {
                end.set(code + " " + message);
            }
        });
        for (int i = 0; i < 500 && end.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return end.get();
    }

    @Test
    public void aSessionIsCheckedItsMessagesFetchedAndItIsClosed() throws Exception {
        liveChatToken();
        ChatbotEndpoints.of(backend).open("session-1");
        ChatbotEndpoints.of(backend).say("session-1", "agent-7", "How can I help?");

        AtomicReference<ChatCheckEntity> check = new AtomicReference<>();
        assertEquals("ok", run(new ChatCheckApi(api), new ChatCheckApi.ChatCheckParams("session-1", "sfx"), check));
        assertTrue(check.get().isActive());

        AtomicReference<ResponseMessage> messages = new AtomicReference<>();
        assertEquals("ok", run(new MessageApi(api), new MessageApi.MessageParams("session-1", "sfx"), messages));
        assertEquals("How can I help?", messages.get().getMessages().get(0).getText());

        assertEquals("ok", run(new ChatCloseApi(api), new ChatCloseApi.ChatCloseParams("session-1", "sfx"), new AtomicReference<>()));
        assertEquals("client", ChatbotEndpoints.of(backend).closed.get("session-1"));
    }

    @Test
    public void aTokenTheLiveChatDidNotIssueIsRefused() throws Exception {
        TokenManager.INSTANCE.setToken("stale-token", 3600);
        TokenManager.INSTANCE.setIdle();
        ChatbotEndpoints.of(backend).open("session-2");

        String end = run(new ChatCheckApi(api), new ChatCheckApi.ChatCheckParams("session-2", "sfx"), new AtomicReference<>());

        assertEquals("401 invalid chat access token", end);
    }
}
