/*
 * Checks row completeness and acceptance by an entry filter for the appraiser and appraisee roles,
 * and the averages that summary types compute over goal rows. The summaries get an empty resource
 * bundle whose only content is its English locale.
 */
package com.lorlator.appl.appraisal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorlator.appl.appraisal.roles.AppraisalRole;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import org.junit.Test;

/** The rules the appraisal sections check their rows and summaries by. */
public class AppraisalRulesTest {

    /**
     * The bundle holds no keys; only getLocale is overridden.
     */
    private static final ResourceBundle EN = new java.util.ListResourceBundle() {
        @Override
        protected Object[][] getContents() {
            return new Object[0][];
        }

        @Override
        public Locale getLocale() {
            return Locale.ENGLISH;
        }
    };

    @Test
    public void rowIsCompleteOnlyWhenTheViewersRequiredColumnsHoldValues() {
        List<Column> columns = Arrays.asList(Column.APPRAISEE_COMMENTS, Column.APPRAISER_COMMENTS);
        Map<Column, Boolean> required = new java.util.EnumMap<Column, Boolean>(Column.class);
        required.put(Column.APPRAISEE_COMMENTS, true);
        required.put(Column.APPRAISER_COMMENTS, true);
        EntryFilter appraiser = new EntryFilter(columns, required, null, null, Collections.singletonList(AppraisalRole.APPRAISER));
        // As appraiser, this row is complete although the seventh argument is null, so only the
        // last value counts for this viewer.
        assertTrue(appraiser.isComplete(new GoalEntry("G", "R", null, null, null, false, null, "done")));
        // A value of a single space counts as empty, so this row is incomplete even though the
        // seventh argument is filled.
        assertFalse(appraiser.isComplete(new GoalEntry("G", "R", null, null, null, false, "done", " ")));
        EntryFilter appraisee = new EntryFilter(columns, required, null, null, Collections.singletonList(AppraisalRole.APPRAISEE));
        // As appraisee, an achievement row with every value empty is refused.
        assertFalse(appraisee.accepts(new AchievementEntry(null, null, null, 0, 0, null, null, null, null, null, null, null, false, false, false)));
        assertTrue("a row marked not applicable needs no values",
            appraisee.accepts(new AchievementEntry(null, null, null, 0, 0, null, null, null, null, null, null, null, false, false, true)));
    }

    @Test
    public void summaryAveragesTheNumericRatingsOfItsColumn() {
        List<GoalEntry> entries = Arrays.asList(new GoalEntry("1", "1", null, "4", null, false, null, null),
            new GoalEntry("2", "2", null, "3", null, false, null, null), new GoalEntry("3", "3", null, "n/a", null, false, null, null));
        // Ratings 4 and 3 give (4 + 3) / 2 = 3.50. The rating n/a is not numeric and is left out
        // of both the sum and the count; counting it would give 2.33.
        assertEquals("Average 3.50", SummaryType.APPRAISER_AVERAGE.summarize(EN, null, 2, entries, "Average"));
        // AGREED_AVERAGE finds no numeric rating in these rows and returns the label alone.
        assertEquals("Average", SummaryType.AGREED_AVERAGE.summarize(EN, null, 2, entries, "Average"));
    }
}
