/*
 * Luhn checksum: reading digits from the right, every second digit is doubled, and 9 is subtracted
 * when the double exceeds 9. The number is valid when the total is divisible by 10.
 */
package payment.card;

public class LuhnChecker {

    public boolean isValid(String number) {
        String reversed = new StringBuffer(number).reverse().toString();
        int odds = 0, evens = 0;
        for (int idx = 0; idx < reversed.length(); ++idx) {
            int digit = Character.digit(reversed.charAt(idx), 10);

            if (idx % 2 == 0) {
                odds += digit;
            } else {
                evens += 2 * digit;
                // Digits 5 to 9 double past 9. For example, 7 doubles to 14, and 14 - 9 = 5.
                if(digit >= 5) {
                    evens -= 9;
                }
            }
        }
        return (odds + evens) % 10 == 0;
    }
}
