/*
 * Formats prices as euro amounts.
 */
package de.caldavan.dbmitfahrer.legacy.Helpers;

import java.text.NumberFormat;
import java.util.Currency;

/**
 * Market specific strategies for formatting prices
 */
public class PriceFormatter {
    public static String formatDefault(double price) {
        // Uses the device locale's pattern with the currency forced to euro, so symbol placement
        // and separators vary by locale.
        NumberFormat f = NumberFormat.getCurrencyInstance();
        f.setCurrency(Currency.getInstance("EUR"));
        return f.format(price);
    }
}
