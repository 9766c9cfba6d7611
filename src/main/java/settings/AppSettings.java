package settings;

import com.dalveren.sz.endpoint.endpointservice.model.EndRetriverCache;
import com.dalveren.sz.endpoint.endpointservice.model.MMSImgData;

import config.CloudConfigProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The upload SDK's endpoint settings: the endpoint config held in memory, and the providers of facts
 * (e.g. the measured upload speed) to send with the endpoint requests.
 */
public final class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    private final List<InfoProvider> infoProviders = new ArrayList<>();

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    /**
     * The endpoint config last fetched or loaded; an empty one while there is none.
     */
    public MMSImgData getConfig() {
        MMSImgData data = EndRetriverCache.getInstance().getCacheData();
        return data != null ? data : new MMSImgData();
    }

    /**
     * A section of the cloud config (e.g. "md5s", the sections' hashes the endpoint requests send
     * back) as JSON text, or null while no config holds it.
     */
    public String getString(String key) {
        return CloudConfigProvider.getInstance().getString(key);
    }

    public synchronized void addInfoProvider(InfoProvider provider) {
        if (provider != null && !infoProviders.contains(provider)) {
            infoProviders.add(provider);
        }
    }

    /** What the registered providers tell now, to send with an endpoint request. */
    public synchronized Map<String, Object> getProvidedInfo() {
        Map<String, Object> info = new HashMap<>();
        for (InfoProvider provider : infoProviders) {
            Map provided = provider.provide();
            if (provided != null) {
                info.putAll(provided);
            }
        }
        return info;
    }

    public interface InfoProvider {
        Map provide();
    }
}
