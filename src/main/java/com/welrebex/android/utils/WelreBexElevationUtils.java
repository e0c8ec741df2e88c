/*
 * Packs a list of integers into a printable string and back. Each value is stored as the
 * difference from the previous one, with the sign folded into the lowest bit, and the result is
 * written as 5-bit chunks offset by 63 into printable characters.
 */
package com.welrebex.android.utils;

import java.util.ArrayList;
import java.util.List;

public final class WelreBexElevationUtils {

    private WelreBexElevationUtils() {}

    /**
     * Blank input gives null, not an empty list. Example: in "IB", 'I' decodes to 10, which is
     * even, so +5; 'B' decodes to 3, which is odd, so ~1 = -2; the result is [5, 3].
     */
    public static List<Long> decodeData(final String data) {
        if (data == null || data.trim().length() == 0) {
            return null;
        }

        final int len = data.length();

        int index = 0;
        int lat = 0;

        final List<Long> result = new ArrayList<>();

        while (index < len) {
            int value = 0;
            int shift = 0;
            int b;

            // Each value is split in 5-bit chunks, the 0x20 bit marks a following chunk
            do {
                b = data.codePointAt(index++) - 63;
                value |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);

            lat += (value & 1) == 1 ? ~(value >> 1) : value >> 1;

            result.add((long) lat);
        }

        return result;
    }

    /**
     * Values are cast to int before differencing, as the inverse of decodeData: [5, 3] encodes 5
     * as 10 ('I') and -2 as ~(-4) = 3 ('B').
     */
    public static String encodeData(final List<Long> data) {
        final int size = data.size();

        int previousPoint = 0;
        int point;

        final StringBuilder result = new StringBuilder();

        for (int i = 0; i < size; i++) {
            point = (int) data.get(i).longValue();
            result.append(encodeSignedNumber(point - previousPoint));
            previousPoint = point;
        }

        return result.toString();
    }

    private static String encodeSignedNumber(int number) {
        int signedNumber = number << 1;
        if (number < 0) {
            signedNumber = ~(signedNumber);
        }
        return encodeNumber(signedNumber);
    }

    private static String encodeNumber(int number) {
        final StringBuilder result = new StringBuilder();

        while (number >= 0x20) {
            result.append(Character.toString((char) ((0x20 | (number & 0x1f)) + 63)));
            number >>= 5;
        }

        number += 63;
        result.append(Character.toString((char) (number)));

        return result.toString();
    }
}
