/*
 * Constants give the byte counts of a kibibyte, a mebibyte and a gibibyte as powers of two.
 */
package utils.io;

public class SizeUtil {

    private SizeUtil() {
        throw new AssertionError();
    }

    public static final long KB_2_BYTE = 1 << 10;
    public static final long MB_2_BYTE = 1 << 20;
    public static final long GB_2_BYTE = 1 << 30;
}
