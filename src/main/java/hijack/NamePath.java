package hijack;

/**
 * Takes exactly one route name ("driver/home").
 */
public class NamePath extends Path {
    private final String name;

    public NamePath(String name) {
        this.name = name;
    }

    @Override
    public boolean matches(String name) {
        return this.name.equals(name);
    }
}
