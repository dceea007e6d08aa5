package com.lorlator.view.exam.rules;

import com.lorlator.appl.exam.Exam;

/** The rules that an exam's attempts follow. */
public final class ExamRules {

    private ExamRules() {
    }

    /** Whether each question must be answered: in graded exams. */
    public static boolean requiresAnswer(Exam exam) {
        return exam.isGraded();
    }
}
