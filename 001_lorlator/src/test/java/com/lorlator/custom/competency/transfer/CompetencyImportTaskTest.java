package com.lorlator.custom.competency.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorlator.clock.DatabaseConnectionProvider;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Settings;
import com.lorlator.core.scheduler.TaskRecord;
import com.lorlator.runner.TaskExecutor;
import com.lorlator.schedule.TaskContext;
import com.lorlator.system.config.TaskConfiguration;
import com.lorlator.txserver.TxServer;

public class CompetencyImportTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The scheduled import saves each line of a file as a record with its own limits, by the program's user, with the file as source. */
    @Test
    public void scheduledImportSavesEachLineOfAFileAsARecord() throws Exception {
        File file = folder.newFile("plant.txt");
        Files.write(file.toPath(), (" 42 \tWelding\tW1\td\tref\ttrue\tPlant\ttrue\tfalse\tAnn\tA1\tfalse\t3\tASSESSMENT\tFROM_PREVIOUS_EXPIRATION_DATE"
                + "\t6\tMONTH\t2\tDAY\t3\tWEEK\t4\tDAY\t5\tYEAR\n").getBytes(StandardCharsets.UTF_8));
        Properties properties = new Properties();
        properties.setProperty("competency.import.folder", folder.getRoot().getPath());
        properties.setProperty("system.userId", "u1");
        DatabaseConnectionProvider database = new DatabaseConnectionProvider("jdbc:h2:mem:import" + System.nanoTime() + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", "sa", "",
                new DatabaseConnectionProvider.Settings(false));
        TxServer.runSchema(database);
        String taskClass = null;
        for (TaskRecord record : TaskConfiguration.getInstance().getDefaultTasks()) {
            if (record.getTaskName().equals("CompetencyImportTask")) {
                taskClass = record.getJobDetail().getJobDataMap().getString("taskClass");
            }
        }
        new TaskExecutor().execute(new TaskContext(new ContextManager(new Settings(properties), database), null, null), null, null, null, null, taskClass);
        Connection connection = database.getConnection(this);
        try (Statement statement = connection.createStatement();
                ResultSet rs = statement.executeQuery("SELECT code, trace, date_policy, first_limit, first_unit, second_unit, fourth_limit, fifth_unit,"
                        + " created_by, source FROM competency_record WHERE id = 42")) {
            rs.next();
            StringBuilder row = new StringBuilder();
            for (int i = 1; i <= 10; i++) {
                row.append(rs.getString(i)).append(' ');
            }
            assertEquals("W1 A FROM_PREVIOUS_EXPIRATION_DATE 6 MONTH DAY 4 YEAR u1 plant.txt ", row.toString());
            assertTrue(new File(file.getPath() + ".imported").exists());
        } finally {
            database.release(connection);
        }
    }
}
