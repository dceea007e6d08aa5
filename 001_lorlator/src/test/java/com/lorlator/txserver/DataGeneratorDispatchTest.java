package com.lorlator.txserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The data generator as the registry serves it: a posted CSV load, then the learning objects of a group, a course or an item. */
public class DataGeneratorDispatchTest {

    /** The CSV body is handed to the import, and each learning object of the group is saved and counted. */
    @Test
    public void loadsTheCsvAndSavesAndCountsTheGroupsLearningObjects() throws Exception {
        SchemaDatabase database = new SchemaDatabase("datagenerator");
        database.sql("INSERT INTO user_account (user_id, username) VALUES ('u1', 'ann')");
        database.sql("INSERT INTO data_load_parameter VALUES ('users', 'mode')");
        database.sql("INSERT INTO course_offering (id, code, title) VALUES ('c1', 'C-1', 'First'), ('c2', 'C-2', 'Second')");
        database.sql("INSERT INTO group_learning_object VALUES ('g1', 'c2', 2), ('g1', 'c1', 1)");
        TransactionContextImpl context = database.post("DataGenerator", "u1", "id,name\nu2,Bob\n".getBytes(StandardCharsets.UTF_8),
                "source", "users", "mode", "add", "groupId", "g1");
        assertEquals("2", context.getPageBuffer().toString());
        assertEquals("c1:C-1:First c2:C-2:Second ", database.sql("SELECT LISTAGG(id || ':' || code || ':' || title || ' ', '')"
                + " WITHIN GROUP (ORDER BY id) FROM learning_object"));
        assertEquals("1:id=u2 1:name=Bob ", database.sql("SELECT LISTAGG(row_no || ':' || column_name || '=' || column_value || ' ', '')"
                + " WITHIN GROUP (ORDER BY row_no, column_name) FROM data_load_row WHERE load_code = 'users'"));
    }

    /** A load that fails reaches the caller with the import's own error, which names the failing step. */
    @Test
    public void aFailedLoadKeepsTheImportsError() throws Exception {
        SchemaDatabase database = new SchemaDatabase("datagenerator");
        database.sql("INSERT INTO user_account (user_id, username) VALUES ('u1', 'ann')");
        try {
            database.post("DataGenerator", "u1", ("id,note\nu2," + "x".repeat(4001) + "\n").getBytes(StandardCharsets.UTF_8),
                    "source", "users");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("ExportManager.load"));
        }
    }

    /** The learning objects of the course's sessions are saved, the item is added to the catalog, and all are counted. */
    @Test
    public void savesAndCountsTheCoursesLearningObjectsAndTheItem() throws Exception {
        SchemaDatabase database = new SchemaDatabase("datagenerator");
        database.sql("INSERT INTO user_account (user_id, username) VALUES ('u1', 'ann')");
        database.sql("INSERT INTO course_offering (id, code, title) VALUES ('c1', 'C-1', 'First'), ('c2', 'C-2', 'Second')");
        database.sql("INSERT INTO session_item (session_id, course_id, item_id) VALUES ('s1', 'k1', 'c2'), ('s2', 'k1', 'c1'),"
                + " ('s2', 'k1', 'c2')");
        TransactionContextImpl context = database.post("DataGenerator", "u1", new byte[0], "courseId", "k1", "itemId", "i1");
        assertEquals("3", context.getPageBuffer().toString());
        assertEquals("c1 c2 ", database.sql("SELECT LISTAGG(id || ' ', '') WITHIN GROUP (ORDER BY id) FROM learning_object"));
        assertEquals("i1:u1", database.sql("SELECT item_id || ':' || user_id FROM catalog_item"));
    }
}
