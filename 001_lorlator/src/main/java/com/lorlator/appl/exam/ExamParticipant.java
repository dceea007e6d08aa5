package com.lorlator.appl.exam;

/**
 * A user who takes part in an exam.
 */
public class ExamParticipant {
}
