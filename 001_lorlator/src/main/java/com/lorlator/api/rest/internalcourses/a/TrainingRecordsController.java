/*
 * Spring REST controller under /api/v1/training-records that answers with JSON. Each handler hands
 * the request values and the injected TransactionContext to TrainingRecordsService and returns
 * that service's result unchanged. The EkpTxMeta annotation ties every endpoint to the
 * training-records transaction code and the RECORDS_TRANSCRIPT feature at read-only access. The
 * endpoints are a paged, filtered list, the sessions of one course, and enrollment in a session of
 * that course.
 */
package com.lorlator.api.rest.internalcourses.a;

import com.lorlator.api.rest.core.modelattribute.Pagination;
import com.lorlator.api.rest.course.dto.EnrollRequestBody;
import com.lorlator.api.rest.course.dto.TrainingRecordInfo;
import com.lorlator.api.rest.internalcourses.b.TrainingRecordsService;
import com.lorlator.api.rest.internalcourses.dto.AvailableSessionsResponse;
import com.lorlator.api.rest.internalcourses.dto.TrainingRecordsResponse;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.mvcsupport.annotation.EkpTxMeta;
import com.lorlator.servlet.BadRequestException;
import com.lorlator.transaction.TransactionContext;

import java.util.List;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/** The signed-in user's training records: the list, the sessions of a course, and enrollment in one. */
@RestController
@RequestMapping(value = "/api/v1/training-records", produces = {"application/json"})
@EkpTxMeta(txCode = "training-records", feature = Permission.RECORDS_TRANSCRIPT, accessLevel = AccessLevel.READ_ONLY)
public class TrainingRecordsController {

    private final TransactionContext transactionContext;
    private final TrainingRecordsService trainingRecordsService;

    // Both collaborators come in through the constructor and are held in final fields.
    @Autowired
    public TrainingRecordsController(final TransactionContext transactionContext,
            final TrainingRecordsService trainingRecordsService) {
        this.transactionContext = transactionContext;
        this.trainingRecordsService = trainingRecordsService;
    }

    // Offset defaults to 0 and limit to 20; absent filters arrive as null, and the dates are
    // parsed as ISO dates into Joda DateTime values, so ?offset=40 with no limit asks for entries
    // 41 to 60.
    @GetMapping
    public TrainingRecordsResponse getTrainingRecords(
            @RequestParam(value = "offset", defaultValue = "0") final int offset,
            @RequestParam(value = "limit", defaultValue = "20") final Integer limit,
            @RequestParam(value = "keyword", required = false) final String keyword,
            @RequestParam(value = "courseCodes", required = false) final List<String> courseCodes,
            @RequestParam(value = "sessionCodes", required = false) final List<String> sessionCodes,
            @RequestParam(value = "startDate", required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) final DateTime startDate,
            @RequestParam(value = "endDate", required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) final DateTime endDate,
            @RequestParam(value = "fullRecordInfo", defaultValue = "false") final boolean fullRecordInfo) {
        // The Pagination is built here from the raw parameters and handed to the service with the
        // filters.
        return trainingRecordsService.getTrainingRecords(new Pagination(offset, limit), keyword, courseCodes, sessionCodes,
                startDate, endDate, fullRecordInfo, transactionContext);
    }

    // The course code comes from the path; a BadRequestException from the service propagates to
    // the caller.
    @GetMapping(value = "/{courseCode}/sessions")
    public AvailableSessionsResponse getAvailableSessions(@PathVariable(value = "courseCode") final String courseCode)
            throws BadRequestException {
        return trainingRecordsService.getAvailableSessions(transactionContext, courseCode);
    }

    // The POST must carry a JSON body, whose sessionId names the session to enroll in; the answer
    // is the user's record of the course.
    @PostMapping(value = "/{courseCode}/enrollment", consumes = {"application/json"})
    public TrainingRecordInfo enroll(@PathVariable(value = "courseCode") final String courseCode,
            @RequestBody final EnrollRequestBody enrollRequest) throws BadRequestException {
        return trainingRecordsService.enroll(transactionContext, courseCode, enrollRequest);
    }
}
