// Stand-in for the PayU Android SDK's TokenizedCardData (com.payu.android.front.sdk, not served):
// a card token and the masked card number.
package com.payu.android.front.sdk.payment_library_api_client.internal.rest.model;

public class TokenizedCardData {
    private final String cardToken;
    private final String cardMask;

    public TokenizedCardData(String cardToken, String cardMask) {
        this.cardToken = cardToken;
        this.cardMask = cardMask;
    }

    public String getCardToken() {
        return cardToken;
    }

    public String getCardMask() {
        return cardMask;
    }
}
