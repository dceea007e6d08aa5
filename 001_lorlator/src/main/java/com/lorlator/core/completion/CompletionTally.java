/*
 * Accumulates one user's (externalId) matched requirements of a course target. SummaryCalculator
 * stores completedCount and lastCompletionDate in course_target_result and formats that date as
 * the user's result.
 */
package com.lorlator.core.completion;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The count of a user's matched requirements of a course target. */
public class CompletionTally {

	public final String externalId;

	public final Set<String> expiredKeys = new HashSet<String>();

	public final Map<String, Requirement> requirements = new HashMap<String, Requirement>();

	public int completedCount;

	public int requiredCount;

	public Timestamp lastCompletionDate;

	public CompletionTally(String externalId) {
		this.externalId = externalId;
	}
}
