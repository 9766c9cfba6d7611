package hijack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Named hijackers of one kind of route; the first one whose path takes the route wins.
 */
public class HijackerGroup {
    private final String name;
    private final List<Hijacker> hijackers = new CopyOnWriteArrayList<>();

    public HijackerGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public HijackerGroup add(Hijacker hijacker) {
        hijackers.add(hijacker);
        return this;
    }

    public Hijacker find(HijackRequest request) {
        for (Hijacker hijacker : hijackers) {
            if (hijacker.matches(request)) {
                return hijacker;
            }
        }
        return null;
    }
}
