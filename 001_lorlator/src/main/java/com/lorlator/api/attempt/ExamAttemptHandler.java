package com.lorlator.api.attempt;

import com.lorlator.appl.transcript.TranscriptRecord2;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.servlet.DefaultHttpResponse;

import java.sql.Connection;
import java.util.List;
import java.util.ResourceBundle;

/**
 * The exam attempts of one exam through the API: starts or resumes an attempt, and saves and scores its answers.
 * An attempt continues at the attempt's own address, with its session.
 */
final class ExamAttemptHandler extends AttemptHandlerBase {

    private final String attemptsPath;
    private final String examId;

    /**
     * @param attemptsPath the address of the attempts (context path and the controller's path)
     * @param examId the exam
     */
    ExamAttemptHandler(ContextManager services, Connection connection, ResourceBundle messages, String attemptsPath, String examId) {
        super(services, connection, messages);
        this.attemptsPath = attemptsPath;
        this.examId = examId;
    }

    DefaultHttpResponse start(Assignment assignment, TranscriptRecord2 transcriptRecord) {
        return buildAttemptResponse(assignment, transcriptRecord, examId);
    }

    DefaultHttpResponse submit(Assignment assignment, TranscriptRecord2 transcriptRecord, List<List<List<Boolean>>> answers, String sessionId) {
        return saveAndRespond(answers, assignment, transcriptRecord.getId(), transcriptRecord, examId, sessionId);
    }

    @Override
    String getLaunchUrl(String courseId, String examSessionId) {
        return attemptsPath + "/" + courseId + "/" + examId + "?sessionId=" + examSessionId;
    }
}
