package mediaplayer;

import java.util.concurrent.ConcurrentHashMap;

import playerconfig.PlayerConfig;

/** The player settings of the media screens, each under its screen's key. */
public final class PlayerConfigManager {
    private static final PlayerConfigManager INSTANCE = new PlayerConfigManager();

    private final ConcurrentHashMap<String, PlayerConfig> configs = new ConcurrentHashMap<>();

    public static PlayerConfigManager getInstance() {
        return INSTANCE;
    }

    public void putConfig(String key, PlayerConfig config) {
        configs.put(key, config);
    }

    /** The screen's settings, or null when it has set none. */
    public PlayerConfig getConfig(String key) {
        return key == null ? null : configs.get(key);
    }
}
