// Stand-in for Cronet's API (org.chromium.net): the error a request's onFailed hears.
package org.chromium.net;

import java.io.IOException;

public abstract class CronetException extends IOException {
    protected CronetException(String message, Throwable cause) {
        super(message, cause);
    }
}
