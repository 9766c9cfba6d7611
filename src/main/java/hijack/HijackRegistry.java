package hijack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The route groups by the kind of route they take (HijackRequest.getType(): 0 native, 1 React Native, 3 web).
 */
public class HijackRegistry {
    private static final HijackRegistry DEFAULT = new HijackRegistry();

    private final Map<Integer, HijackerGroup> groups = new ConcurrentHashMap<>();

    /**
     * The app's registry: the init task fills its native and web groups, the React service its React Native
     * group, and one navigator reads them all.
     */
    public static HijackRegistry get() {
        return DEFAULT;
    }

    public static HijackRegistry create() {
        return DEFAULT;
    }

    /** A registry of its own (for an SDK that routes apart from the app). */
    public static HijackRegistry init() {
        return new HijackRegistry();
    }

    public void add(int type, HijackerGroup group) {
        groups.put(type, group);
    }

    public Hijacker findHijacker(HijackRequest request) {
        HijackerGroup group = groups.get(request.getType());
        return group == null ? null : group.find(request);
    }
}
