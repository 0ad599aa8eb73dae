/*
 * Tests characters for ASCII decimal digits.
 */
package com.zenvinex.hex;

public final class HexDigits {

    private static final char[] hexChars
            = "0123456789abcdef".toCharArray();

    public static final boolean isDecimalDigit (final char ch) {
        // Non-ASCII Unicode digits fall outside this range and give false.
        return ch >= '0' && ch <= '9';
    }

} // End class.
