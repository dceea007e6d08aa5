package com.lorlator.appl.content;

import java.io.Serializable;

/**
 * A content resource: its id, the environment it runs in, the test it delivers (if any) and its location.
 */
public class Resource implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;

	private RunTimeEnvironment runTimeEnvironment;

	private final String testId;

	private String href;

	/** A resource still to be given its location and environment. */
	public Resource() {
		this(null, null, null, null);
	}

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

	public void setRunTimeEnvironment(RunTimeEnvironment runTimeEnvironment) {
		this.runTimeEnvironment = runTimeEnvironment;
	}

	public void setHref(String href) {
		this.href = href;
	}

	/** The resource as content to import into a course, through the connection. */
	public com.lorlator.appl.course.importing.IImportable asImportable(String baseUrl, java.sql.Connection connection) {
		return new ResourceImportable(this, connection);
	}
}
