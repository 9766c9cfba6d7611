package payment;

import android.os.Bundle;

/** The SDK's own facts handed to the wallet app with a payment: the SDK version. */
public class ExtraBundle {
    private final int sdkVersion;

    public ExtraBundle(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public Bundle bundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("sdk_version", sdkVersion);
        return bundle;
    }
}
