// Stand-in for Google Analytics' ecommerce ProductAction (play-services-analytics-impl, not served).
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {
    private final Map<String, String> params = new HashMap<>();

    public ProductAction(String action) {
        params.put("&pa", action);
    }

    private ProductAction put(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    public ProductAction setTransactionId(String id) {
        return put("&ti", id);
    }

    public ProductAction setTransactionAffiliation(String affiliation) {
        return put("&ta", affiliation);
    }

    public ProductAction setTransactionRevenue(double revenue) {
        return put("&tr", Double.toString(revenue));
    }

    public ProductAction setCheckoutOptions(String options) {
        return put("&col", options);
    }

    /** The action's measurement-protocol parameters. */
    public Map<String, String> toParams() {
        return new HashMap<>(params);
    }
}
