// Stand-in for the native library loader (outside code not in the tree): loads a library by its short
// name through System.loadLibrary; on the JVM the monitors' libraries are absent, so the
// UnsatisfiedLinkError reaches the callers, which take their not-loaded path.
package nativeloader;

import android.content.Context;

public final class NativeLibLoader {
    private static final NativeLibLoader INSTANCE = new NativeLibLoader();

    public static NativeLibLoader getInstance() {
        return INSTANCE;
    }

    public void loadLibrary(Context context, String libName) {
        System.loadLibrary(libName);
    }
}
