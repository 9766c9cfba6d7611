package app.endpoint2;

import com.dalveren.sz.endpoint.endpointservice.model.EndRetriverCache;
import com.dalveren.sz.endpoint.endpointservice.model.MMSImgData;

import java.util.UUID;

import app.network2.RequestBodyUtils;
import dormeria.log.MmsLogger;

/**
 * Fetches the endpoint config over the network. A failed attempt is tried again (on the next domain
 * of the cloud domain list when there is one) until EndpointNetClient says the retries are used up;
 * then the callback hears of the failure. A fetched config goes into EndRetriverCache (whose listener
 * hears of it) and to the callback.
 */
public class EndpointFetcher {

    /** The endpoint config serves every upload business. */
    public static final int BIZ_ALL = 0;

    public final EndpointNetClient client = new EndpointNetClient();
    public volatile EndpointNetClient.EndpointFetchCallback callback;
    public volatile int retryCount = 0;

    public void setCallback(EndpointNetClient.EndpointFetchCallback callback) {
        this.callback = callback;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * @param triggerScene what asked for the fetch (1 start, 2 back to the foreground, 3 network
     *                     change, 4 timer), reported with the outcome
     */
    public void fetch(int triggerScene) {
        String requestBody = RequestBodyUtils.buildRequestBody(BIZ_ALL, 0, UUID.randomUUID().toString());
        client.getEndPointData(requestBody, new EndpointNetClient.EndpointFetchCallback() {
            @Override
            public void onFetchSuccess(int code, MMSImgData newData) {
                retryCount = 0;
                EndRetriverCache.getInstance().updateMemoryData(code, newData);
                EndpointNetClient.EndpointFetchCallback cb = callback;
                if (cb != null) {
                    cb.onFetchSuccess(code, newData);
                }
            }

            @Override
            public void onFetchFailure(int failCode) {
                if (!client.isRetryExhausted(retryCount)) {
                    retryCount++;
                    if (client.hasCustomDomain()) {
                        client.setDomainIndex(retryCount / (client.getResolvedDomain().first.singleRetryCnt + 1));
                    }
                    MmsLogger.logInfoFallback("EndpointFetcher", "retry " + retryCount + " after failure " + failCode);
                    fetch(triggerScene);
                    return;
                }
                EndpointNetClient.EndpointFetchCallback cb = callback;
                if (cb != null) {
                    cb.onFetchFailure(failCode);
                }
            }
        }, retryCount, triggerScene);
    }
}
