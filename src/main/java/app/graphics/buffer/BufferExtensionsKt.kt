/*
 * Releases a NIO buffer only when it also implements Disposable; any other buffer is left
 * untouched.
 */
package app.graphics.buffer

import java.nio.Buffer

fun Buffer.disposeIfDisposable() {
    if (this is Disposable) {
        this.dispose()
    }
}
