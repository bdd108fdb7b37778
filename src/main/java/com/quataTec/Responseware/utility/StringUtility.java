/*
 * Parses and formats version and number strings and maps row indexes to capital letters.
 * getStringAsNumber and getNumberAsString pair up in formatNumberString, which normalizes a
 * numeric string through a Double and otherwise returns the input. All methods are static, and the
 * letter table is the only shared state.
 */
package com.quataTec.Responseware.utility;

import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

public class StringUtility {
    private static final String TAG = "StringUtility";
    /**
     * Index 0 is 'A' through index 25 for 'Z'.
     */
    private static final char[] CAPITAL_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * Compares dot-separated numeric parts left to right, and missing parts count as 0, so "1.2"
     * against "1.2.0" is equal and returns false. The first differing part decides: "1.9" against
     * "1.10" compares 9 with 10 and returns true. Every part reached must parse as an int, or
     * NumberFormatException is thrown.
     */
    public static boolean isAppOutOfDate(String currentVersion, String latestVersion) {
        String[] versions1 = currentVersion.split("\\.");
        String[] versions2 = latestVersion.split("\\.");
        int maxLength = Math.max(versions1.length, versions2.length);
        boolean isOutOfDate = false;

        for (int i = 0; i < maxLength; i++) {
            Integer v1 = (i < versions1.length ? Integer.parseInt(versions1[i]) : 0);
            Integer v2 = (i < versions2.length ? Integer.parseInt(versions2[i]) : 0);

            int cmp = v1.compareTo(v2);
            if (cmp == -1) {
                isOutOfDate = true;
                break;
            } else if (cmp == 1) {
                isOutOfDate = false;
                break;
            }
        }

        return isOutOfDate;
    }

    /**
     * rowNum must be 0 to 25: 0 gives "A", 2 gives "C", and anything outside throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getCapitalLetterByInt(int rowNum) {
        return String.valueOf(CAPITAL_LETTERS[rowNum]);
    }

    // converts double to string without decimals when possible.
    public static String getNumberAsString(Double value) {
        if (value != null) {
            // Whole values print without a decimal point, so 3.0 gives "3".
            if (value.longValue() == value) {
                return String.valueOf(value.longValue());
            } else {
                // Going through Double.toString keeps the shortest decimal form; trailing zeros
                // are then dropped and no exponent is used, so 1.0E-5 gives "0.00001".
                return (new BigDecimal(value.toString()).stripTrailingZeros().toPlainString());
            }
        }
        return "";
    }

    @Nullable
    public static Double getStringAsNumber(String value) {
        if (value != null && !value.isEmpty()) {
            // The US locale fixes '.' as the decimal separator and ',' for grouping, so "1,234.5"
            // parses as 1234.5 whatever the device locale.
            NumberFormat format = NumberFormat.getInstance(Locale.US);
            try {
                ParsePosition position = new ParsePosition(0);
                Number number = format.parse(value, position);
                // parse stops at the first character it can't use, so requiring the whole string
                // to be consumed rejects "12abc". A failure at the very start leaves the index at
                // 0 and also lands here.
                if (position.getIndex() != value.length()) {
                    throw new ParseException(value, position.getIndex());
                }
                if (number != null) {
                    return number.doubleValue();
                }
            } catch (ParseException e) {
                // not a valid number
                return null;
            }
        }
        return null;
    }

    /**
     * For example "1,000.50" becomes "1000.5", while text that isn't a number comes back
     * unchanged.
     */
    public static String formatNumberString(String input) {
        Double result = getStringAsNumber(input);
        return result != null ? getNumberAsString(result) : input;
    }
}
