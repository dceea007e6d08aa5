package com.lorlator.txserver;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The data generator as the registry serves it: a posted CSV load, then the learning objects of a group. */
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
    }
}
