// Stand-in for Cronet's API (org.chromium.net): a network error with Cronet's error codes, made from the
// java.net error of the OkHttp call that carried the request.
package org.chromium.net;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class NetworkException extends CronetException {
    public static final int ERROR_HOSTNAME_NOT_RESOLVED = 1;
    public static final int ERROR_INTERNET_DISCONNECTED = 2;
    public static final int ERROR_NETWORK_CHANGED = 3;
    public static final int ERROR_TIMED_OUT = 4;
    public static final int ERROR_CONNECTION_CLOSED = 5;
    public static final int ERROR_CONNECTION_TIMED_OUT = 6;
    public static final int ERROR_CONNECTION_REFUSED = 7;
    public static final int ERROR_CONNECTION_RESET = 8;
    public static final int ERROR_ADDRESS_UNREACHABLE = 9;
    public static final int ERROR_QUIC_PROTOCOL_FAILED = 10;
    public static final int ERROR_OTHER = 11;

    private final int errorCode;

    public NetworkException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public static NetworkException from(Throwable e) {
        int code;
        if (e instanceof UnknownHostException) code = ERROR_HOSTNAME_NOT_RESOLVED;
        else if (e instanceof ConnectException) code = ERROR_CONNECTION_REFUSED;
        else if (e instanceof NoRouteToHostException) code = ERROR_ADDRESS_UNREACHABLE;
        else if (e instanceof SocketTimeoutException) code = ERROR_TIMED_OUT;
        else if (e instanceof InterruptedIOException) code = ERROR_TIMED_OUT;
        else if (e instanceof SocketException) code = ERROR_CONNECTION_RESET;
        else if (e instanceof java.io.EOFException) code = ERROR_CONNECTION_CLOSED;
        else code = ERROR_OTHER;
        return new NetworkException("Exception in CronetUrlRequest: " + e, e, code);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean immediatelyRetryable() {
        return errorCode == ERROR_NETWORK_CHANGED || errorCode == ERROR_CONNECTION_RESET;
    }
}
