/*
 * Strips a card number down to its digits and classifies its brand by testing numeric prefixes in
 * a fixed order: Visa first, then Mastercard, then Maestro.
 */
package brands;

/**
 * Tells the card brand from the leading digits (IIN ranges) of a card number.
 */
public class CardTypeResolver {

    /**
     * The number with every non-digit (spaces, dashes) removed; "" for null.
     */
    public String normalize(String number) {
        if (number == null) {
            return "";
        }
        StringBuilder digits = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            // Only ASCII digits are kept, so "4111 1111-1111" becomes "411111111111".
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }

    /**
     * Visa starts with 4; Mastercard with 51-55 or 2221-2720; Maestro with 50, 56-69 or 6759.
     */
    public CardType resolveType(String number) {
        String digits = normalize(number);
        if (digits.isEmpty()) {
            return CardType.UNKNOWN;
        }
        if (digits.startsWith("4")) {
            return CardType.VISA;
        }
        // Both prefixes are computed up front. A number that is too short gets -1, which fails
        // every range test, so "5" is UNKNOWN.
        int two = prefix(digits, 2);
        int four = prefix(digits, 4);
        // Example: "222100" has two = 22, outside 51-55, but four = 2221 makes it MASTER_CARD.
        if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
            return CardType.MASTER_CARD;
        }
        if (two == 50 || (two >= 56 && two <= 69)) {
            return CardType.MAESTRO;
        }
        return CardType.UNKNOWN;
    }

    /**
     * The first length digits as a number, or -1 when the number is shorter.
     */
    private static int prefix(String digits, int length) {
        if (digits.length() < length) {
            return -1;
        }
        return Integer.parseInt(digits.substring(0, length));
    }
}
