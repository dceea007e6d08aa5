package com.lorlator.appl.question;

/**
 * A question as listed in a question list: its name.
 */
public class QuestionEntry {

	public String name;
}
