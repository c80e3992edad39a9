// Stand-in for the PayU Android SDK's CardInformation (com.payu.android.front.sdk, not served):
// the card to tokenise, its type and whether PayU should keep it.
package com.payu.android.front.sdk.payment_library_api_client.internal.rest.model;

public class CardInformation {
    private final Card card;
    private final String type;
    private final boolean saveCard;

    public CardInformation(Card card, String type, boolean saveCard) {
        this.card = card;
        this.type = type;
        this.saveCard = saveCard;
    }

    public Card getCard() {
        return card;
    }

    public String getType() {
        return type;
    }

    public boolean isSaveCard() {
        return saveCard;
    }
}
