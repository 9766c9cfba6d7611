// Stand-in for the security SDK's native bridge (its library can't load on the JVM): keeps the
// policy the SDK applied and the events and flags it raised, which ApiClient's request
// parameters carry to the server.
package com.dalveren.shpssdk.device;

import java.util.Map;
import java.util.TreeMap;

public final class NativeBridge {
    public enum PolicyFlags {
        DEFAULT,
        COMPONENT_DISABLED
    }

    public enum CaseId {
        LIB_NAME_MODIFY
    }

    private static final String VERSION = "1.0.0-jvm";
    private static final Map<String, Object> EVENTS = new TreeMap<>();
    private static volatile int policy;
    private static volatile PolicyFlags policyFlags = PolicyFlags.DEFAULT;

    private NativeBridge() {
    }

    public static String getVersion() {
        return VERSION;
    }

    public static void applyPolicy(int value, PolicyFlags flags) {
        policy = value;
        policyFlags = flags;
    }

    public static int getPolicy() {
        return policy;
    }

    public static PolicyFlags getPolicyFlags() {
        return policyFlags;
    }

    /** Event id and its case; set marks it raised, clear drops it. */
    public static synchronized void reportEvent(int id, int caseId, boolean set) {
        String key = id + "." + caseId;
        if (set) {
            EVENTS.put(key, Boolean.TRUE);
        } else {
            EVENTS.remove(key);
        }
    }

    public static synchronized void reportEvent(int id, CaseId caseId) {
        EVENTS.put(id + "." + caseId.name(), Boolean.TRUE);
    }

    public static synchronized void reportFlag(int id, PolicyFlags flag) {
        EVENTS.put(id + "." + flag.name(), Boolean.TRUE);
    }

    public static synchronized Map<String, Object> events() {
        return new TreeMap<>(EVENTS);
    }
}
