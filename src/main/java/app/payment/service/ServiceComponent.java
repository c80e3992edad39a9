/*
 * Holds the two inputs used to build REST service configurators: a RestAdapterConfigurator that
 * makes the Retrofit adapter for card calls, and a Provider of ExternalEndpointRestAdapterBuilder
 * that backs the CVV configurator. Neither public method caches its result; each call builds a new
 * configurator, and reuse comes from the static holders that call them.
 */
package app.payment.service;

import com.payu.android.front.sdk.payment_library_api_client.internal.rest.adapter.ExternalEndpointRestAdapterBuilder;
import com.payu.android.front.sdk.payment_library_api_client.internal.rest.adapter.RestAdapterConfigurator;
import com.payu.android.front.sdk.payment_library_api_client.internal.rest.configurator.NetworkCardServiceConfigurator;
import com.payu.android.front.sdk.payment_library_api_client.internal.rest.configurator.NetworkCvvRestServiceConfigurator;
import com.payu.android.front.sdk.payment_library_api_client.internal.rest.environment.RestEnvironment;

import retrofit2.Retrofit;
import provider.Provider;

public class ServiceComponent {
   private RestAdapterConfigurator adapterConfigurator;
   private Provider<ExternalEndpointRestAdapterBuilder> adapterProvider;

   public ServiceComponent(RestAdapterConfigurator adapterConfigurator, Provider<ExternalEndpointRestAdapterBuilder> adapterProvider) {
      this.adapterConfigurator = adapterConfigurator;
      this.adapterProvider = adapterProvider;
   }

   private NetworkCardServiceConfigurator createCardServiceConfigurator(RestEnvironment restEnvironment) {
      // A new Retrofit adapter is made on each call for the environment passed in, not one fixed
      // when the component was built.
      Retrofit adapter = this.adapterConfigurator.createCardBaseAdapter(restEnvironment);
      return new NetworkCardServiceConfigurator(adapter);
   }

   public NetworkCvvRestServiceConfigurator createCvvConfigurator() {
      // The builder comes from the provider on every call; the component never builds one itself.
      ExternalEndpointRestAdapterBuilder adapterBuilder = this.adapterProvider.get();
      return new NetworkCvvRestServiceConfigurator(adapterBuilder);
   }

   /**
    * CardServiceHolder calls this once and keeps the service from the result; direct callers get a
    * fresh adapter and configurator each time.
    */
   public NetworkCardServiceConfigurator getCardServiceConfigurator(RestEnvironment restEnvironment) {
      return this.createCardServiceConfigurator(restEnvironment);
   }

}
