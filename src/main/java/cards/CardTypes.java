/*
 * Checks whether a card type is in an accepted set; the answer is false whenever the type or the
 * set is null.
 */
package cards;

import java.util.Collection;

import brands.CardType;

public final class CardTypes {

    private CardTypes() {
    }

    /**
     * True when type is one of the accepted types; false for a null type.
     */
    public static boolean isOneOf(CardType type, Collection<CardType> accepted) {
        return type != null && accepted != null && accepted.contains(type);
    }
}
