// Stand-in for Google Pay's client library (play-services-wallet, not served by the registry): the
// client an activity talks to Google Pay through; on this host it offers no payment.
package com.google.android.gms.wallet;

import android.app.Activity;

public class PaymentsClient {
    private final Activity activity;
    private final Wallet.WalletOptions options;

    PaymentsClient(Activity activity, Wallet.WalletOptions options) {
        this.activity = activity;
        this.options = options;
    }
}
