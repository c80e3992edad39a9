// Stand-in for Firebase Analytics' FirebaseAnalytics (served firebase-analytics 17.0.0 is an empty
// shell; the class lives in play-services-measurement-api, which needs firebase-iid (not served)
// and Google's measurement service). It takes the calls: events, screens and the user id are
// written to the log (Timber), nothing is sent.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import timber.log.Timber;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    /**
     * This stub ignores the context, which the real getInstance uses to reach the app's Firebase
     * setup.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Timber.d("analytics event %s %s", name, params);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        Timber.d("analytics screen %s (%s)", screenName,
                screenClassOverride != null ? screenClassOverride : activity.getClass().getSimpleName());
    }

    public void setUserId(String id) {
        Timber.d("analytics user id %s", id);
    }

    public static class Event {
        public static final String ADD_PAYMENT_INFO = "add_payment_info";
        public static final String BEGIN_CHECKOUT = "begin_checkout";
        public static final String ECOMMERCE_PURCHASE = "ecommerce_purchase";
        public static final String LOGIN = "login";
        public static final String SEARCH = "search";
        public static final String SHARE = "share";
        public static final String SIGN_UP = "sign_up";
        public static final String VIEW_ITEM = "view_item";

        private Event() {
        }
    }

    public static class Param {
        public static final String AFFILIATION = "affiliation";
        public static final String CHECKOUT_OPTION = "checkout_option";
        public static final String CONTENT_TYPE = "content_type";
        public static final String CURRENCY = "currency";
        public static final String ITEMS = "items";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String METHOD = "method";
        public static final String PRICE = "price";
        public static final String QUANTITY = "quantity";
        public static final String SEARCH_TERM = "search_term";
        public static final String TRANSACTION_ID = "transaction_id";
        public static final String VALUE = "value";

        private Param() {
        }
    }
}
