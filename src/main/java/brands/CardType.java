/*
 * The set of card brands a card number can resolve to.
 */
package brands;

/**
 * Card brands told apart by their number prefix; UNKNOWN for any other number.
 */
public enum CardType {
    VISA,
    MASTER_CARD,
    MAESTRO,
    UNKNOWN
}
