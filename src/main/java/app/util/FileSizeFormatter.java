/*
 * Formats a byte count with one decimal place in B, KB, MB or GB, dividing by powers of 1024.
 */
package app.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class FileSizeFormatter {
    public static final String formatSize(long size) {
        // With the pattern #.0, 1536 bytes gives 1536/1024 = 1.5, printed as 1.5KB; a size of 0 is
        // special-cased to 0B.
        NumberFormat df = new DecimalFormat("#.0");
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1048576) {
            return df.format(((double) size) / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format(((double) size) / 1048576) + "MB";
        } else {
            return df.format(((double) size) / 1073741824) + "GB";
        }
    }
}
