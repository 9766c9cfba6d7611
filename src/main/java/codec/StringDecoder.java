package codec;

/**
 * The liveness SDK's string codec. The SDK's encoded literals were stripped from this tree (each
 * call passes ""), and hidden strings are not decoded in this project: every call is refused, so
 * the SDK takes the path it takes when its native library cannot be loaded.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String encoded) {
        throw new UnsupportedOperationException("hidden string, not decoded");
    }
}
