package com.lorlator.appl.exam.grading;

/**
 * The grading scheme of an exam.
 */
public class GradingScheme {
}
