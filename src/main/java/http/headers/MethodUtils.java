package http.headers;

/** HTTP method rules of the gateway client. */
public final class MethodUtils {

    private MethodUtils() {
    }

    /** Whether a request with this method may carry a body (not GET or HEAD). */
    public static boolean permitsRequestBody(String method) {
        return !("GET".equalsIgnoreCase(method) || "HEAD".equalsIgnoreCase(method));
    }

    /** Whether a request with this method is sent with a body (POST, PUT, PATCH, PROPPATCH, REPORT). */
    public static boolean hasBody(String method) {
        return "POST".equalsIgnoreCase(method) || "PUT".equalsIgnoreCase(method)
                || "PATCH".equalsIgnoreCase(method) || "PROPPATCH".equalsIgnoreCase(method)
                || "REPORT".equalsIgnoreCase(method);
    }
}
