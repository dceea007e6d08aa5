package com.lorlator.appl.question.type;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.core.CodeGenerator;

import java.sql.Connection;

/** The type of a question; with an answer given, it stores that answer ({@code exam_answer} table). */
public class QuestionType {

    private String answer;

    /** This type with the answer given (e.g. the numbers of the chosen options). */
    public QuestionType withAnswer(String answer) {
        QuestionType answered = new QuestionType();
        answered.answer = answer;
        return answered;
    }

    /** Stores the answer to the question in the item and choice of the session. */
    public void save(Connection connection, String sessionId, int item, int choice, String questionId,
            CodeGenerator codeGenerator, AssignmentIdHelper aiHelper) {
        QueryRunner.update("QuestionType.save", connection,
                "INSERT INTO exam_answer (answer_id, session_id, item, choice, question_id, answer) VALUES (?, ?, ?, ?, ?, ?)",
                new StringParam(codeGenerator.nextCode()), new StringParam(sessionId), new IntParam(item), new IntParam(choice),
                new StringParam(questionId), new StringParam(answer));
    }
}
