package com.lorlator.status;

import com.lorlator.api.resource.ResourceAttribute;
import com.lorlator.api.resource.ResourceRef;

/**
 * A status report, reflecting a determined status, a message,
 * and possibly a detail regarding the status.
 */
public final class StatusReport
{
    /**
     * The status of this report.
     */
    public final Status status;

    /**
     * The message of this report.
     */
    public final String message;

    /**
     * An optional detail for this status report.
     */
    private String detail;

    /**
     * Returns the detail for this status report,
     * or {@code null} if none is set.
     *
     * @return The detail
     */
    public String getDetail() {
        return detail;
    }

    /**
     * Sets the detail for this status report.
     *
     * @param detail The detail
     */
    public void setDetail(final String detail) {
        this.detail = detail;
    }

    /**
     * Constructs a new {@link StatusReport}.
     *
     * @param status The status of this report.
     * @param message The message of this report.
     */
    public StatusReport(final Status status, final String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * Creates a new resource reference for this status report.
     *
     * @return A resource reference, representing this status report.
     */
    final ResourceRef buildResult() {
        return ResourceRef.of(
            new ResourceAttribute(decode(10647, -13065), status == Status.OK),
            new ResourceAttribute(decode(10646, -3591), message));
    }

    /** Whether status reports are suppressed. */
    private static boolean suppressed;

    /**
     * Sets whether the status reports are to be suppressed.
     *
     * @param suppressed Whether the status reports are to be suppressed
     */
    public static void setSuppressed(final boolean suppressed) {
        StatusReport.suppressed = suppressed;
    }

    /**
     * Returns whether the status reports are suppressed.
     *
     * @return Whether the status reports are suppressed
     */
    public static boolean isSuppressed() {
        return suppressed;
    }

    /**
     * Evaluates whether status reports are enabled (i.e. not suppressed).
     *
     * @return Whether status reports are enabled
     */
    public static boolean isEnabled() {
        return !isSuppressed();
    }

    private static final String[] encoded;

    private static final String[] decoded;

    static {
        // Suppressed by default.
        setSuppressed(true);
        // The packed data holds length-prefixed chunks; the first chunk has length 2.
        final String packed = ",\u00bd\u0007\u00b1Y\u00b9Wf W";
        final int[] mask = new int[]{9, 241, 219, 62, 144, 177, 103};
        final String[] strings = new String[2];
        int count = 0;
        int length = 2;
        int pos = -1;
        while (true) {
            pos++;
            final char[] chars = packed.substring(pos, pos + length).toCharArray();
            // Unmask each char of the chunk.
            for (int k = 0; k < chars.length; k++) {
                chars[k] ^= 6 ^ mask[k % 7];
            }
            strings[count++] = new String(chars).intern();
            if ((pos += length) < packed.length()) {
                length = packed.charAt(pos);
            } else {
                break;
            }
        }
        encoded = strings;
        decoded = new String[2];
    }

    private static final int[] SUBSTITUTION = new int[]{
            75, 47, 63, 155, 60, 220, 212, 41, 183, 192,
            109, 165, 157, 69, 97, 37, 84, 4, 134, 187,
            48, 2, 98, 153, 108, 205, 232, 222, 59, 237,
            39, 78, 224, 216, 50, 171, 204, 223, 167, 19,
            190, 233, 29, 55, 52, 219, 44, 131, 76, 80,
            140, 253, 32, 207, 149, 82, 142, 196, 70, 130,
            217, 184, 135, 79, 110, 186, 208, 245, 242, 173,
            247, 250, 238, 28, 251, 87, 249, 176, 147, 77,
            111, 172, 174, 46, 221, 62, 241, 185, 119, 218,
            25, 160, 0, 197, 1, 229, 115, 138, 181, 248,
            33, 40, 178, 198, 73, 103, 158, 156, 53, 6,
            11, 203, 143, 168, 104, 26, 116, 215, 95, 10,
            35, 106, 112, 102, 141, 209, 14, 189, 177, 240,
            234, 49, 146, 136, 88, 72, 18, 152, 12, 118,
            231, 22, 66, 21, 51, 123, 124, 194, 144, 24,
            13, 133, 17, 42, 31, 68, 65, 113, 16, 195,
            27, 148, 74, 96, 114, 61, 175, 94, 227, 254,
            81, 239, 67, 246, 202, 45, 23, 121, 137, 243,
            91, 180, 145, 105, 179, 122, 3, 169, 188, 244,
            38, 7, 43, 182, 164, 36, 64, 20, 230, 92,
            201, 226, 90, 213, 101, 150, 57, 199, 8, 139,
            191, 86, 99, 159, 228, 83, 93, 126, 210, 161,
            236, 154, 9, 163, 214, 193, 125, 107, 252, 132,
            225, 117, 235, 34, 255, 15, 89, 162, 120, 128,
            5, 151, 100, 58, 211, 129, 200, 206, 56, 30,
            127, 71, 85, 170, 166, 54
    };

    private static String decode(final int id, final int key) {

        final int idx = (id ^ 0x2997) & 0xffff;
        if (decoded[idx] == null) {
            final char[] chars = encoded[idx].toCharArray();
            final int shift = SUBSTITUTION[chars[0] & 0xff];
            int z0 = (key & 0xff) - shift;
            if (z0 < 0) {
                z0 += 0x100;
            }
            int z1 = ((key & 0xffff) >>> 8) - shift;
            if (z1 < 0) {
                z1 += 0x100;
            }
            for (int j = 0; j < chars.length; j++) {

                if (j % 0x2 == 0) {

                    chars[j] ^= z0;
                    z0 = (((z0 >>> 0x3) | (z0 << 0x5)) ^ chars[j]) & 0xFF;
                } else {

                    chars[j] ^= z1;
                    z1 = (((z1 >>> 0x3) | (z1 << 0x5)) ^ chars[j]) & 0xFF;
                }
            }
            decoded[idx] = new String(chars).intern();
        }
        return decoded[idx];
    }
}
