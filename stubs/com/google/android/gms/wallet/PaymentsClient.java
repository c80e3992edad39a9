// Stand-in for Google Pay's PaymentsClient (play-services-wallet, not served). Google Pay can't be
// reached here, so the client answers not ready (unless a test's own call has set it ready with
// setReadyToPay), and a payment fails with API_NOT_CONNECTED.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {
    PaymentsClient() {
    }

    private static volatile boolean ready;

    /** For tests: whether isReadyToPay answers ready (false by default). */
    public static void setReadyToPay(boolean value) {
        ready = value;
    }

    /**
     * The request is ignored in this stub, unlike Google Pay, which checks its payment methods
     * against what the user has set up.
     */
    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(ready);
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        return Tasks.forException(new ApiException(
                new Status(CommonStatusCodes.API_NOT_CONNECTED, "Google Pay is not available")));
    }
}
