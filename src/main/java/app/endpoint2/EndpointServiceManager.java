/*
 * Drives EndpointGetProvider from timers, network changes and foreground changes, all scheduled on
 * a main-thread Handler. startMonitoring registers the network listener at once, loads local cache
 * after 2 seconds, and after 10 seconds turns the service on, calls initialize and registers the
 * foreground listener. initialize registers the fetch-result callback on EndRetriverCache and
 * starts the periodic intervalTask. serviceState is the value passed to retryFetch; it is set to
 * 1, 2 or 3 just before a start, foreground or network-change fetch and set to 4 after.
 */
package app.endpoint2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalveren.sz.endpoint.endpointservice.model.EndRetriverCache;
import com.dalveren.sz.endpoint.endpointservice.model.MMSImgData;
import com.dalveren.sz.endpoint.endpointservice.network.NetWorkUtils;
import com.dalveren.sz.mmsendpointcommon.env.CommonEnv;

import java.util.ArrayList;

import appstate.AppContextHolder;
import netstate.NetworkChangeListener;
import dormeria.log.MmsLogger;
import observer.EndpointDataListener;

public class EndpointServiceManager {
  public static volatile EndpointServiceManager instance;

  /**
   * Starts at 1, so the first fetch from initialize carries 1.
   */
  public int serviceState = 1;

  public ArrayList<EndpointDataListener> listeners = new ArrayList<>();
  public EndpointGetProvider endpointProvider;
  /**
   * removeCallbacksAndMessages(null) is used on several paths and clears every pending runnable
   * here, not just one task.
   */
  public Handler mainHandler = new Handler(Looper.getMainLooper());

  public final Object lock = new Object();
  /**
   * Network changes are ignored until the 10-second task in startMonitoring sets this.
   */
  public volatile boolean serviceOn = false;

  public Runnable retryTask =
      new Runnable() {
        @Override
        public void run() {
          MmsLogger.logInfoFallback("EndPointServiceManager", "in timetask now");

          try {
            // retryTask is posted only by the network listener, so this runs with serviceState 3.
            endpointProvider.retryFetch(serviceState);
            serviceState = 4;
            // Clearing the handler before reposting leaves at most one pending intervalTask,
            // dropping copies from repeated startTimer calls.
            mainHandler.removeCallbacksAndMessages(null);
            if (EndRetriverCache.getInstance().getIntervalTime() > 0) {
              mainHandler.postDelayed(intervalTask, EndRetriverCache.getInstance().getIntervalTime());
            }
          } catch (Throwable e) {
            MmsLogger.logError("EndPointServiceManager", "timerTask exception");
          }
        }
      };
  public Runnable intervalTask =
      new Runnable() {
        @Override
        public void run() {
          MmsLogger.logInfoFallback("EndPointServiceManager", "in timetask now");

          try {
            periodicCheck();
            // Same reset as in retryTask; a non-positive interval ends the periodic loop.
            mainHandler.removeCallbacksAndMessages(null);
            if (EndRetriverCache.getInstance().getIntervalTime() > 0) {
              mainHandler.postDelayed(intervalTask, EndRetriverCache.getInstance().getIntervalTime());
            }
          } catch (Throwable e) {
            MmsLogger.logError("EndPointServiceManager", "timerTask exception");
          }
        }
      };

  public static EndpointServiceManager getInstance() {
    if (instance == null) {
      synchronized (EndpointServiceManager.class) {
        if (instance == null) {
          instance = new EndpointServiceManager();
        }
      }
    }
    return instance;
  }

  public Context getContext() {
    return AppContextHolder.getContext();
  }

  public EndpointServiceManager() {
    endpointProvider = EndpointGetProvider.getInstance();
  }

  public final void startTimer() {
    MmsLogger.logInfoFallback("EndPointServiceManager", "startTimer： " + EndRetriverCache.getInstance().getIntervalTime());
    // Earlier posts are not cancelled, so extra intervalTask copies can wait until the next run
    // clears the handler.
    if (EndRetriverCache.getInstance().getIntervalTime() > 0) {
      mainHandler.postDelayed(intervalTask, EndRetriverCache.getInstance().getIntervalTime());
    }
  }

  public final void endTimer() {
    MmsLogger.logInfoFallback("EndPointServiceManager", "endTimer： ");
    mainHandler.removeCallbacksAndMessages(null);
  }

  public boolean isServiceOn() {
    return serviceOn;
  }

  public void setServiceOn(boolean serviceOn) {
    this.serviceOn = serviceOn;
  }

  public void initialize(Context context) {
    EndRetriverCache.getInstance().setiGetEndPointCall(new EndpointNetClient.EndpointFetchCallback() {
      @Override
      public void onFetchSuccess(int code, MMSImgData newData) {
        // For code -1 the timer stops, and if the data is null while connected a fresh fetch goes
        // out with state 1. Then periodicCheck may fetch again, and the timer restarts.
        if (code == -1) {
          MmsLogger.logInfoFallback("EndPointServiceManager", "onEndPointGetSuc resetRetryCount");

          endTimer();
          if (newData == null) {
            if (NetWorkUtils.isNetworkConnected()) {
              endpointProvider.resetRetryCount();
              serviceState = 1;
              endpointProvider.retryFetch(serviceState);
              serviceState = 4;
            }
          }
          serviceState = 4;
          endpointProvider.resetRetryCount();
          periodicCheck();
          startTimer();
        } else {
          MmsLogger.logInfoFallback("EndPointServiceManager", "onEndPointGetSuc 1");
          // Any other code resets retries, restarts the timer so the interval counts from now, and
          // notifies every listener.
          endpointProvider.resetRetryCount();
          endTimer();
          startTimer();

          if (!listeners.isEmpty()) {
            MmsLogger.logInfoFallback("EndPointServiceManager", "onEndpointDataUpdated");
            for (EndpointDataListener listener : listeners
            ) {
              listener.onEndpointDataUpdated();
            }
          }
        }
      }

      @Override
      public void onFetchFailure(int failCode) {
        // startTimer without endTimer adds another post; the next intervalTask run removes the
        // extras.
        startTimer();
      }
    });
    // serviceState stays 1 after this fetch until another path changes it.
    endpointProvider.retryFetch(serviceState);
    MmsLogger.logInfoFallback("EndPointServiceManager", "startTimer 1");
    startTimer();
    MmsLogger.logInfoFallback("EndPointServiceManager", "initGetEndService start");
  }

  public final void checkAndRefresh() {
    // The lock serializes refreshes; foreground events post this to the main handler.
    synchronized (lock) {
      MMSImgData mmsImgData = EndRetriverCache.getInstance().getCacheData();
      if (mmsImgData != null) {
        // pull_time is in seconds and is scaled to milliseconds, while ttl is compared as is. With
        // pull_time 1000 (1,000,000 ms), now 1,400,000 and ttl 300,000, the age of 400,000
        // triggers a refresh.
        if ((System.currentTimeMillis() - (mmsImgData.endPointData.pull_time * 1000L) > (mmsImgData.endPointData.ttl))) {
          if (NetWorkUtils.isNetworkConnected()) {
            endpointProvider.resetRetryCount();
            MmsLogger.logInfoFallback("EndPointServiceManager", "checkAndTimer (mmsImgData != null) resetRetryCount");
            serviceState = 2;
            endpointProvider.retryFetch(serviceState);
            serviceState = 4;
          }
        }
        MmsLogger.logInfoFallback("EndPointServiceManager", "onInForeground 1");

        startTimer();
      } else {
        // With nothing cached, any connected foreground event triggers a fetch; the timer restarts
        // in both branches.
        if (NetWorkUtils.isNetworkConnected()) {
          endpointProvider.resetRetryCount();
          MmsLogger.logInfoFallback("EndPointServiceManager", "checkAndTimer (mmsImgData == null) resetRetryCount");
          serviceState = 2;
          endpointProvider.retryFetch(serviceState);
          serviceState = 4;
        }
        startTimer();
      }
    }
  }

  public final void periodicCheck() {
    long cost = 0;

    if (EndRetriverCache.getInstance().getCacheData() != null) {
      // cost is the cache age in milliseconds; with no cache it is the whole current time, which
      // exceeds any smaller interval and forces a fetch.
      cost = System.currentTimeMillis() - EndRetriverCache.getInstance().getCacheData().endPointData.pull_time * 1000L;
    } else {
      cost = System.currentTimeMillis();
    }

    MmsLogger.logInfoFallback("EndPointServiceManager", "doCheckJob " + cost + "," + EndRetriverCache.getInstance().getIntervalTime());
    // Compares the age with the interval, not the ttl: with a 600,000 ms interval, data pulled
    // 700,000 ms ago is fetched again.
    if (cost > EndRetriverCache.getInstance().getIntervalTime()) {
      endpointProvider.retryFetch(serviceState);
      serviceState = 4;
    }
  }

  public MMSImgData getCachedData() {
    return endpointProvider != null ? endpointProvider.getCachedData() : null;
  }

  /**
   * 监听网络变化，并延迟加载本地缓存、启动服务
   */
  public void startMonitoring() {
    NetWorkUtils.registerListener(new NetworkChangeListener() {
      @Override
      public void onNetworkChanged() {
        MmsLogger.logInfoFallback("EndPointServiceManager", "onNetworkChange, is connected: " + NetWorkUtils.isNetworkConnected() + ", is service on:" + isServiceOn());
        // Both branches clear the handler and post retryTask once, so a burst of network changes
        // collapses into the last delay.
        if (isServiceOn()) {
          if (NetWorkUtils.isNetworkConnected()) {
            endpointProvider.resetRetryCount();

            serviceState = 3;
            mainHandler.removeCallbacksAndMessages(null);
            MmsLogger.logInfoFallback("EndPointServiceManager", "delaytime " + EndRetriverCache.getInstance().getNetworkSwitchDelayTime() + ", " + "resetRetryCount");
            mainHandler.postDelayed(retryTask, EndRetriverCache.getInstance().getNetworkSwitchDelayTime());
          } else {
            // Disconnected: the retry count becomes 1 and the fetch waits for the network-failure
            // retry period.
            endpointProvider.setRetryCount(1);

            serviceState = 3;
            mainHandler.removeCallbacksAndMessages(null);
            MmsLogger.logInfoFallback("EndPointServiceManager", "getNetworkFailRetryPeriod " + EndRetriverCache.getInstance().getNetworkFailRetryPeriod() + ", setRetryCount 1");
            mainHandler.postDelayed(retryTask, EndRetriverCache.getInstance().getNetworkFailRetryPeriod());
          }
        }
      }
    });
    // Local cache loads after 2 seconds, before the service is on.
    mainHandler.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            endpointProvider.loadLocalCacheAsync();
          }
        },
        2000L);
    mainHandler.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            MmsLogger.logInfoFallback("EndPointServiceManager", "checkServiceOn");

            // This check stops initialize and the foreground listener from being registered twice.
            if (!isServiceOn()) {
              MmsLogger.logInfoFallback("EndPointServiceManager", "checkServiceOn 2");

              setServiceOn(true);
              initialize(AppContextHolder.getContext());
              AppContextHolder.registerForegroundListener(
                  new AppContextHolder.ForegroundListener() {
                    @Override
                    public void onForeground() {
                      MmsLogger.logInfoFallback("EndPointServiceManager", "onInForeground 1");

                      // The refresh runs on the main thread, like the timer tasks.
                      mainHandler.post(() -> checkAndRefresh());
                    }

                    @Override
                    public void onBackground() {
                      MmsLogger.logInfoFallback("EndPointServiceManager", "onInBackground 1");

                      // Background stops all pending timers; the next foreground event restarts
                      // them through checkAndRefresh.
                      EndpointServiceManager.this.endTimer();
                    }
                  });
            }
          }
        },
        10000L);
  }

  public void setIntervalTime(long time) {
    MmsLogger.logInfoFallback("EndPointServiceManager", "setIntervalTime： " + time);
    // Only these two tasks are removed; the given time sets just the first delay, since
    // intervalTask reschedules with EndRetriverCache's interval.
    mainHandler.removeCallbacks(intervalTask);
    mainHandler.removeCallbacks(retryTask);
    mainHandler.postDelayed(intervalTask, time);
  }
}
