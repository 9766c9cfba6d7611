package gateway.body;

import java.nio.charset.Charset;

/**
 * Shared charset constants.
 */
public class CharsetConstants {
    /**
     * UTF-8 charset used when writing gateway request bodies.
     */
    public static final Charset utf8 = Charset.forName("UTF-8");
}
