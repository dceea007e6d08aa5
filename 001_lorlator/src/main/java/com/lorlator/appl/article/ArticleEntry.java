package com.lorlator.appl.article;

import java.sql.Timestamp;

/**
 * One target entry of an article: its kind, its value (the id of what it targets), and the dates it applies in.
 */
public class ArticleEntry {

	private final ArticleFlag flag;

	private final String value;

	private final Timestamp startTime;

	private final Timestamp endTime;

	public ArticleEntry(ArticleFlag flag, String value, Timestamp startTime, Timestamp endTime) {
		this.flag = flag;
		this.value = value;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public ArticleFlag getFlag() {
		return flag;
	}

	public String getValue() {
		return value;
	}

	public Timestamp getStartTime() {
		return startTime;
	}

	public Timestamp getEndTime() {
		return endTime;
	}
}
