/*
 * Lazily builds one CardService and keeps it in a static field: the first call gets the shared
 * ServiceComponent from ServiceFactory, asks it for a card service configurator for the given
 * environment and stores that configurator's service, and later calls return the stored service
 * and ignore their arguments.
 */
package app.payment.service;

import android.content.Context;

import com.payu.android.front.sdk.payment_library_api_client.internal.rest.configurator.NetworkCardServiceConfigurator;
import com.payu.android.front.sdk.payment_library_api_client.internal.rest.environment.RestEnvironment;
import com.payu.android.front.sdk.payment_library_api_client.internal.rest.service.CardService;

public final class CardServiceHolder {
    private static CardService cardService;

    public static CardService getCardService(Context context, RestEnvironment restEnvironment) {
        // Only the first call's context and environment are used; a later call with another
        // environment still gets the first service.
        if (cardService == null) {
            ServiceComponent component = ServiceFactory.getComponent(context, restEnvironment);
            NetworkCardServiceConfigurator cardServiceConfigurator = component.getCardServiceConfigurator(restEnvironment);
            cardService = cardServiceConfigurator.getCardService();
        }
        return cardService;
    }
}
