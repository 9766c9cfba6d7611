package hybrid;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * A listener that ignores every event and takes over no URL; subclasses override only the
 * events they need.
 */
public class HybridWebEventListenerAdapter implements HybridWebEventListener {
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
