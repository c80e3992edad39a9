/*
 * Keeps one NetworkCvvRestServiceConfigurator in a static field, built on the first call from the
 * ServiceComponent that ServiceFactory shares. Each later call returns that same instance, so its
 * context and environment have no effect.
 */
package app.payment.service;

import android.content.Context;

import com.payu.android.front.sdk.payment_library_api_client.internal.rest.configurator.NetworkCvvRestServiceConfigurator;
import com.payu.android.front.sdk.payment_library_api_client.internal.rest.environment.RestEnvironment;

public class CvvConfiguratorHolder {
   private static NetworkCvvRestServiceConfigurator cvvConfigurator;

   public static NetworkCvvRestServiceConfigurator getCvvConfigurator(Context context, RestEnvironment environment) {
      NetworkCvvRestServiceConfigurator configurator;
      // Both branches write the result to the local, so the single return serves both the first
      // call and later ones.
      if(cvvConfigurator == null) {
         ServiceComponent component = ServiceFactory.getComponent(context, environment);
         configurator = component.createCvvConfigurator();
         cvvConfigurator = configurator;
      } else {
         configurator = cvvConfigurator;
      }

      return configurator;
   }
}
