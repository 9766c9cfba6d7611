// Stand-in for the tcpcore client library's error codes (another maker's library, not served by any
// registry): why a TCP request ended. Callers compare ordinals, so NONE stays first.
package com.garena.tcpcore.exception;

public enum TCPError {
    NONE,
    TIMEOUT,
    NOT_CONNECTED,
    UNKNOWN
}
