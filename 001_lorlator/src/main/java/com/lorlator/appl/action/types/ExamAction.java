package com.lorlator.appl.action.types;

/**
 * What a link of the exam pages asks the exam transactions to do.
 */
public enum ExamAction {
	VIEW_EXAM_DETAIL
}
