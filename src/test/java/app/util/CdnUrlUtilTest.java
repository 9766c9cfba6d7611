package app.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.hub.ModuleHub;
import appstate.AppContextHolder;
import com.dalveren.sdk.modules.SDKRegistry;
import com.dalveren.sdk.modules.app.application.ApplicationData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.AppRunner;

/** CDN urls: a relative path goes under the CDN of the country the host app registered. */
@RunWith(AppRunner.class)
@Config(application = Application.class)
public class CdnUrlUtilTest {

    @Test
    public void relativePathsGoUnderTheCountrysCdn() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        ApplicationData data = new ApplicationData.Builder().country("ID").build();
        ModuleHub.INSTANCE.register(new SDKRegistry.Builder().applicationModule(() -> data).build());

        assertEquals("https://cf." + app.getString(com.dalveren.foody.driver.id.R.string.cdn_host_id) + "/file/",
                CdnUrlUtil.baseUrl);
        assertEquals(CdnUrlUtil.baseUrl + "img/a.png", CdnUrlUtil.resolveUrl("img/a.png"));
        assertEquals("https://other.example/a.png", CdnUrlUtil.resolveUrl("https://other.example/a.png"));
        assertEquals("http://xxxxxxx", CdnUrlUtil.resolveUrl(""));

        // a country without a CDN of its own (matched case-sensitively) takes Singapore's
        ModuleHub.INSTANCE.register(new SDKRegistry.Builder()
                .applicationModule(() -> new ApplicationData.Builder().country("id").build()).build());
        assertEquals(app.getString(com.dalveren.foody.driver.id.R.string.cdn_host_sg), CdnUrlUtil.getCdnHost());
    }
}
