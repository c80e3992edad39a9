/*
 * Returns the empty-number message for a blank number. A number that fails the Luhn check or
 * resolves to a brand other than Visa, Mastercard or Maestro gets the unaccepted-card message.
 * Anything else is a success.
 */
package payment.card;

import messages.ValidationMessages;
import helpers.Result;
import helpers.Strings;

import java.util.Arrays;

import cards.CardTypes;
import brands.CardType;
import brands.CardTypeResolver;

public class CardNumberValidator implements CardNumberRule {

    private final ValidationMessages resources;
    private CardTypeResolver cardTypeResolver;
    private LuhnChecker luhnChecker;

    public CardNumberValidator(ValidationMessages resources, CardTypeResolver cardTypeResolver, LuhnChecker luhnChecker) {
        this.resources = resources;
        this.cardTypeResolver = cardTypeResolver;
        this.luhnChecker = luhnChecker;
    }

    private boolean isAcceptedCard(String number) {   
        // The Luhn check runs on the normalized number, while type resolution gets the raw input.
        if (!luhnChecker.isValid(cardTypeResolver.normalize(number))) return false;
        return CardTypes.isOneOf(cardTypeResolver.resolveType(number), Arrays.asList(CardType.VISA, CardType.MASTER_CARD, CardType.MAESTRO));
    }

    @Override
    public Result<String> validate(String number) {
        // Blank input is caught first, so isAcceptedCard never receives it.
        if (Strings.isBlank(number)) return Result.failure(resources.emptyNumberMessage());
        if (!isAcceptedCard(number)) return Result.failure(resources.unacceptedCardMessage());
        return Result.success();
    }
}
