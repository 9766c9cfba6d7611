package network.preload;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import dns.storage.DataStore;
import listener.UploadListener;

/**
 * Settings of the HTTP-DNS SDK as the host app sets them. Location and network fields stay null
 * until set; the v2 config and resolver are used unless turned off.
 */
public class DnsSettings {
    private volatile boolean enabled = false;
    private boolean testEnabled = false;
    private boolean cacheEnabled = false;
    private boolean autoRefresh = false;
    private String channel;
    private String name;
    private String path;
    private List<String> tags = new ArrayList<>();
    private DataStore dataStore;
    private UploadListener uploadListener;
    private boolean configV2 = true;
    private boolean hostResolverV2 = true;
    private long slowLookupThresholdMs = 500;
    private boolean trackingEnabled = false;
    private final Collection<Integer> resolvedAddressHashes = new ConcurrentLinkedQueue<>();
    private String freqLimit;
    private String isp;
    private double lat;
    private double lng;
    private String network;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isDnsEnabled() {
        return enabled;
    }

    public boolean isToggleOn() {
        return enabled;
    }

    public void setTestEnabled(boolean testEnabled) {
        this.testEnabled = testEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /** The hosts resolved ahead of use: the tags the host app set. */
    public List<String> preloadDomains() {
        return tags;
    }

    public DataStore getDataStore() {
        return dataStore;
    }

    public void setDataStore(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    public UploadListener getUploadListener() {
        return uploadListener;
    }

    public void setUploadListener(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public boolean useConfigV2() {
        return configV2;
    }

    public boolean useHostResolverV2() {
        return hostResolverV2;
    }

    public long slowLookupThresholdMs() {
        return slowLookupThresholdMs;
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public Collection<Integer> resolvedAddressHashes() {
        return resolvedAddressHashes;
    }

    public String getFreqLimit() {
        return freqLimit;
    }

    public String getIsp() {
        return isp;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getNetwork() {
        return network;
    }
}
