/*
 * Sorts four path entries with PathEntryComparator and checks the order, the sign of one
 * comparison, and a tie.
 */
package com.lorlator.tx.learningpath;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import com.lorlator.appl.filter.PathEntry;

public class PathEntryComparatorTest {

    private static PathEntry entry(String status, Date date) {
        PathEntry entry = new PathEntry();
        entry.status = status;
        entry.date = date;
        return entry;
    }

    /** Higher status rank first, whichever side it is on; then earlier dates, then undated; equal entries tie. */
    @Test
    public void ordersByStatusRankThenDate() {
        // The empty status outranks "X" here, so this entry comes first even though it has no
        // date.
        PathEntry ranked = entry("", null);
        PathEntry early = entry("X", new Date(1000));
        PathEntry late = entry("X", new Date(2000));
        PathEntry undated = entry("X", null);
        // The entries start in the reverse of the expected order, so the sort has to move every
        // one.
        List<PathEntry> entries = new ArrayList<>(Arrays.asList(undated, late, early, ranked));
        PathEntryComparator comparator = new PathEntryComparator();
        Collections.sort(entries, comparator);
        assertEquals(Arrays.asList(ranked, early, late, undated), entries);
        // A positive result puts the dated "X" entry after the ranked one, whichever side each is
        // passed on.
        assertEquals(1, comparator.compare(early, ranked));
        assertEquals(0, comparator.compare(early, entry("X", new Date(1000))));
    }
}
