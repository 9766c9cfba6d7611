/*
 * Supplies app facts: a debug flag, header values looked up by a string key, and a user agent.
 */
package app.gateway2;

public interface AppInfoProvider2 {
    boolean isDebug();

    String getHeader(String s);

    String getUserAgent();
}
