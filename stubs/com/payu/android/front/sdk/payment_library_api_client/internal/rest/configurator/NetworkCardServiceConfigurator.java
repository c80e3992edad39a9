// Stand-in for the PayU Android SDK's NetworkCardServiceConfigurator (com.payu.android.front.sdk,
// not served): hands out the card service for its adapter.
package com.payu.android.front.sdk.payment_library_api_client.internal.rest.configurator;

import com.payu.android.front.sdk.payment_library_api_client.internal.rest.service.CardService;

import retrofit2.Retrofit;

public class NetworkCardServiceConfigurator {
    private final Retrofit adapter;
    private CardService cardService;

    public NetworkCardServiceConfigurator(Retrofit adapter) {
        this.adapter = adapter;
    }

    public synchronized CardService getCardService() {
        if (cardService == null) {
            cardService = new CardService();
        }
        return cardService;
    }
}
