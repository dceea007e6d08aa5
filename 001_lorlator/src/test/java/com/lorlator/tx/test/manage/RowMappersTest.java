/*
 * Exercises this package's row mappers against a small person table in a fresh in-memory H2
 * database, and the exam title lookup against a map built in memory. Each mapper gets a ResultSet
 * from query and reads it either whole through extractData or row by row through processRow. The
 * assertions check which column lands in which field.
 */
package com.lorlator.tx.test.manage;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lorlator.dao.appl.course.CourseExam;
import com.lorlator.util.Pair;
import com.lorlator.util.AttributeValueInfo;

public class RowMappersTest {

    private Connection connection;

    private Statement statement;

    @Before
    public void setUp() throws SQLException {
        // No DB_CLOSE_DELAY, so closing the connection in tearDown drops the table and each test
        // creates it again.
        connection = DriverManager.getConnection("jdbc:h2:mem:rowmappers");
        statement = connection.createStatement();
        statement.execute("CREATE TABLE person (last_name VARCHAR(20), user_id VARCHAR(20), middle_name VARCHAR(20), first_name VARCHAR(20))");
        statement.execute("INSERT INTO person VALUES ('Smith', '7', 'Q', 'Ann'), ('Jones', '9', NULL, 'Bob')");
    }

    @After
    public void tearDown() throws SQLException {
        connection.close();
    }

    private ResultSet query(String sql) throws SQLException {
        return statement.executeQuery(sql);
    }

    /** Each mapper reads its columns into the right places, row by row; an empty count reads as 0. */
    @Test
    public void mappersReadTheirColumns() throws SQLException {
        // The first selected column, user_id, becomes id, and the second, first_name, becomes
        // title: row "7" gives title "Ann" and id "7".
        List<AttributeValueInfo> pairs = new StringPairRowMapper().extractData(query("SELECT user_id, first_name FROM person ORDER BY user_id"));
        assertEquals(Arrays.asList("Ann", "7"), Arrays.asList(pairs.get(0).title, pairs.get(0).id));

        List<Integer> ids = new ArrayList<>();
        List<Integer> otherIds = new ArrayList<>();
        ResultSet rs = query("SELECT user_id FROM person ORDER BY user_id");
        // user_id is a VARCHAR, yet the collector stores "7" and "9" as the integers 7 and 9, and
        // adds each one to both lists.
        IdCollector collector = new IdCollector(ids, otherIds);
        while (rs.next()) {
            collector.processRow(rs);
        }
        assertEquals(Arrays.asList(7, 9), ids);
        assertEquals(ids, otherIds);

        assertEquals(Integer.valueOf(2), new SingleIntExtractor().extractData(query("SELECT COUNT(*) FROM person")));
        // A result set with no rows yields 0, not null.
        assertEquals(Integer.valueOf(0), new SingleIntExtractor().extractData(query("SELECT 1 FROM person WHERE 1 = 0")));
    }

    /** The exam title lookup pairs each exam with the title of its learning object. */
    @Test
    public void examTitleLookupPairsTheExamWithItsLearningObjectsTitle() {
        Map<String, Pair<AttributeValueInfo, String>> learningObjects = new HashMap<>();
        // The map is keyed by learning object id; the lookup takes the title from the first part
        // of the pair, and the second part "x" does not appear in the result.
        learningObjects.put("lo1", Pair.of(new AttributeValueInfo("Safety", "lo1"), "x"));
        CourseExam exam = new CourseExam("lo1");
        Pair<CourseExam, String> pair = new ExamTitleLookup(new AssignStandardTest(), learningObjects).apply(exam);
        assertEquals(Arrays.asList(exam, "Safety"), Arrays.asList(pair.first, pair.second));
    }
}
