// Stand-in for the customer's certification request builder
// (com.lorlator.custom.porsche.tx.manager.model.request), which no registry serves.
package com.lorlator.custom.porsche.tx.manager.model.request;

import com.lorlator.appl.AppArea;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.custom.porsche.model.CertificationType;

import java.sql.Connection;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Gathers a certification request's settings through chained setters, each storing its argument
 * unchecked and returning this builder; RequestProcessor.process in this stub ignores the builder.
 */
public class RequestBuilder {

	ContextManager context;
	Connection connection;
	ResourceBundle bundle;
	List<String> assignmentIds;
	Assignment assignment;
	String courseId;
	String classId;
	boolean validation;
	AppArea area;
	CertificationType type;
	boolean commit;
	boolean internal;

	public RequestBuilder withContext(ContextManager context) {
		this.context = context;
		return this;
	}

	public RequestBuilder withConnection(Connection connection) {
		this.connection = connection;
		return this;
	}

	public RequestBuilder withBundle(ResourceBundle bundle) {
		this.bundle = bundle;
		return this;
	}

	public RequestBuilder withAssignmentIds(List<String> assignmentIds) {
		this.assignmentIds = assignmentIds;
		return this;
	}

	public RequestBuilder withAssignment(Assignment assignment) {
		this.assignment = assignment;
		return this;
	}

	public RequestBuilder withCourseId(String courseId) {
		this.courseId = courseId;
		return this;
	}

	public RequestBuilder withClassId(String classId) {
		this.classId = classId;
		return this;
	}

	public RequestBuilder withValidation(boolean validation) {
		this.validation = validation;
		return this;
	}

	public RequestBuilder withArea(AppArea area) {
		this.area = area;
		return this;
	}

	public RequestBuilder withType(CertificationType type) {
		this.type = type;
		return this;
	}

	public RequestBuilder withCommit(boolean commit) {
		this.commit = commit;
		return this;
	}

	public RequestBuilder withInternal(boolean internal) {
		this.internal = internal;
		return this;
	}
}
