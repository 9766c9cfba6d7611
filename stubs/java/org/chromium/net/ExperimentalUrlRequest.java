// Stand-in for Cronet's API (org.chromium.net): the request builder's extras (annotations).
package org.chromium.net;

import java.util.concurrent.Executor;

public abstract class ExperimentalUrlRequest extends UrlRequest {
    public abstract static class Builder extends UrlRequest.Builder {
        @Override
        public abstract Builder setHttpMethod(String method);

        @Override
        public abstract Builder addHeader(String header, String value);

        @Override
        public abstract Builder setUploadDataProvider(UploadDataProvider provider, Executor executor);

        @Override
        public abstract Builder allowDirectExecutor();

        public abstract Builder addRequestAnnotation(Object annotation);

        @Override
        public abstract ExperimentalUrlRequest build();
    }
}
