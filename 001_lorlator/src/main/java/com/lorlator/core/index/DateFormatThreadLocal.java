package com.lorlator.core.index;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Thread local instance of date format as {@link SimpleDateFormat} is not thread safe.
 */
final class DateFormatThreadLocal extends ThreadLocal<DateFormat> {

    /** date format pattern */
    private static final String dateFormatPattern;

    static {
        // the pattern is stored XOR-encoded
        char[] chars = "".toCharArray();
        int[] mask = {111, 95, 165, 1, 13, 198, 136};
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (124 ^ mask[i % 7]));
            i++;
        } while (i < chars.length);
        dateFormatPattern = new String(chars).intern();
    }

    @Override protected DateFormat initialValue() {
        return new SimpleDateFormat(dateFormatPattern);
    }
}
