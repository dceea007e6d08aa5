/*
 * Holds an exam schedule's random-question criteria in final fields, each set once by the
 * constructor.
 */
package com.lorlator.view.exam.criteria;

import com.lorlator.appl.exam.assessment.AssessmentItem;
import com.lorlator.view.ContextView;

import java.util.List;

/**
 * The random-question criteria of an exam's schedule: the chosen pools in the order of their levels.
 */
public class RandomView implements ContextView {

	private final int scheduleId;

	private final String examCode;

	private final String[] poolIds;

	private final String[] levels;

	private final List<AssessmentItem> pools;

	private final int languageIndex;

	private final boolean editable;

	/**
	 * Both arrays and the pool list are kept as the caller's references, so changes made to them
	 * afterwards are seen here; no argument is checked.
	 */
	public RandomView(int scheduleId, String examCode, String[] poolIds, String[] levels, List<AssessmentItem> pools,
			int languageIndex, boolean editable) {
		this.scheduleId = scheduleId;
		this.examCode = examCode;
		this.poolIds = poolIds;
		this.levels = levels;
		this.pools = pools;
		this.languageIndex = languageIndex;
		this.editable = editable;
	}
}
