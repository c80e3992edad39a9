/*
 * Builds the single ServiceComponent shared by CardServiceHolder and CvvConfiguratorHolder. One
 * RestAdapterConfigurator is made from the application context and used twice: as the component's
 * card adapter source, and as input to the ExternalEndpointRestAdapterBuilder that the Provider
 * wraps.
 */
package app.payment.service;

import android.content.Context;

import com.payu.android.front.sdk.payment_library_api_client.internal.rest.adapter.ExternalEndpointRestAdapterBuilder;
import com.payu.android.front.sdk.payment_library_api_client.internal.rest.adapter.RestAdapterConfigurator;
import com.payu.android.front.sdk.payment_library_api_client.internal.rest.environment.RestEnvironment;

import provider.Provider;
import provider.Providers;

public class ServiceFactory {
   private static ServiceComponent component;

   private static ServiceComponent createComponent(Context context, RestEnvironment restEnvironment) {
      // The application context is kept rather than the one passed in, because the component stays
      // in a static field beyond any single caller.
      Context appContext = context.getApplicationContext();
      RestAdapterConfigurator configurator = new RestAdapterConfigurator(appContext);
      // The builder is made here with the first call's environment, so the CVV configurator always
      // uses that environment.
      Provider<ExternalEndpointRestAdapterBuilder> adapterProvider = Providers.provide(new ExternalEndpointRestAdapterBuilder(configurator, restEnvironment));
      return new ServiceComponent(configurator, adapterProvider);
   }

   // Built once; later calls reuse the component created for the first environment.
   public static ServiceComponent getComponent(Context context, RestEnvironment restEnvironment) {
      if(component == null) {
         component = createComponent(context, restEnvironment);
      }

      return component;
   }
}
