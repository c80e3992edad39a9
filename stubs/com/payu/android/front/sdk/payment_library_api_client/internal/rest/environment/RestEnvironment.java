// Stand-in for the PayU Android SDK's RestEnvironment (com.payu.android.front.sdk, not served):
// which PayU host the card service talks to.
package com.payu.android.front.sdk.payment_library_api_client.internal.rest.environment;

public enum RestEnvironment {
    SANDBOX("https://secure.snd.payu.com/"),
    PRODUCTION("https://secure.payu.com/");

    private final String baseUrl;

    RestEnvironment(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
