// Stand-in for the tcpcore client library's exception (another maker's library, not served by any
// registry): thrown by a packet reader when the stream can no longer be read; the link then closes.
package com.garena.tcpcore.exception;

import java.io.IOException;

public class ConnectionDroppedException extends IOException {
    public ConnectionDroppedException(Throwable cause) {
        super(cause);
    }
}
