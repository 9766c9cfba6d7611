/*
 * Wraps an EndpointFetcher in a lazily created process-wide instance and runs its fetches on the
 * shared CommonEnv executor, but only while AppForegroundMonitor reports foreground or disabled.
 * When the fetcher reports a failure and EndRetriverCache holds no data yet, it falls back to
 * loadLocalCacheAsync. That method fills the cache from locally stored image data or from
 * EndRetriverCache's default. Reads of current data go straight to EndRetriverCache.
 */
package app.endpoint2;

import com.dalveren.sz.endpoint.endpointservice.model.EndRetriverCache;
import com.dalveren.sz.endpoint.endpointservice.model.MMSImgData;
import com.dalveren.sz.mmsendpointcommon.env.CommonEnv;

import appstate.AppContextHolder;
import dormeria.log.MmsLogger;
import app.network2.AppForegroundMonitor;
import app.network2.MmsImageDataLoader;

public class EndpointGetProvider {

  /**
   * Double-checked locking in getInstance relies on this being volatile, so other threads never
   * see a partly built instance.
   */
  public static volatile EndpointGetProvider instance;

  public EndpointFetcher fetcher;

  public EndpointGetProvider() {
    fetcher = new EndpointFetcher();
    // A failure leaves existing cached data alone; local data is loaded only when nothing is
    // cached yet.
    fetcher.setCallback(
        new EndpointNetClient.EndpointFetchCallback() {
          @Override
          public void onFetchFailure(int failCode) {
            boolean shouldUseLocal = EndRetriverCache.getInstance().getCacheData() == null;
            if (shouldUseLocal) {
              loadLocalCacheAsync();
            }
          }

          @Override
          public void onFetchSuccess(int code, MMSImgData newData) {
          }
        }
    );
  }

  public static EndpointGetProvider getInstance() {

    if (instance == null) {
      synchronized (EndpointGetProvider.class) {
        if (instance == null) {
          instance = new EndpointGetProvider();
        }
      }
    }
    return instance;
  }

  public final void checkReady() {
  }

  private void fetchEndpointList(int retryStartCount) {

    // Catches Throwable because this runs as a submitted task, whose exception would otherwise sit
    // unlogged in the discarded Future.
    try {
      fetcher.fetch(retryStartCount);
    } catch (Throwable e) {
      MmsLogger.logError(
          "EndPointGetProvider",
          "getEndPointList, error = " + e.toString()
      );
    }
  }

  public void resetRetryCount() {
    fetcher.setRetryCount(0);
  }

  public void setRetryCount(int retryCount) {
    fetcher.setRetryCount(retryCount);
  }

  /**
   * 在后台时不拉取，否则在线程池中拉取
   */
  public void retryFetch(int action) {
    try {
      checkReady();
      if (!AppForegroundMonitor.isForegroundOrDisabled()) {
        MmsLogger.logInfoFallback("EndPointGetProvider", "app is in background");
        return;
      }
      // action passes through unchanged as the fetcher's retry start count; EndpointServiceManager
      // passes its serviceState here.
      final int retryStartCount = action;
      MmsLogger.logInfoFallback("EndPointGetProvider", "RETRY GET ENDPOINT: ");
      CommonEnv.getInstance().getExecutor()
          .submit(() ->
              fetchEndpointList(retryStartCount)
          );
    } catch (Throwable e) {
      MmsLogger.logError(
          "EndPointGetProvider",
          "getEndPointList, e = " + e.toString());
    }
  }

  /**
   * 获取缓存对象
   */
  public MMSImgData getCachedData() {
    checkReady();
    return EndRetriverCache.getInstance().getCacheData();
  }

  public void loadLocalCacheAsync() {
    try {
      CommonEnv.getInstance().getExecutor().execute(new Runnable() {
        @Override
        public void run() {
          MMSImgData mmsImgData = MmsImageDataLoader
              .loadCachedImageData(AppContextHolder.getContext());
          if (mmsImgData == null) {
            mmsImgData = EndRetriverCache.parseDefault();
          }
          if (mmsImgData != null) {
            MmsLogger.logInfoFallback("EndPointGetProvider", "parse data from local success");
            // -1 is the code that the callback EndpointServiceManager.initialize registers on
            // EndRetriverCache branches on.
            EndRetriverCache.getInstance().updateMemoryData(-1, mmsImgData);
          } else {
            MmsLogger.logInfoFallback("EndPointGetProvider", "parse data from local failed");
            EndRetriverCache.getInstance().updateMemoryData(-1, null);
          }
        }
      });
    } catch (Throwable e) {
      // Reached when scheduling itself throws, for example when the executor rejects the task; the
      // cache is still updated, with null data and the same -1 code.
      MmsLogger.logInfoFallback("EndPointGetProvider", "parse data from local exception:" + e);
      EndRetriverCache.getInstance().updateMemoryData(-1, null);
      e.printStackTrace();
    }
  }

}
