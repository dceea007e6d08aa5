package com.lorlator.dao.question;

import java.sql.Timestamp;

/**
 * The usage figures of a question ({@code question_stats} table): how often it was asked, how often answered
 * correctly, and when last asked.
 */
class StatsRow {

	final String id;
	final String questionId;
	final String itemId;
	final String createdBy;
	final String userId;
	private int usageCount;
	private int correctCount;
	private Timestamp lastUsed;

	StatsRow(String id, String questionId, String itemId, String createdBy, String userId) {
		this.id = id;
		this.questionId = questionId;
		this.itemId = itemId;
		this.createdBy = createdBy;
		this.userId = userId;
	}

	StatsRow(String id, int usageCount, int correctCount, Timestamp lastUsed) {
		this(id, null, id, null, null);
		this.usageCount = usageCount;
		this.correctCount = correctCount;
		this.lastUsed = lastUsed;
	}

	int getUsageCount() {
		return usageCount;
	}

	int getCorrectCount() {
		return correctCount;
	}

	Timestamp getLastUsed() {
		return lastUsed;
	}
}
