/*
 * Runs the appraisal DAOs and the goal result store against an in-memory H2 database that is built
 * from the schema.sql resource before each test. Each test writes twice and reads the table back
 * as flat text. The first write takes the insert path; the second takes the update or replace
 * path.
 */
package com.lorlator.dao.appraisal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.lorlator.appl.appraisal.CommentRecord;
import com.lorlator.appl.appraisal.GoalEntry;
import com.lorlator.appl.appraisal.ProfileType;
import com.lorlator.appl.review.data.GoalResultStore;
import com.lorlator.core.KeyGenerator;
import com.lorlator.core.ProcessContext;
import com.lorlator.dao.profile.ProfileDao;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The appraisal sections' stores write what they are given into the shipped schema, and update it in place. */
public class AppraisalStoresTest {

    /**
     * Opened fresh in setUp and closed in tearDown. Because the in-memory database is named, H2
     * drops it when its last connection closes, so every test starts from the bare schema.
     */
    private Connection cnx;
    /**
     * Handed to both DAOs; it is built with null as its first argument and a new KeyGenerator.
     */
    private final ProcessContext process = new ProcessContext(null, new KeyGenerator());

    @Before
    public void setUp() throws Exception {
        cnx = DriverManager.getConnection("jdbc:h2:mem:appraisalstores");
        try (InputStream in = getClass().getResourceAsStream("/schema.sql"); Statement st = cnx.createStatement()) {
            // Full-line -- comments are removed first, so a semicolon inside a comment cannot
            // split a statement. The rest is split on semicolons, and blank pieces, such as the
            // one after the final semicolon, are skipped.
            for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "").split(";")) {
                if (!sql.isBlank()) {
                    st.execute(sql);
                }
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        cnx.close();
    }

    /**
     * Flattens every row into comma-separated values ending in a semicolon, so the row a, b reads
     * "a,b;". A SQL NULL is appended as the text null.
     */
    private String query(String sql) throws Exception {
        try (Statement st = cnx.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            StringBuilder sb = new StringBuilder();
            while (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    sb.append(i == 1 ? "" : ",").append(rs.getString(i));
                }
                sb.append(';');
            }
            return sb.toString();
        }
    }

    @Test
    public void signOffIsInsertedUnderANewKeyThenUpdated() throws Exception {
        FinalCommentDao dao = new FinalCommentDao(cnx, process);
        // A null id marks the record as new, so insert has to fill record.id, which update then
        // uses to find the row.
        CommentRecord record = new CommentRecord(null, "A1", 3, "mine", null, null, "ok", true, false, false, true, null);
        dao.insert(record);
        assertNotNull(record.id);
        dao.update(new CommentRecord(record.id, "A1", 3, "mine", "theirs", null, "ok", true, true, false, false, null));
        // Booleans are stored as Y/N. The update set the first two flags true and the last two
        // false, and its appraiser comment replaced the null from the insert.
        assertEquals("A1,3,mine,theirs,Y,Y,N,N;", query("SELECT appraisal_id, sequence, appraisee_comment, appraiser_comment, appraisee_acceptance,"
            + " appraiser_acceptance, super_appraiser_acceptance, career_dev_dialogue FROM appraisal_final_comment"));
    }

    @Test
    public void competencyEntriesWithoutKeyAreInsertedAndOthersUpdated() throws Exception {
        ProfileDao dao = new ProfileDao(cnx, process);
        dao.saveAll(Arrays.asList(new ProfileType(null, "A1", "S1", "C1", "3", null, null, null, null, null, null, null, null, false, true, "c", null)));
        // Reads back the key that the first save generated, strips the row terminator, and passes
        // it in so the second save updates that row instead of adding one.
        String id = query("SELECT id FROM appraisal_competency_rating").replace(";", "");
        dao.saveAll(Arrays.asList(new ProfileType(id, "A1", "S1", "C1", "4", "2", null, null, null, null, null, null, null, true, false, "c", "d")));
        // A single row remains. Its rating_na is Y and allow_copy is N, from the second save's
        // flags true and false.
        assertEquals("C1,4,2,Y,N,c,d;", query("SELECT competency_id, appraisee_rating, appraiser_rating, rating_na, allow_copy, appraisee_comments,"
            + " appraiser_comments FROM appraisal_competency_rating"));
    }

    @Test
    public void goalResultsOfAPageAreReplaced() throws Exception {
        GoalResultStore store = new GoalResultStore(null, cnx);
        // The first save writes G1 and G2 for page P1 of appraisal A1, by U1.
        store.saveResults("A1", null, "P1", Arrays.asList(new GoalEntry("G1", "R1", "1", null, null, false, "x", null),
            new GoalEntry("G2", "R2", null, null, null, false, null, null)), "U1");
        store.saveResults("A1", null, "P1", Collections.singletonList(new GoalEntry("G1", "R1", "2", "3", null, false, "y", null)), "U2");
        // Saving again for the same appraisal and page drops G2 and rewrites G1 with the new
        // ratings, comment and user.
        assertEquals("G1,2,3,y,U2;", query("SELECT goal_id, appraisee_rating, appraiser_rating, appraisee_comments, updated_by FROM appraisal_goal_result"));
        assertFalse(query("SELECT goal_id FROM appraisal_goal_result").contains("G2"));
    }
}
