package com.lorlator.util;

import java.util.ArrayList;
import java.util.List;

/** Ranges of whole numbers. */
public final class IntRanges {

    private IntRanges() {
    }

    /** The numbers from the first up to, not including, the end. */
    public static List<Integer> range(final int from, final int toExclusive) {
        final List<Integer> out = new ArrayList<Integer>();
        for (int i = from; i < toExclusive; i++) {
            out.add(i);
        }
        return out;
    }
}
