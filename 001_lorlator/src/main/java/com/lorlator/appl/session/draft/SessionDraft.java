/*
 * Carries everything a course-session save needs: where it runs, who saves it, from which client
 * and source, what the change records, and where it is logged and audited. Only code in this
 * package can build it, because the constructor is package-private, and in practice that is
 * SessionDraftBuilder. The values cannot be replaced after construction.
 */
package com.lorlator.appl.session.draft;

import com.lorlator.appl.course.PrerequisiteChecker;
import com.lorlator.appl.transcript.TranscriptSource;
import com.lorlator.core.ContextManager;
import com.lorlator.core.ProcessContext;

import java.sql.Connection;

/**
 * What saving a course session needs: where it runs, who saves it and from where, and what the change records.
 */
public final class SessionDraft {

	/**
	 * The fields are final but package-visible, so code in the same package reads them directly,
	 * including the ones that have no getter.
	 */
	final ContextManager context;
	final Connection connection;
	final ProcessContext processContext;
	final String principal;
	final PrerequisiteChecker prerequisiteChecker;
	final String clientInfo;
	final TranscriptSource source;
	final String remarks;
	final String reference;
	final com.lorlator.context.LogContext logContext;
	final com.lorlator.appl.course.CourseManager courseLoader;
	final com.lorlator.core.audit.trail.AuditContext audit;

	/**
	 * Stores each argument as given, with no checks, so any value the builder never set arrives
	 * here as null.
	 */
	SessionDraft(ContextManager context, Connection connection, ProcessContext processContext, String principal,
			PrerequisiteChecker prerequisiteChecker, String clientInfo, TranscriptSource source, String remarks, String reference,
			com.lorlator.context.LogContext logContext, com.lorlator.appl.course.CourseManager courseLoader,
			com.lorlator.core.audit.trail.AuditContext audit) {
		this.context = context;
		this.connection = connection;
		this.processContext = processContext;
		this.principal = principal;
		this.prerequisiteChecker = prerequisiteChecker;
		this.clientInfo = clientInfo;
		this.source = source;
		this.remarks = remarks;
		this.reference = reference;
		this.logContext = logContext;
		this.courseLoader = courseLoader;
		this.audit = audit;
	}

	public ContextManager getContext() {
		return context;
	}

	public Connection getConnection() {
		return connection;
	}

	public String getPrincipal() {
		return principal;
	}

	/** The audit trail the saved session is written to; null for none. */
	public com.lorlator.core.audit.trail.AuditContext getAudit() {
		return audit;
	}
}
