package com.lorlator.tx.exam.review;

/** What the exam regrade page was asked for: the question (prefix), course and exam (term) codes, and the range. */
public class RegradeParams {

	private String prefix;
	private String courseCode;
	private String termCode;
	private String filter;
	private int start;
	private int end;

	public String prefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String courseCode() {
		return courseCode;
	}

	public void setCourseCode(String courseCode) {
		this.courseCode = courseCode;
	}

	public String termCode() {
		return termCode;
	}

	public void setTermCode(String termCode) {
		this.termCode = termCode;
	}

	public String filter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public int start() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int end() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}
}
