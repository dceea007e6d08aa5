package com.lorlator.export;

import com.lorlator.net.Response2;

/**
 * What the export manager answers for one job: the job's id and the response to send back.
 */
public class ExportResult {

    public final String jobId;

    public final Response2 response;

    public ExportResult(String jobId, Response2 response) {
        this.jobId = jobId;
        this.response = response;
    }
}
