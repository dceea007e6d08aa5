package com.lorlator.util;

import java.util.ArrayList;
import java.util.List;

/** Ranges of whole numbers. */
public final class Ranges {

    private Ranges() {
    }

    /** The numbers from (inclusive) to (exclusive), in order. */
    public static List<Integer> between(final int from, final int to) {
        final List<Integer> list = new ArrayList<Integer>();
        for (int i = from; i < to; i++) {
            list.add(i);
        }
        return list;
    }
}
