/*
 * Holds an immutable payment status body, which Jackson writes from the annotated private fields
 * without getters. The builder copies its current values on each build and checks none of them, so
 * a field never set stays null.
 */
package request;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The body of a payment status request: the payment session and the reference id the payment
 * gateway gave the 3-D Secure redirect. Built with {@link Builder}; network.HttpClient sends it.
 */
public final class StatusRequest {

    @JsonProperty("sessionId")
    private final String sessionId;

    @JsonProperty("refReqId")
    private final String refReqId;

    private StatusRequest(String sessionId, String refReqId) {
        this.sessionId = sessionId;
        this.refReqId = refReqId;
    }

    public static final class Builder {
        private String sessionId;
        private String refReqId;

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setRefReqId(String refReqId) {
            this.refReqId = refReqId;
            return this;
        }

        public StatusRequest build() {
            return new StatusRequest(sessionId, refReqId);
        }
    }
}
