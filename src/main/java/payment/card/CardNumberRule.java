/*
 * Single-method contract that checks a card number and returns a success or failure Result.
 */
package payment.card;

import helpers.Result;

public interface CardNumberRule {

    Result<String> validate(String number);
}
