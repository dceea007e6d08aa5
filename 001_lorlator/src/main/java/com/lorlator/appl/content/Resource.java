package com.lorlator.appl.content;

import java.io.Serializable;

/**
 * A content resource: its id, the environment it runs in, the test it delivers (if any) and its location.
 */
public class Resource implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;

	private final RunTimeEnvironment runTimeEnvironment;

	private final String testId;

	private final String href;

	public Resource(String id, RunTimeEnvironment runTimeEnvironment, String testId, String href) {
		this.id = id;
		this.runTimeEnvironment = runTimeEnvironment;
		this.testId = testId;
		this.href = href;
	}

	public RunTimeEnvironment getRunTimeEnvironment() {
		return runTimeEnvironment;
	}

	public String getHref() {
		return href;
	}

	public String getTestId() {
		return testId;
	}
}
