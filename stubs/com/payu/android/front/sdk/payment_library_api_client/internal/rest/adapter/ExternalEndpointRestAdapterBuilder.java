// Stand-in for the PayU Android SDK's ExternalEndpointRestAdapterBuilder (com.payu.android.front.sdk,
// not served): the configurator and environment that the CVV service is set up with.
package com.payu.android.front.sdk.payment_library_api_client.internal.rest.adapter;

import com.payu.android.front.sdk.payment_library_api_client.internal.rest.environment.RestEnvironment;

public class ExternalEndpointRestAdapterBuilder {
    private final RestAdapterConfigurator configurator;
    private final RestEnvironment environment;

    public ExternalEndpointRestAdapterBuilder(RestAdapterConfigurator configurator, RestEnvironment environment) {
        this.configurator = configurator;
        this.environment = environment;
    }
}
