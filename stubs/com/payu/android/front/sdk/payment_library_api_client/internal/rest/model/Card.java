// Stand-in for the PayU Android SDK's card model (com.payu.android.front.sdk, not served).
package com.payu.android.front.sdk.payment_library_api_client.internal.rest.model;

public class Card {
    private final String number;
    private final String cvv;
    private final String expirationMonth;
    private final String expirationYear;

    public Card(String number, String cvv, String expirationMonth, String expirationYear) {
        this.number = number;
        this.cvv = cvv;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
    }

    public String getNumber() {
        return number;
    }

    public String getCvv() {
        return cvv;
    }

    public String getExpirationMonth() {
        return expirationMonth;
    }

    public String getExpirationYear() {
        return expirationYear;
    }
}
