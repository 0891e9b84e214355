/*
 * Parses integer text and returns 0 on any failure.
 */
package com.lorrivik.Cerebrum;

public class NumberUtils {

    public static Integer parseIntOrZero(String number) {
        try {
            // The == test compares references. A comma becomes a dot, so "1,5" becomes "1.5",
            // parseInt fails, and 0 is returned.
            String  value = replaceCommaWithDot(number == "" ? "0" : number);
            return Integer.parseInt(value);
        } catch ( Exception e ) {
            return 0;
        }
    }

    public static String replaceCommaWithDot(String number) {
        return number.replace(",", ".");
    }
}
