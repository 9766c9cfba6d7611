package hijack;

/**
 * Which route names a Hijacker takes.
 */
public abstract class Path {
    public abstract boolean matches(String name);
}
