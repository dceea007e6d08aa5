package com.lorlator.appl.content;

import com.lorlator.appl.course.importer.CourseImport;
import com.lorlator.appl.course.importing.IImportable;
import com.lorlator.archive.SourceResource;
import com.lorlator.util.AttributeValueInfo;

import java.io.Serializable;
import java.sql.Connection;

/**
 * A content resource: its id, the environment it runs in, the test it delivers (if any) and its location; one read
 * from an uploaded xAPI package also has its title, description, activity, package file and the package's folder.
 */
public class Resource implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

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

	private String title;

	private String description;

	private String parentTxCode;

	private transient SourceResource sourceFile;

	private String tincanActivityId;

	private String tincanPath;

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** The code of the transaction that the resource's pages lead back to. */
	public void setParentTxCode(String parentTxCode) {
		this.parentTxCode = parentTxCode;
	}

	public void setSourceFile(SourceResource sourceFile) {
		this.sourceFile = sourceFile;
	}

	public void setTincanActivityId(String tincanActivityId) {
		this.tincanActivityId = tincanActivityId;
	}

	/** The folder of the package that the resource is launched from. */
	public void setTincanPath(String tincanPath) {
		this.tincanPath = tincanPath;
	}

	public void setRunTimeEnvironment(RunTimeEnvironment runTimeEnvironment) {
		this.runTimeEnvironment = runTimeEnvironment;
	}

	public void setHref(String href) {
		this.href = href;
	}

	/**
	 * The resource as content to import: into a course through the connection, or into a version of a course as its
	 * package, launched from the package's folder that holds its descriptor.
	 */
	public IImportable asImportable(String baseUrl, Connection connection) {
		return new ResourceImportable(this, connection);
	}

	AttributeValueInfo titleAndId() {
		return new AttributeValueInfo(title, id);
	}

	void addPackageTo(CourseImport courseImport) {
		courseImport.addPackage(id, title, runTimeEnvironment, sourceFile, tincanPath);
	}
}
