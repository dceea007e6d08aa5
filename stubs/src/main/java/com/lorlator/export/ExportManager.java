package com.lorlator.export;

import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.archive.Exportable;
import com.lorlator.archive.Request2;
import com.lorlator.core.ContextManager;
import com.lorlator.export.spec.ExportRequest;
import com.lorlator.net.Response2;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

/**
 * The export service's client: hands export and import jobs over under their ids. No export service
 * runs beside this program, so each job is answered at once with its id.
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

    /** Hands the import job over under the id. */
    public ExportResult runImport(com.lorlator.transaction.TransactionContext context, ExportRequest request,
            AssignmentIdHelper id) {
        return execute(request, id);
    }

    public ExportResult execute(ExportRequest request, String jobId) {
        return new ExportResult(jobId, new Response2() {

            @Override
            public ContentType getContentType() {
                try {
                    return new ContentType("text/plain; charset=UTF-8");
                } catch (ParseException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {
                out.write(jobId.getBytes(StandardCharsets.UTF_8));
            }
        });
    }
}
