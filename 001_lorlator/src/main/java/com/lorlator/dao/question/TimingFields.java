package com.lorlator.dao.question;

/**
 * The texts of a timed question, with its header and footer, as a view of the question shows them.
 */
public class TimingFields extends TextFields {

	private String header;
	private String footer;

	public void setHeader(String header) {
		this.header = header;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}
}
