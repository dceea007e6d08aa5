/*
 * Exposes the signed-in user's exam attempts over HTTP. Each request builds a fresh
 * ExamAttemptHandler from the request's TransactionContext (services, connection, messages,
 * context path plus PATH, exam id). It also loads the user's assignment and the training record
 * named in the path, then writes the handler's DefaultHttpResponse straight to the servlet
 * response. GET starts or resumes an attempt; POST passes the nested answer lists and an optional
 * session id on to be saved and scored.
 */
package com.lorlator.api.attempt;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.mvcsupport.annotation.EkpTxMeta;
import com.lorlator.appl.transcript.TranscriptRecord2;
import com.lorlator.appl.user.Assignment;
import com.lorlator.dao.course.CourseRepository;
import com.lorlator.servlet.DefaultHttpResponse;
import com.lorlator.transaction.TransactionContext;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The signed-in user's exam attempts of a training record: GET starts or resumes the attempt, POST saves its
 * answers (per item, per choice, the options chosen) and scores them.
 */
@RestController
@RequestMapping(value = ExamAttemptsController.PATH)
@EkpTxMeta(txCode = "exam-attempts", feature = Permission.RECORDS_TRANSCRIPT, accessLevel = AccessLevel.READ_ONLY)
public class ExamAttemptsController {

    /**
     * Also the base of each attempt's launch address, joined to the context path in handler().
     */
    static final String PATH = "/api/v1/attempts";

    private final TransactionContext transactionContext;

    @Autowired
    public ExamAttemptsController(final TransactionContext transactionContext) {
        this.transactionContext = transactionContext;
    }

    /**
     * Returns void because write() sends the response itself.
     */
    @GetMapping(value = "/{transcriptId}/{examId}")
    public void start(@PathVariable(value = "transcriptId") final String transcriptId,
            @PathVariable(value = "examId") final String examId) throws IOException {
        write(handler(examId).start(assignment(), transcript(transcriptId)));
    }

    /**
     * The JSON body nests answers per item, per choice, per option; sessionId may be left off and
     * then reaches the handler as null.
     */
    @PostMapping(value = "/{transcriptId}/{examId}", consumes = {"application/json"})
    public void submit(@PathVariable(value = "transcriptId") final String transcriptId,
            @PathVariable(value = "examId") final String examId,
            @RequestParam(value = "sessionId", required = false) final String sessionId,
            @RequestBody final List<List<List<Boolean>>> answers) throws IOException {
        write(handler(examId).submit(assignment(), transcript(transcriptId), answers, sessionId));
    }

    /**
     * A new handler per call, since the exam id and the request's connection change from request
     * to request.
     */
    private ExamAttemptHandler handler(final String examId) {
        return new ExamAttemptHandler(transactionContext.getContextManager(), transactionContext.getConnection(),
                transactionContext.getBundle(), transactionContext.getRequest().getContextPath() + PATH, examId);
    }

    private Assignment assignment() {
        return transactionContext.assignment().get();
    }

    private TranscriptRecord2 transcript(final String transcriptId) {
        // Loads the training record of the path's transcriptId on the request's connection, with
        // the context's article settings.
        return new CourseRepository(transactionContext.getConnection(),
                transactionContext.getContextManager().getArticleSettings()).loadTranscript(transcriptId);
    }

    private void write(final DefaultHttpResponse response) throws IOException {
        // Sends the handler's status, content type and body through this request's servlet
        // response.
        response.writeTo(transactionContext.getResponse(), true);
    }
}
