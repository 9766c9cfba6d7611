/*
 * Sends a JSON POST to the endpoint-config URL through OkHttp asynchronously and turns the reply
 * into MMSImgData for an EndpointFetchCallback. The domain comes from EndpointConfigHelper: the
 * custom domain config is reloaded only on retry 0 and kept in customDns, together with the
 * externally set domainIndex. A non-empty address next to the URL pins that one host to it. A
 * valid reply is stored in CloudConfigProvider and StrategyPrefs and parsed by ConfigParser. An
 * event is reported on success and on the last failed retry.
 */
package app.endpoint2;

import android.text.TextUtils;
import android.util.Pair;

import com.dalveren.sz.endpoint.endpointservice.model.EndRetriverCache;
import com.dalveren.sz.endpoint.endpointservice.model.MMSImg;
import com.dalveren.sz.endpoint.endpointservice.model.MMSImgData;
import com.dalveren.sz.endpoint.endpointservice.modelV2.EndpointConfig;
import com.dalveren.sz.endpoint.endpointservice.report.event.MMSGetEndpointCfgEvent;
import com.dalveren.sz.mmsendpointcommon.env.CommonEnv;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import appstate.AppContextHolder;
import config.CloudConfigProvider;
import http.DeviceInfo;
import dormeria.log.MmsLogger;
import app.network2.EndpointConfigHelper;
import app.network2.StrategyPrefs;
import parser.ConfigParser;
import app.belravel.MmsCommonConfig;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class EndpointNetClient {

  public static String LOG_TAG = "GetEndPointNet";

  public static MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

  /**
   * Replaced only when a request starts at retry 0; later retries, isRetryExhausted and
   * reportCfgEvent all read the value from that start.
   */
  public Pair<EndpointConfig.APIDomain, String> customDns = null;

  /**
   * Index into the custom domain list given to buildCloudConfigUrl; reset to 0 on retry 0,
   * otherwise changed only through setDomainIndex.
   */
  public int domainIndex = 0;

  public void getEndPointData(String requestBody, EndpointFetchCallback callback, int retryCount, int triggerScene) {
    MmsLogger.logInfoFallback(LOG_TAG, "getEndPointData in retryCount: " + retryCount);
    // Both OkHttp callbacks clear this flag first, so it stays set only while the call is in
    // flight.
    EndRetriverCache.getInstance().setInRequestingEndPointData(true);
    final long start = System.currentTimeMillis();

    MmsLogger.logInfoFallback(LOG_TAG, "getStrategy requestBody: " + requestBody);

    final CacheControl noCache = new CacheControl.Builder().noCache().build();

    final Request.Builder builder = new Request.Builder();
    if (retryCount == 0) {
      this.customDns = EndpointConfigHelper.getApiDomainConfig();
      domainIndex = 0;
    }
    // pair.first is the request URL and pair.second an address for that URL's host, empty when no
    // custom resolution applies.
    Pair<String, String> pair = EndpointConfigHelper.buildCloudConfigUrl(customDns, domainIndex);
    builder.url(pair.first);
    builder.cacheControl(noCache);
    builder.post(RequestBody.create(JSON_MEDIA_TYPE, requestBody));
    final Request cfgRequest = builder.build();
    OkHttpClient client = DeviceInfo.getOkHttpClient();
    // Falls back to a separate client with 30-second connect, read and write timeouts when
    // DeviceInfo supplies none.
    if (client == null) {
      client = new OkHttpClient.Builder()
          // max wait on socket create connection
          .connectTimeout(30L, TimeUnit.SECONDS)
          // max wait on socket read.
          .readTimeout(30L, TimeUnit.SECONDS)
          // max wait on socket write
          .writeTimeout(30L, TimeUnit.SECONDS)
          .build();
    }

    // 有自定义IP时，对该域名使用自定义dns解析
    if (!TextUtils.isEmpty(pair.second)) {
      // newBuilder keeps the base client's settings; only Dns is replaced, wrapping the original
      // so other hosts resolve as before.
      final OkHttpClient.Builder newBuilder = client.newBuilder();
      final Dns originDns = client.dns();
      newBuilder.dns(host -> lookupWithCustomDns(pair, originDns, host));
      client = newBuilder.build();
    }

    final OkHttpClient finalClient = client;

    // enqueue returns at once; the callbacks run later on an OkHttp thread and use the captured
    // start time and parameters.
    finalClient.newCall(cfgRequest).enqueue(new Callback() {

      @Override
      public void onFailure(Call call, IOException e) {
        EndRetriverCache.getInstance().setInRequestingEndPointData(false);

        long cost = System.currentTimeMillis() - start;
        // The event goes out only once retries are exhausted, while the callback sees every
        // failure.
        if (checkRetryExhausted(EndpointNetClient.this, retryCount)) {
          reportCfgEventFor(EndpointNetClient.this, 1001, cost, triggerScene, retryCount, 0);
        }
        MmsLogger.logError(getLogTag(), "onFailure retryCount " + retryCount + ": " + e);
        if (callback != null) {
          callback.onFetchFailure(1001);
        }
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        EndRetriverCache.getInstance().setInRequestingEndPointData(false);

        long cost = System.currentTimeMillis() - start;

        final ResponseBody body = response.body();
        if (body != null) {
          // string() reads the whole body into memory; the JSON code decides the outcome, and the
          // HTTP status is never checked.
          String bodyString = body.string();
          MmsLogger.logInfoFallback(getLogTag(), "getStrategy body " + bodyString);

          // 解析
          MMSImgData mmsImgData = null;
          JSONObject dataJsonObject = null;
          int code;
          try {
            JSONObject jsonObject = new JSONObject(bodyString);
            // A missing code counts as 1001, and non-JSON text lands in the catch, also 1001, so
            // success needs an explicit code 0 plus a data object.
            code = jsonObject.optInt("code", 1001);
            dataJsonObject = jsonObject.optJSONObject("data");

            MmsLogger.logInfoFallback(
                getLogTag(),
                "code:" + code + "  msg: " + jsonObject.optString("msg"));
          } catch (Exception e) {
            e.printStackTrace();
            code = 1001;
          }
          if (code == 0 && dataJsonObject != null) {
            try {
              MmsLogger.logInfoFallback(getLogTag(), "set config to sdk: " + bodyString);
              // Any Throwable from storing or parsing is swallowed, leaving mmsImgData null and
              // sending the flow to the failure branch.
              if (!TextUtils.isEmpty(bodyString)) {
                CloudConfigProvider.getInstance().setConfig(bodyString);
                StrategyPrefs.saveUploadStrategy(AppContextHolder.getContext(), bodyString);
                String configJson = ConfigParser.getInstance().parse(bodyString, true);
                StrategyPrefs.saveEndpointStrategy(AppContextHolder.getContext(), configJson);
                mmsImgData = ConfigParser.getInstance().getImgData();
              }
            } catch (Throwable e) {
              e.printStackTrace();
            }

            if (mmsImgData != null) {
              MMSImg mmsImg = mmsImgData.mmsImg;
              // The version is reported only when the parsed image data has content; otherwise 0
              // is sent.
              if (mmsImg != null && mmsImg.data != null) {
                reportCfgEventFor(EndpointNetClient.this, 0, cost, triggerScene, retryCount, mmsImgData.ver);
              } else {
                reportCfgEventFor(EndpointNetClient.this, 0, cost, triggerScene, retryCount, 0);
              }

              if (callback != null) {
                // Success is passed on as code 1, not the server's 0.
                callback.onFetchSuccess(1, mmsImgData);
              }
            } else {
              if (checkRetryExhausted(EndpointNetClient.this, retryCount)) {
                reportCfgEventFor(EndpointNetClient.this, 1001, cost, triggerScene, retryCount, 0);
              }
              if (callback != null) {
                callback.onFetchFailure(1001);
              }
            }

          } else {
            if (checkRetryExhausted(EndpointNetClient.this, retryCount)) {
              // Here the server's own code is reported, yet the callback still gets 1001, as in
              // every failure path.
              reportCfgEventFor(EndpointNetClient.this, code, cost, triggerScene, retryCount, 0);
            }
            if (callback != null) {
              callback.onFetchFailure(1001);
            }
          }
        } else {
          if (checkRetryExhausted(EndpointNetClient.this, retryCount)) {
            reportCfgEventFor(EndpointNetClient.this, 1001, cost, triggerScene, retryCount, 0);
          }
          if (callback != null) {
            callback.onFetchFailure(1001);
          }
        }
      }
    });

  }

  public static boolean checkRetryExhausted(EndpointNetClient client, int retryCount) {
    return client.isRetryExhausted(retryCount);
  }

  public static void reportCfgEventFor(EndpointNetClient client, int actionId, long cost, int triggerScene, int retryCount, int version) {
    client.reportCfgEvent(actionId, cost, triggerScene, retryCount, version);
  }

  public static String getLogTag() {
    return LOG_TAG;
  }

  public final boolean isRetryExhausted(int retryCount) {
    if (hasCustomDomain()) {
      // Each custom domain gets singleRetryCnt + 1 attempts counted from 0. Two domains with
      // singleRetryCnt 1 give 2 * 2 - 1 = 3, so retry 3, the fourth attempt, is the last.
      return retryCount >= customDns.first.list.size() * (customDns.first.singleRetryCnt + 1) - 1;
    }
    // Without a custom domain, EndRetriverCache's network-failure retry count is the limit.
    return retryCount >= EndRetriverCache.getInstance().getNetworkFailRetryCount();
  }

  /**
   * 外部回调
   */
  public interface EndpointFetchCallback {

    void onFetchSuccess(int code, MMSImgData newData);


    void onFetchFailure(int failCode);
  }


  public final void reportCfgEvent(int actionId, long cost, int triggerScene, int retryCount, int ver) {
    MMSGetEndpointCfgEvent.Builder eventBuilder = new MMSGetEndpointCfgEvent.Builder();
    eventBuilder.action_id = actionId;
    // cost is elapsed milliseconds; the int cast wraps values above Integer.MAX_VALUE.
    eventBuilder.cost = (int) cost;
    eventBuilder.retry_count = retryCount;
    eventBuilder.trigger_scene = triggerScene;
    eventBuilder.ver = ver;
    MMSGetEndpointCfgEvent cfgEvent = eventBuilder.build();

    // The A/B field carries customDns.second only while a non-empty custom domain list is in use,
    // null otherwise.
    MmsCommonConfig.Header2 header = new MmsCommonConfig.Header2()
        .withId(80010)
        .withAbTest(hasCustomDomain() ? customDns.second : null);

    MmsLogger.logInfoFallback(LOG_TAG, "onMMSGetEndpointCfgEvent header:" + header + ", body: " + cfgEvent);

    CommonEnv.getInstance().getReporter().report(header, cfgEvent.toByteArray());
  }

  public static List lookupWithCustomDns(Pair dnsPair, Dns originDns, String host) throws UnknownHostException {
    final String replaceIpHost = EndpointConfigHelper.extractHost((String) dnsPair.first);
    // Only the exact host taken from the config URL is overridden; any other host goes to the
    // original resolver.
    if (!host.equals(replaceIpHost)) {
      return originDns.lookup(host);
    }
    MmsLogger.logInfoFallback(LOG_TAG, "自定义dns解析：" + host + " -> " + dnsPair.second);
    // getByName returns an IP literal without a lookup; with a single address, OkHttp has no other
    // address to try for this host.
    return Collections.singletonList(InetAddress.getByName((String) dnsPair.second));
  }

  public Pair<EndpointConfig.APIDomain, String> getResolvedDomain() {
    return customDns;
  }

  public int getDomainIndex() {
    return domainIndex;
  }

  public boolean hasCustomDomain() {
    // True only for a non-null pair, a non-null APIDomain and a non-empty list, so callers may
    // then dereference customDns.first.
    return customDns != null && customDns.first != null && customDns.first.list != null && !customDns.first.list.isEmpty();
  }

  public void setDomainIndex(int domainIndex) {
    this.domainIndex = domainIndex;
  }
}
