/*
 * Collects the settings of a SessionDraft through chained setters, each of which stores its value
 * and returns the same builder. build then copies the current values into a new draft. Setters may
 * be called in any order and more than once; the last call wins, and a value never set reaches the
 * draft as null.
 */
package com.lorlator.appl.session.draft;

import com.lorlator.appl.course.PrerequisiteChecker;
import com.lorlator.appl.transcript.TranscriptSource;
import com.lorlator.core.ContextManager;
import com.lorlator.core.ProcessContext;

import java.sql.Connection;

/** Builds a {@link SessionDraft}. */
public final class SessionDraftBuilder {

	/**
	 * Each field stays null until its setter runs.
	 */
	private ContextManager context;
	private Connection connection;
	private ProcessContext processContext;
	private String principal;
	private PrerequisiteChecker prerequisiteChecker;
	private String clientInfo;
	private TranscriptSource source;
	private String remarks;
	private String reference;
	private com.lorlator.context.LogContext logContext;
	private com.lorlator.appl.course.CourseManager courseLoader;
	private com.lorlator.core.audit.trail.AuditContext audit;

	public SessionDraftBuilder context(ContextManager context) {
		this.context = context;
		return this;
	}

	public SessionDraftBuilder connection(Connection connection) {
		this.connection = connection;
		return this;
	}

	public SessionDraftBuilder processContext(ProcessContext processContext) {
		this.processContext = processContext;
		return this;
	}

	public SessionDraftBuilder principal(String principal) {
		this.principal = principal;
		return this;
	}

	public SessionDraftBuilder prerequisiteChecker(PrerequisiteChecker prerequisiteChecker) {
		this.prerequisiteChecker = prerequisiteChecker;
		return this;
	}

	public SessionDraftBuilder clientInfo(String clientInfo) {
		this.clientInfo = clientInfo;
		return this;
	}

	public SessionDraftBuilder source(TranscriptSource source) {
		this.source = source;
		return this;
	}

	public SessionDraftBuilder remarks(String remarks) {
		this.remarks = remarks;
		return this;
	}

	public SessionDraftBuilder reference(String reference) {
		this.reference = reference;
		return this;
	}

	/**
	 * build may be called more than once. Each call makes a new draft from the values current at
	 * that moment, so later setter calls do not change drafts already built.
	 */
	public SessionDraft build() {
		return new SessionDraft(context, connection, processContext, principal, prerequisiteChecker, clientInfo, source, remarks,
				reference, logContext, courseLoader, audit);
	}

	// The same settings under the names that the program-session service calls them by.

	public SessionDraftBuilder withContext(ContextManager context) {
		return context(context);
	}

	public SessionDraftBuilder withConnection(Connection connection) {
		return connection(connection);
	}

	public SessionDraftBuilder withProcessContext(ProcessContext processContext) {
		return processContext(processContext);
	}

	/**
	 * Stores the prerequisite checker exactly as prerequisiteChecker does.
	 */
	public SessionDraftBuilder withCourseContext(PrerequisiteChecker prerequisiteChecker) {
		return prerequisiteChecker(prerequisiteChecker);
	}

	/**
	 * The user id is stored as the draft's principal.
	 */
	public SessionDraftBuilder withUserId(String userId) {
		return principal(userId);
	}

	/**
	 * The requester id is stored as the draft's client info.
	 */
	public SessionDraftBuilder withRequesterId(String requesterId) {
		return clientInfo(requesterId);
	}

	public SessionDraftBuilder withSource(TranscriptSource source) {
		return source(source);
	}

	/**
	 * The log context, course loader and audit have no short-named setter; these three
	 * with-methods are the only way to set them.
	 */
	public SessionDraftBuilder withLogContext(com.lorlator.context.LogContext logContext) {
		this.logContext = logContext;
		return this;
	}

	public SessionDraftBuilder withCourseLoader(com.lorlator.appl.course.CourseManager courseLoader) {
		this.courseLoader = courseLoader;
		return this;
	}

	/**
	 * When withAudit is never called, the draft's audit stays null, which getAudit reports as no
	 * audit trail.
	 */
	public SessionDraftBuilder withAudit(com.lorlator.core.audit.trail.AuditContext audit) {
		this.audit = audit;
		return this;
	}
}
