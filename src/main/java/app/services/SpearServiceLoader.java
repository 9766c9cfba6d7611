/*
 * Keeps a static registry that maps interface class names to callables producing implementations,
 * and turns those into cached instances on first request. The static initializer fills the
 * registry through register; loadServices reads it via getRegisteredList, calls each callable
 * once, and caches the resulting list under the same name in loadedServices; getService then picks
 * one element of that list. Failures are not thrown but passed to the optional ErrorListener.
 * register takes no lock, so registrations made while lookups run on other threads are not
 * guarded.
 */
package app.services;

import com.dalveren.android.plugin.spear.callable.AudioPlayerImpl_Callable;
import com.dalveren.android.plugin.spear.callable.AudioPlayerNoopImpl_Callable;
import com.dalveren.android.plugin.spear.callable.BaseDebugOnlyNoop_Callable;
import com.dalveren.android.plugin.spear.callable.CameraService_Callable;
import com.dalveren.android.plugin.spear.callable.CronetServiceNoop_Callable;
import com.dalveren.android.plugin.spear.callable.DownloadNoopService_Callable;
import com.dalveren.android.plugin.spear.callable.DownloadService_Callable;
import com.dalveren.android.plugin.spear.callable.DriverDebugOnlyNoop_Callable;
import com.dalveren.android.plugin.spear.callable.FcmOfflinePushManager_Callable;
import com.dalveren.android.plugin.spear.callable.FoodCronetServiceImpl_Callable;
import com.dalveren.android.plugin.spear.callable.ImageImpl_Callable;
import com.dalveren.android.plugin.spear.callable.ImageNoopImpl_Callable;
import com.dalveren.android.plugin.spear.callable.NetworkService_Callable;
import com.dalveren.android.plugin.spear.callable.NetworkStatusImpl_Callable;
import com.dalveren.android.plugin.spear.callable.OfflinePushManagerNoop_Callable;
import com.dalveren.android.plugin.spear.callable.DorroVikNoop_Callable;
import com.dalveren.android.plugin.spear.callable.DorroVik_Callable;
import com.dalveren.android.plugin.spear.callable.PushMessageService_Callable;
import com.dalveren.android.plugin.spear.callable.ReactImpl_Callable;
import com.dalveren.android.plugin.spear.callable.ReactNoopImpl_Callable;
import com.dalveren.android.plugin.spear.callable.RouterService_Callable;
import com.dalveren.android.plugin.spear.callable.SafeModeImpl_Callable;
import com.dalveren.android.plugin.spear.callable.SafeModeNoop_Callable;
import com.dalveren.android.plugin.spear.callable.SppNoop_Callable;
import com.dalveren.android.plugin.spear.callable.SppServiceImpl_Callable;
import com.dalveren.android.plugin.spear.callable.UploadService_Callable;
import com.dalveren.android.plugin.spear.callable.WssOnlinePushManagerImpl_Callable;
import com.dalveren.android.spear.exception.SpearLoadException;
import com.dalveren.android.spear.exception.SpearOfException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import app.logging2.LogManager;

import org.jetbrains.annotations.NotNull;

public class SpearServiceLoader {
    /**
     * Registered callables per interface name, in registration order; loadServices calls them in
     * this order, and the index getService picks depends on it.
     */
    public static HashMap<String, ArrayList<Object>> services = new HashMap<>();
    /**
     * Instances built from services, one cached list per name; an empty list is cached when no
     * callable succeeded, so later calls return it without retrying.
     */
    public static HashMap<String, ArrayList<Object>> loadedServices = new HashMap<>();
    /**
     * When set, each callable's construction time is measured and logged.
     */
    public static boolean isDebug = false;
    /**
     * Suppresses the lookup-failure report in getService and the zero-impl report in loadServices;
     * when every callable fails in quiet mode, the last callable failure is still reported
     * instead.
     */
    public static boolean isQuiet = false;
    /**
     * Only governs getRegisteredList; loadServices always locks loadedServices.
     */
    public static volatile boolean threadSafe = true;
    /**
     * Read once into a local before use, so a concurrent change between the null check and the
     * call can't cause a NullPointerException.
     */
    public static volatile ErrorListener errorListener = null;

    /**
     * Returns the live registry list for the key, or null when the key was never registered; locks
     * the services map only while threadSafe is true.
     */
    public static ArrayList<Object> getRegisteredList(String serviceKey) {
        if (threadSafe) {
            synchronized (services) {
                return services.get(serviceKey);
            }
        } else {
            return services.get(serviceKey);
        }
    }

    /**
     * Returns the element at index 1 when two or more instances loaded, otherwise index 0. For the
     * SafeModeService key, SafeModeNoop is registered first and SafeModeImpl second, so the
     * SafeModeImpl instance comes back when both load; if the first callable fails only one
     * element remains and that is returned. A null or empty result is reported as SpearOfException
     * unless isQuiet, and null is returned.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getService(@NotNull Class<T> serviceClass) {
        ArrayList<T> services = loadServices(serviceClass);
        if (!isNullOrEmpty(services)) {
            // Index 1, not the last index: with three loaded instances the middle one is returned.
            if (services.size() > 1) {
                return services.get(1);
            }
            return services.get(0);
        }
        // Reached when the name has no registrations or every callable failed; the listener sees
        // this in addition to any error loadServices already reported.
        if (!isQuiet) {
            ErrorListener listener = errorListener;
            if (listener != null) {
                String name = serviceClass.getName();
                listener.onError(
                        new SpearOfException(name, "can't get impl of " + name + ", make sure there is at least one instance mark @SpearService or @SpearNoop"));
            }
        }
        return null;
    }

    /** The same lookup as {@link #getService}. */
    public static <T> T getServiceFromLoader(@NotNull Class<T> serviceClass) {
        return getService(serviceClass);
    }

    /**
     * A cache hit returns the stored list directly; otherwise the registered callables are invoked
     * under the loadedServices lock so each name is built once, and at most one error is delivered
     * to the listener after the lock is released. Returns null, caching nothing, when the name has
     * no registrations, so such lookups repeat the registry check every time.
     */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> loadServices(@NotNull Class<T> serviceClass) {
        String name = serviceClass.getName();
        // First read, taken under the lock. The lookup is repeated under the lock so only one caller builds the
        // list for a name.
        ArrayList<T> list;
        synchronized (loadedServices) {
            list = (ArrayList<T>) loadedServices.get(name);
        }
        if (list == null) {
            // Holds only the latest failure; earlier ones in the same pass are overwritten.
            SpearLoadException error = null;
            synchronized (loadedServices) {
                list = (ArrayList<T>) loadedServices.get(name);
                if (list == null) {
                    list = new ArrayList<>();
                    List<Object> registeredList = getRegisteredList(name);
                    if (isNullOrEmpty(registeredList)) {
                        // Returns from inside the lock without caching, and skips the listener
                        // because error is still null at this point.
                        return null;
                    }
                    boolean hasSuccess = false;
                    for (Object c : registeredList) {
                        try {
                            long t = 0;
                            if (isDebug) {
                                t = System.currentTimeMillis();
                            }
                            // Any Throwable from the callable, including Errors, is caught below
                            // so one failing implementation doesn't stop the rest from loading.
                            Object r = ((Callable<?>) c).call();
                            if (isDebug) {
                                long t2 = System.currentTimeMillis();
                                // r.getClass() throws for a null result, which the catch below
                                // records as a load failure.
                                String s = r.getClass().getName() + " init cost: " + (t2 - t) + "ms";
                                // The message is built eagerly but passed as a supplier;
                                // logMessage returns it unchanged.
                                LogManager.logDebug("SpearServiceLoader", () -> logMessage(s));
                            }
                            // ArrayList.add always returns true, so hasSuccess becomes true as
                            // soon as one callable returns without throwing.
                            if (list.add((T) r)) {
                                hasSuccess = true;
                            }
                        } catch (Throwable e) {
                            error = new SpearLoadException(name, "load impl of " + name + " fail:", e);
                        }
                    }
                    // Both branches cache the list, so a name whose callables all failed stays
                    // cached as empty and is never retried by loadServices.
                    if (hasSuccess) {
                        loadedServices.put(name, (ArrayList<Object>) (ArrayList<?>) list);
                    } else {
                        if (!isQuiet) {
                            error = new SpearLoadException(name, "zero impl was register to ServiceLoader, make sure there is at least one instance mark @SpearService or @SpearNoop");
                        }
                        loadedServices.put(name, (ArrayList<Object>) (ArrayList<?>) list);
                    }
                }
            }
            // The listener runs after the lock is released, so its work doesn't block other
            // threads' lookups.
            if (error != null) {
                ErrorListener listener = errorListener;
                if (listener != null) {
                    listener.onError(error);
                }
            }
        }
        return list;
    }

    /**
     * Appends without locking or duplicate checks; registering the same key twice keeps both
     * callables, and call order decides their index in the loaded list.
     */
    public static <T> void register(@NotNull String serviceKey, @NotNull Callable<T> service) {
        ArrayList<Object> list = services.get(serviceKey);
        if (list == null) {
            list = new ArrayList<>();
            list.add(service);
            services.put(serviceKey, list);
        } else {
            list.add(service);
        }
    }

    static {
        // Static initializers run in textual order, so these replace the maps just created by the
        // field initializers with new empty ones before any registration.
        services = new HashMap<>();
        loadedServices = new HashMap<>();
        // Each key must equal the interface's Class.getName(), since loadServices looks names up
        // that way. For keys registered twice, the callable whose name contains Noop comes first,
        // so getService returns the other one when both load.
        register("com.dalveren.foody.push.service.IPushMessageService", new PushMessageService_Callable());
        register("com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly", new DriverDebugOnlyNoop_Callable());
        register("com.dalveren.foody.fcm.IOfflinePushManager", new OfflinePushManagerNoop_Callable());
        register("com.dalveren.foody.fcm.IOfflinePushManager", new FcmOfflinePushManager_Callable());
        register("com.dalveren.android.network.service.INetworkService", new NetworkService_Callable());
        register("com.dalveren.foody.camera.service.ICameraService", new CameraService_Callable());
        register("com.pellavio.android.image.service.IImageService", new ImageNoopImpl_Callable());
        register("com.pellavio.android.image.service.IImageService", new ImageImpl_Callable());
        register("com.dalveren.android.download.service.IDownloadService", new DownloadNoopService_Callable());
        register("com.dalveren.android.download.service.IDownloadService", new DownloadService_Callable());
        register("com.dalveren.android.network.service.INetworkStatusService", new NetworkStatusImpl_Callable());
        register("com.dalveren.android.spp.service.ISppService", new SppNoop_Callable());
        register("com.dalveren.android.spp.service.ISppService", new SppServiceImpl_Callable());
        register("com.dalveren.android.debugonly.service.IBaseDebugOnlyService", new BaseDebugOnlyNoop_Callable());
        register("com.dalveren.android.cronet.service.ICronetService", new CronetServiceNoop_Callable());
        register("com.dalveren.android.cronet.service.ICronetService", new FoodCronetServiceImpl_Callable());
        register("com.dalveren.foody.push.core.IOnlinePushManager", new WssOnlinePushManagerImpl_Callable());
        register("com.dalveren.android.safemode.SafeModeService", new SafeModeNoop_Callable());
        register("com.dalveren.android.safemode.SafeModeService", new SafeModeImpl_Callable());
        register("com.dalveren.android.dorrovik.IDorroVik", new DorroVikNoop_Callable());
        register("com.dalveren.android.dorrovik.IDorroVik", new DorroVik_Callable());
        register("com.dalveren.android.audioplayer.service.IAudioPlayerService", new AudioPlayerNoopImpl_Callable());
        register("com.dalveren.android.audioplayer.service.IAudioPlayerService", new AudioPlayerImpl_Callable());
        register("com.dalveren.android.upload.service.IUploadService", new UploadService_Callable());
        register("com.dalveren.android.router.service.IRouterService", new RouterService_Callable());
        register("com.dalveren.android.react.service.IReactService", new ReactNoopImpl_Callable());
        register("com.dalveren.android.react.service.IReactService", new ReactImpl_Callable());
    }

    /**
     * Returns its argument unchanged; serves as the body of the debug log supplier.
     */
    public static String logMessage(String msg) { return msg; }

    /**
     * Treats null and empty alike, which callers use to mean nothing to load or return.
     */
    public static boolean isNullOrEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
