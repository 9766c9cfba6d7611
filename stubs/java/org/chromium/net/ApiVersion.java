// Stand-in for Cronet's API (org.chromium.net): the app is written against a fork of Cronet whose engine is native
// code that can't load on the JVM; this stand-in carries the requests over OkHttp (see impl.CronetUrlRequestContext).
package org.chromium.net;

public final class ApiVersion {
    private ApiVersion() {}

    public static String getCronetVersion() {
        return "jvm-okhttp";
    }
}
