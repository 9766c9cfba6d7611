package app.json.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.dalveren.foody.driver.hybrid.bridge.DidTapBackModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

/** The web page's JS bridge: a call from the page reaches its handler, and the handler's answer goes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonHolderTest {

    private WebView attach(Activity activity, JsonHolder holder) {
        WebView webView = new WebView(activity);
        holder.attachWebView(webView);
        holder.onResume();
        return webView;
    }

    @Test
    public void pageCallReachesItsHandler() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger backs = new AtomicInteger();
        JsonHolder holder = new JsonHolder.Builder()
                .addHandler(new DidTapBackModule(activity, () -> { backs.incrementAndGet(); return Unit.INSTANCE; }))
                .build();
        attach(activity, holder);

        holder.sendMsg("{\"handlerName\":\"didTapBack\",\"callbackId\":\"cb1\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, backs.get());
    }

    @Test
    public void callsForAHandlerTheBridgeLacksAreAnsweredWithAnError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsonHolder holder = new JsonHolder.Builder().build();
        WebView webView = attach(activity, holder);

        holder.sendMsg("{\"handlerName\":\"nope\",\"callbackId\":\"cb2\"}");
        shadowOf(Looper.getMainLooper()).idle();

        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"responseId\":\"cb2\"") && script.contains("\"error\":1"));
    }
}
