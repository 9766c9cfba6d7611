package start;

import android.webkit.WebView;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The phone's web view at the start: Robolectric's, except that a page the server serves finishes loading
 * (onPageStarted, onPageFinished on the main looper), as on a device, where Robolectric's never finishes one.
 */
@Implements(WebView.class)
public class DeviceWebView extends ShadowWebView {

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (served(url)) {
            performSuccessfulPageLoadClientCallbacks();
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    private static boolean served(String url) {
        if (url == null || !url.startsWith("http")) {
            return false;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(2000);
            int status = connection.getResponseCode();
            connection.disconnect();
            return status < 400;
        } catch (Exception e) {
            return false;
        }
    }
}
