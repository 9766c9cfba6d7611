// Stand-in for ShadowHook (not on Maven Central; an inline-hook engine in native code that can't load
// on the JVM): the configuration is accepted and init reports that hooking is unavailable, so callers
// take their no-hook path.
package com.bytedance.shadowhook;

public final class ShadowHook {
    /** Returned by init: native hooking can't run on this platform. */
    public static final int ERRNO_UNSUPPORTED = 1;

    public enum Mode { SHARED, UNIQUE }

    public interface ILibLoader {
        void loadLibrary(String libName);
    }

    public static final class Config {
        private Config() {
        }
    }

    public static final class ConfigBuilder {
        public ConfigBuilder setMode(Mode mode) {
            return this;
        }

        public ConfigBuilder setDebuggable(boolean debuggable) {
            return this;
        }

        public ConfigBuilder setRecordable(boolean recordable) {
            return this;
        }

        public ConfigBuilder setLibLoader(ILibLoader libLoader) {
            return this;
        }

        public Config build() {
            return new Config();
        }
    }

    private ShadowHook() {
    }

    public static int init(Config config) {
        return ERRNO_UNSUPPORTED;
    }
}
