package start;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The phone's web view at the start: Robolectric's, except that, as on a device, a page the server serves finishes
 * loading (onPageStarted, onPageFinished on the main looper); a script evaluated with a callback runs in the page's
 * scripts (Rhino, without a document) and the callback gets its value as JSON; and the page prints (a PDF of its text,
 * one A4 page: a plain stand-in of the renderer).
 */
@Implements(WebView.class)
public class DeviceWebView extends ShadowWebView {

    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*>(.*?)</script>", Pattern.DOTALL);
    private String page = "";

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        page = fetch(url);
        if (page != null) {
            performSuccessfulPageLoadClientCallbacks();
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        if (callback != null) {
            String value = run(script);
            new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(value));
        }
    }

    @Implementation
    protected PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        String text = text();
        return new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                    CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(documentName).setPageCount(1).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                    CancellationSignal cancellationSignal, WriteResultCallback callback) {
                try {
                    // the descriptor stays the caller's to close
                    FileOutputStream out = new FileOutputStream(destination.getFileDescriptor());
                    out.write(pdf(text));
                    out.flush();
                    callback.onWriteFinished(new PageRange[] {new PageRange(0, 0)});
                } catch (IOException e) {
                    callback.onWriteFailed(e.toString());
                }
            }
        };
    }

    /** The text the page shows (without its scripts and tags). */
    public String text() {
        return page == null ? "" : SCRIPT.matcher(page).replaceAll(" ").replaceAll("<[^>]*>", " ")
                .replaceAll("\\s+", " ").trim();
    }

    /** The page's HTML as the server serves it (with the cookies the app set for it); null when not served. */
    private static String fetch(String url) {
        if (url == null || !url.startsWith("http")) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(2000);
            String cookie = CookieManager.getInstance().getCookie(url);
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
            if (connection.getResponseCode() >= 400) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** The script's value after the page's own scripts, as JSON ("null" where it fails or has none). */
    private String run(String script) {
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            Scriptable scope = cx.initStandardObjects();
            Matcher scripts = SCRIPT.matcher(page == null ? "" : page);
            while (scripts.find()) {
                cx.evaluateString(scope, scripts.group(1), "page", 1, null);
            }
            Object value = cx.evaluateString(scope, script, "evaluateJavascript", 1, null);
            Object json = org.mozilla.javascript.NativeJSON.stringify(cx, scope, value, null, null);
            return json instanceof String ? (String) json : "null";
        } catch (RuntimeException e) {
            return "null";
        } finally {
            Context.exit();
        }
    }

    /** One A4 page showing the text (Helvetica, lines of 90 characters). */
    private static byte[] pdf(String text) throws IOException {
        StringBuilder content = new StringBuilder("BT /F1 11 Tf 40 800 Td 14 TL");
        for (int at = 0; at < text.length(); at += 90) {
            String line = text.substring(at, Math.min(text.length(), at + 90)).replaceAll("[()\\\\]", " ");
            content.append(" (").append(line.replaceAll("[^\\x20-\\x7e]", "?")).append(") ' ");
        }
        content.append("ET");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("%PDF-1.4\n".getBytes(StandardCharsets.US_ASCII));
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.size());
            out.write(((i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n").getBytes(StandardCharsets.US_ASCII));
        }
        int xref = out.size();
        StringBuilder tail = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            tail.append(String.format("%010d 00000 n \n", offset));
        }
        tail.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        out.write(tail.toString().getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }
}
