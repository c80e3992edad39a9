// Stand-in for Google Pay's Wallet entry point (play-services-wallet, not served).
package com.google.android.gms.wallet;

import android.app.Activity;

public final class Wallet {
    private Wallet() {
    }

    /**
     * This stub ignores the activity.
     */
    public static PaymentsClient getPaymentsClient(Activity activity) {
        return new PaymentsClient();
    }
}
