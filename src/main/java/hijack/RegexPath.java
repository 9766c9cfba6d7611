package hijack;

import java.util.regex.Pattern;

/**
 * Takes the route names matching a regular expression (".*" takes all).
 */
public class RegexPath extends Path {
    private final Pattern pattern;

    public RegexPath(String regex) {
        pattern = Pattern.compile(regex);
    }

    @Override
    public boolean matches(String name) {
        return name != null && pattern.matcher(name).matches();
    }
}
