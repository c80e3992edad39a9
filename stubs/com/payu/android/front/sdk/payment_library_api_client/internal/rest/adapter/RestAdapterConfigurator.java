// Stand-in for the PayU Android SDK's RestAdapterConfigurator (com.payu.android.front.sdk, not
// served): makes the Retrofit adapter for an environment's host.
package com.payu.android.front.sdk.payment_library_api_client.internal.rest.adapter;

import android.content.Context;

import com.payu.android.front.sdk.payment_library_api_client.internal.rest.environment.RestEnvironment;

import retrofit2.Retrofit;

public class RestAdapterConfigurator {
    private final Context context;

    public RestAdapterConfigurator(Context context) {
        this.context = context;
    }

    public Retrofit createCardBaseAdapter(RestEnvironment environment) {
        return new Retrofit.Builder().baseUrl(environment.getBaseUrl()).build();
    }
}
