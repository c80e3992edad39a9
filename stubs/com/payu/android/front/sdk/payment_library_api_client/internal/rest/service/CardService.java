// Stand-in for the PayU Android SDK's CardService (com.payu.android.front.sdk, not served). PayU's
// card tokenising can't be reached here, so tokenizeCard refuses (fails with
// TokenizationRefusedException) unless a test has set a Tokenizer with setTokenizer.
package com.payu.android.front.sdk.payment_library_api_client.internal.rest.service;

import com.payu.android.front.sdk.payment_library_api_client.internal.rest.model.CardInformation;
import com.payu.android.front.sdk.payment_library_api_client.internal.rest.model.TokenizedCardData;

import io.reactivex.Single;

public class CardService {
    public interface Tokenizer {
        TokenizedCardData tokenize(CardInformation cardInformation) throws Exception;
    }

    public static class TokenizationRefusedException extends Exception {
        public TokenizationRefusedException() {
            super("PayU card tokenising is not available");
        }
    }

    private static volatile Tokenizer tokenizer;

    /** For tests: what tokenizeCard answers with; null (the default) makes it refuse. */
    public static void setTokenizer(Tokenizer value) {
        tokenizer = value;
    }

    public Single<TokenizedCardData> tokenizeCard(CardInformation cardInformation) {
        return Single.defer(() -> {
            Tokenizer current = tokenizer;
            if (current == null) {
                return Single.error(new TokenizationRefusedException());
            }
            return Single.just(current.tokenize(cardInformation));
        });
    }
}
