// Stand-in for the PayU Android SDK's NetworkCvvRestServiceConfigurator (com.payu.android.front.sdk,
// not served); the app only creates and keeps it.
package com.payu.android.front.sdk.payment_library_api_client.internal.rest.configurator;

import com.payu.android.front.sdk.payment_library_api_client.internal.rest.adapter.ExternalEndpointRestAdapterBuilder;

public class NetworkCvvRestServiceConfigurator {
    private final ExternalEndpointRestAdapterBuilder adapterBuilder;

    public NetworkCvvRestServiceConfigurator(ExternalEndpointRestAdapterBuilder adapterBuilder) {
        this.adapterBuilder = adapterBuilder;
    }
}
