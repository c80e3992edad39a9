// Stand-in for the PayU Android SDK's RedirectLinkParser (com.payu.android.front.sdk, not served):
// reads the refReqId query parameter of a payment redirect link.
package com.payu.android.front.sdk.payment_library_api_client.internal.rest.parser;

import android.net.Uri;

public class RedirectLinkParser {
    private final String redirectLink;

    public RedirectLinkParser(String redirectLink) {
        this.redirectLink = redirectLink;
    }

    public String getRefReqId() {
        return redirectLink == null ? null : Uri.parse(redirectLink).getQueryParameter("refReqId");
    }
}
