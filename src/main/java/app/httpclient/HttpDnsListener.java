/*
 * Receives HttpDNS upload results: error text through onReport and completion through onFinish.
 */
package app.httpclient;

public interface HttpDnsListener {
    void onReport(String message);

    void onFinish();
}
