package com.lorlator.custom.competency.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorlator.core.scheduler.TaskRecord;
import com.lorlator.runner.TaskExecutor;
import com.lorlator.schedule.TaskContext;
import com.lorlator.system.config.TaskConfiguration;
import com.lorlator.txserver.SchemaDatabase;

public class CompetencyImportTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String LINE = " 42 \tWelding\tW1\td\tref\ttrue\tPlant\ttrue\tfalse\tAnn\tA1\tfalse\t3\tASSESSMENT"
            + "\tFROM_PREVIOUS_EXPIRATION_DATE\t6\tMONTH\t2\tDAY\t3\tWEEK\t4\tDAY\t5\tYEAR\n";

    /** Runs the import task of the task records over the folder, by the user u1. */
    private SchemaDatabase runImport() throws Exception {
        Properties properties = new Properties();
        properties.setProperty("competency.import.folder", folder.getRoot().getPath());
        properties.setProperty("system.userId", "u1");
        SchemaDatabase database = new SchemaDatabase("import", properties);
        String taskClass = null;
        for (TaskRecord record : TaskConfiguration.getInstance().getDefaultTasks()) {
            if (record.getTaskName().equals("CompetencyImportTask")) {
                taskClass = record.getJobDetail().getJobDataMap().getString("taskClass");
            }
        }
        new TaskExecutor().execute(new TaskContext(database.contextManager, null, null), null, null, null, null, taskClass);
        return database;
    }

    /** The scheduled import saves each line of a file as a record with its own limits, by the program's user, with the file as source. */
    @Test
    public void scheduledImportSavesEachLineOfAFileAsARecord() throws Exception {
        File file = folder.newFile("plant.txt");
        Files.write(file.toPath(), LINE.getBytes(StandardCharsets.UTF_8));
        SchemaDatabase database = runImport();
        assertEquals("W1 A FROM_PREVIOUS_EXPIRATION_DATE 6 MONTH DAY 4 YEAR u1 plant.txt ", database.sql("SELECT code || ' ' || trace || ' '"
                + " || date_policy || ' ' || first_limit || ' ' || first_unit || ' ' || second_unit || ' ' || fourth_limit || ' ' || fifth_unit"
                + " || ' ' || created_by || ' ' || source || ' ' FROM competency_record WHERE id = 42"));
        assertTrue(new File(file.getPath() + ".imported").exists());
    }

    /** A file with a short line or an empty id is logged and left, none of its lines stored; the file beside it imports. */
    @Test
    public void aBadFileIsLoggedAndLeftWhileTheGoodFileBesideItImports() throws Exception {
        File good = folder.newFile("plant.txt");
        Files.write(good.toPath(), LINE.getBytes(StandardCharsets.UTF_8));
        File shortLine = folder.newFile("short.txt");
        Files.write(shortLine.toPath(), (LINE.replace(" 42 ", "43") + "44\tShort\n").getBytes(StandardCharsets.UTF_8));
        File emptyId = folder.newFile("empty.txt");
        Files.write(emptyId.toPath(), (LINE.replace(" 42 ", "45") + LINE.replace(" 42 ", "")).getBytes(StandardCharsets.UTF_8));
        SchemaDatabase database = runImport();
        assertEquals("42", database.sql("SELECT LISTAGG(id, ' ') WITHIN GROUP (ORDER BY id) FROM competency_record"));
        assertTrue(new File(good.getPath() + ".imported").exists());
        assertTrue(shortLine.exists() && emptyId.exists());
        assertEquals("empty.txt short.txt", database.sql("SELECT LISTAGG(item_id, ' ') WITHIN GROUP (ORDER BY item_id) FROM import_error"));
    }

    /** A file that cannot be renamed, its imported name being taken, is logged and left with none of its lines stored. */
    @Test
    public void aFileThatCannotBeRenamedStoresNoneOfItsLines() throws Exception {
        File file = folder.newFile("plant.txt");
        Files.write(file.toPath(), LINE.getBytes(StandardCharsets.UTF_8));
        folder.newFile("plant.txt.imported");
        SchemaDatabase database = runImport();
        assertEquals("0", database.sql("SELECT COUNT(*) FROM competency_record"));
        assertTrue(file.exists());
        assertEquals("plant.txt", database.sql("SELECT item_id FROM import_error"));
    }
}
