package com.lorlator.custom.competency.transfer;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Test;

import com.lorlator.batch.BatchContext;
import com.lorlator.clock.DatabaseConnectionProvider;
import com.lorlator.core.ContextManager;
import com.lorlator.core.SessionUser;
import com.lorlator.core.Settings;
import com.lorlator.model.competency.CompetencyRecord;
import com.lorlator.model.entity.DateField;
import com.lorlator.txserver.TxServer;
import com.lorlator.util.Restriction;
import com.lorlator.util.Restriction.Unit;
import com.lorlator.view.enrollment.Trace;

public class RecordImporterTest {

    /** An imported record is saved with its own limits over the schedule's, by the batch's user, organization and source. */
    @Test
    public void importsARecordWithItsLimitsForTheBatchUser() throws Exception {
        DatabaseConnectionProvider database = new DatabaseConnectionProvider("jdbc:h2:mem:import" + System.nanoTime() + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", "sa", "",
                new DatabaseConnectionProvider.Settings(false));
        ContextManager contextManager = new ContextManager(new Settings(new Properties()), database);
        TxServer.runSchema(database);
        CompetencyRecord schedule = new CompetencyRecord(1, "Schedule", "S", null, null, true, null, false, false, null, null, false, 0, contextManager, Trace.TRAINING);
        schedule.setFirstLimit(9, Unit.YEAR);
        Connection connection = database.getConnection(this);
        try {
            new RecordImporter(contextManager).importRecord(connection, " 42 ", "Welding", "W1", "d", "ref", true, "Plant", true, false, "Ann", "A1", false, 3,
                    Trace.ASSESSMENT, schedule, DateField.FROM_PREVIOUS_EXPIRATION_DATE, new Restriction(Unit.MONTH, 6), new Restriction(Unit.DAY, 2),
                    new Restriction(Unit.WEEK, 3), new Restriction(Unit.DAY, 4), new Restriction(Unit.YEAR, 5), new BatchContext(new SessionUser("u1", "o1"), "file"));
            try (Statement statement = connection.createStatement();
                    ResultSet rs = statement.executeQuery("SELECT code, trace, date_policy, first_limit, first_unit, second_unit, fourth_limit, fifth_unit,"
                            + " created_by, org_id, source FROM competency_record WHERE id = 42")) {
                rs.next();
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= 11; i++) {
                    row.append(rs.getString(i)).append(' ');
                }
                assertEquals("W1 A FROM_PREVIOUS_EXPIRATION_DATE 6 MONTH DAY 4 YEAR u1 o1 file ", row.toString());
            }
        } finally {
            database.release(connection);
        }
    }
}
