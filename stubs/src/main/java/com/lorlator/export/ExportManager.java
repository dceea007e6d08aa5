package com.lorlator.export;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.archive.Exportable;
import com.lorlator.archive.Request2;
import com.lorlator.batch.tasks.ExportTask;
import com.lorlator.core.ContextManager;
import com.lorlator.export.csv.DataLoadSettings;
import com.lorlator.export.csv.PaymentSummary;
import com.lorlator.export.spec.ExportRequest;
import com.lorlator.net.Response2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.ConnectException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for the outside export service and its client, which no registry serves and which doesn't run beside this
 * program: it does each job at once in the program's database, and answers it under its id. An export answers a record
 * of the request's target id as CSV, its column names, then its values (quoted where they hold a comma, a quote or a line
 * break): a transcript request ({@code AbstractFetcher}'s) the {@code TRANSCRIPT} row, an {@code ExportTask} the course's
 * {@code course_offering} row; any other export request fails as a call to an unreachable service does. An import (a
 * CSV data load) reads the posted file, whose first line names the columns, and stores each later row's values under
 * its columns and the load's code ({@code data_load_row} table); it answers the number of rows.
 */
public class ExportManager {

    public final ContextManager session;

    public final String systemId;

    /** The export and import jobs that run through this manager, by name. */
    private final Map<String, Exportable> jobs = new HashMap<String, Exportable>();

    public ExportManager(ContextManager session, String systemId) {
        this.session = session;
        this.systemId = systemId;
    }

    /** Holds the job under the name, to be run by {@link #run(String, Request2)}. */
    public void register(String name, Exportable job) {
        jobs.put(name, job);
    }

    /** Runs the job registered under the name on the request: the job hands its work back to this manager. */
    public Response2 run(String name, Request2 request) throws IOException {
        return jobs.get(name).fetch(request);
    }

    public ExportResult execute(ExportRequest request, AssignmentIdHelper id) {
        return execute(request, id.getId());
    }

    /** Runs the CSV data load in the request's transaction. */
    public ExportResult runImport(com.lorlator.transaction.TransactionContext context, ExportRequest request,
            AssignmentIdHelper id) {
        return new ExportResult(id.getId(), text("text/plain", Integer.toString(load(context.getConnection(), (PaymentSummary) request, id.getId()))));
    }

    /**
     * Exports the record that the request names: a transcript request's transcript, an {@link ExportTask}'s course. Any
     * other request fails as a call to an unreachable service does.
     */
    public ExportResult execute(ExportRequest request, String jobId) {
        String sql;
        if (request instanceof ExportTask)
            sql = "SELECT * FROM course_offering WHERE id = ?";
        else if (request.getClass() == ExportRequest.class)
            sql = "SELECT * FROM TRANSCRIPT WHERE ENROLLMENT_ID = ?";
        else
            throw new UncheckedIOException(new ConnectException("no export service runs for " + request.getClass().getSimpleName()));
        Connection connection = session.getConnectionProvider().getConnection(this);
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, request.getTargetId());
            try (ResultSet rs = ps.executeQuery()) {
                int columns = rs.getMetaData().getColumnCount();
                StringBuilder csv = new StringBuilder();
                for (int i = 1; i <= columns; i++)
                    csv.append(rs.getMetaData().getColumnName(i)).append(i == columns ? '\n' : ',');
                while (rs.next())
                    for (int i = 1; i <= columns; i++)
                        csv.append(StringEscapeUtils.escapeCsv(StringUtils.defaultString(rs.getString(i)))).append(i == columns ? '\n' : ',');
                return new ExportResult(jobId, text("text/csv", csv.toString()));
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        } finally {
            session.getConnectionProvider().release(connection);
        }
    }

    /** Stores the rows of the load's file; answers how many. */
    private static int load(Connection connection, PaymentSummary load, String jobId) {
        Request2 file = load.getRequest();
        String code = ((DataLoadSettings) load.getSettings()).getCode();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(file.getInput(), file.getCharset()))) {
            List<String> columns = null;
            int rows = 0;
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.isEmpty())
                    continue;
                List<String> values = split(line, load.getSeparator(), load.getQuote());
                if (columns == null) {
                    columns = values;
                    continue;
                }
                rows++;
                for (int i = 0; i < Math.min(columns.size(), values.size()); i++)
                    QueryRunner.update("ExportManager.load", connection, "INSERT INTO data_load_row (job_id, load_code, row_no,"
                            + " column_name, column_value) VALUES (?, ?, ?, ?, ?)", new StringParam(jobId), new StringParam(code),
                            new IntParam(rows), new StringParam(columns.get(i)), new StringParam(values.get(i)));
            }
            return rows;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The line's values between the separators; within quotes a separator is a value's, and a doubled quote one quote. */
    private static List<String> split(String line, String separator, String quote) {
        List<String> values = new ArrayList<String>();
        StringBuilder value = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            if (!quote.isEmpty() && line.startsWith(quote, i)) {
                if (quoted && line.startsWith(quote, i + quote.length())) {
                    value.append(quote);
                    i += quote.length();
                } else {
                    quoted = !quoted;
                }
                i += quote.length() - 1;
            } else if (!quoted && line.startsWith(separator, i)) {
                values.add(value.toString());
                value.setLength(0);
                i += separator.length() - 1;
            } else {
                value.append(line.charAt(i));
            }
        }
        values.add(value.toString());
        return values;
    }

    private static Response2 text(String type, String body) {
        return new Response2() {

            @Override
            public ContentType getContentType() {
                try {
                    return new ContentType(type + "; charset=UTF-8");
                } catch (ParseException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        };
    }
}
