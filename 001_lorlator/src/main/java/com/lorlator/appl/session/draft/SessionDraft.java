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

	final ContextManager context;
	final Connection connection;
	final ProcessContext processContext;
	final String principal;
	final PrerequisiteChecker prerequisiteChecker;
	final String clientInfo;
	final TranscriptSource source;
	final String remarks;
	final String reference;

	SessionDraft(ContextManager context, Connection connection, ProcessContext processContext, String principal,
			PrerequisiteChecker prerequisiteChecker, String clientInfo, TranscriptSource source, String remarks, String reference) {
		this.context = context;
		this.connection = connection;
		this.processContext = processContext;
		this.principal = principal;
		this.prerequisiteChecker = prerequisiteChecker;
		this.clientInfo = clientInfo;
		this.source = source;
		this.remarks = remarks;
		this.reference = reference;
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
}
