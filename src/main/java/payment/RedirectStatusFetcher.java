/*
 * Builds a status request from the stored session id and the parser's reference request id, sends
 * it through the HTTP client and returns the client's string result.
 */
package payment;

import com.payu.android.front.sdk.payment_library_api_client.internal.rest.parser.RedirectLinkParser;

import network.HttpClient;
import request.StatusRequest;

public class RedirectStatusFetcher {

    private final HttpClient client;
    private RedirectLinkParser parser;
    private String sessionId;

    public RedirectStatusFetcher(HttpClient client, RedirectLinkParser parser, String sessionId) {
        this.client = client;
        this.parser = parser;
        this.sessionId = sessionId;
    }

    public String fetchStatus() {
        // The parser is asked for the reference request id on every call, not once at
        // construction.
        StatusRequest request =  new StatusRequest.Builder()
                .setSessionId(sessionId)
                .setRefReqId(parser.getRefReqId())
                .build();
        return client.sendStatusRequest(request);
    }

}
