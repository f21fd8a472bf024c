/*
 * Turns a byte count into short text with one decimal and an SI prefix letter.
 */
package sizeformat;

import java.util.Locale;

public class SizeFormatter {

    /**
     * Decimal (SI) units: 1500 bytes give "1.5 kB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1000) {
            return bytes + " B";
        }
        // exp counts the whole powers of 1000: 3,500,000 bytes give exp 2, so "3.5 MB".
        int exp = (int) (Math.log(bytes) / Math.log(1000));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
    }
}
