package payment;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names one request of the payment SDK: a new request takes the next number, and a reply names the
 * request it answers by that number (two requests are equal when their numbers are).
 */
public class HttpRequest {
    private static final AtomicInteger NEXT = new AtomicInteger(1);

    private final int type;

    public HttpRequest() {
        this(NEXT.getAndIncrement());
    }

    public HttpRequest(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HttpRequest && ((HttpRequest) o).type == type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
