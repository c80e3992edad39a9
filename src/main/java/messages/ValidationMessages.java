/*
 * Both methods take no arguments and return the text to show.
 */
package messages;

/**
 * Texts shown for a rejected card number.
 */
public interface ValidationMessages {

    String emptyNumberMessage();

    String unacceptedCardMessage();
}
