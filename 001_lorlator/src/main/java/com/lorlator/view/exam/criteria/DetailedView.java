/*
 * Holds the data of an exam schedule's detailed criteria screen in final fields, each set once by
 * the constructor and never reassigned.
 */
package com.lorlator.view.exam.criteria;

import com.lorlator.appl.exam.assessment.AssessmentItem;
import com.lorlator.appl.question.PoolSettings;
import com.lorlator.appl.question.PoolTree;
import com.lorlator.dao.question.PrimaryBundlePredicate;
import com.lorlator.tx.test.manage.ManageOptions;
import com.lorlator.view.ContextView;

import java.util.List;

/**
 * The detailed criteria of an exam's schedule: a row of options for each pool, the visible top pools, the pool
 * tree and the exam's language bundles.
 */
public class DetailedView implements ContextView {

	private final int scheduleId;

	private final String examCode;

	private final List<ManageOptions> options;

	private final List<AssessmentItem> topPools;

	private final PoolTree tree;

	private final List<PoolSettings> parents;

	private final List<? extends PrimaryBundlePredicate.Bundle> bundles;

	private final int languageIndex;

	private final boolean editable;

	/**
	 * Stores each argument as given: the lists and the pool tree are kept as the caller's
	 * references, not copied, so changes the caller makes to them later show through here. No
	 * argument is checked, so nulls are accepted.
	 */
	public DetailedView(int scheduleId, String examCode, List<ManageOptions> options, List<AssessmentItem> topPools,
			PoolTree tree, List<PoolSettings> parents, List<? extends PrimaryBundlePredicate.Bundle> bundles,
			int languageIndex, boolean editable) {
		this.scheduleId = scheduleId;
		this.examCode = examCode;
		this.options = options;
		this.topPools = topPools;
		this.tree = tree;
		this.parents = parents;
		this.bundles = bundles;
		this.languageIndex = languageIndex;
		this.editable = editable;
	}
}
