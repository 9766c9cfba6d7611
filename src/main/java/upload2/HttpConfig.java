/*
 * Carries an OkHttpClient that is handed to GenericUploader.init alongside the user info.
 */
package upload2;

import okhttp3.OkHttpClient;

public class HttpConfig {
    public OkHttpClient httpClient;
}
