/*
 * Immutable bundle of everything an offering save needs, read through public final fields. Its
 * constructor is package-private, so code outside this package obtains one through
 * OfferingSaveContextBuilder, which passes its values straight through.
 */
package com.lorlator.appl.save.offering;

import com.lorlator.appl.course.PrerequisiteChecker;
import com.lorlator.appl.transcript.TranscriptSource;
import com.lorlator.context.LogContext;
import com.lorlator.core.ContextManager;
import com.lorlator.core.RequestContext;
import com.lorlator.core.audit.trail.AuditContext;
import com.lorlator.core.index.IndexManager;
import com.lorlator.log.Logger;

/** What a course offering is saved with: where, by whom, for whom, whether a new session came with it, and the audit trail. */
public final class OfferingSaveContext {

	public final ContextManager context;

	public final RequestContext requestContext;

	public final LogContext logContext;

	public final PrerequisiteChecker checker;

	public final IndexManager indexer;

	public final Logger logger;

	public final String userId;

	public final String requesterId;

	public final TranscriptSource source;

	public final boolean newSession;

	public final AuditContext audit;

	/**
	 * Assigns each argument to the field of the same name with no checks, so null arguments give
	 * null fields. Several parameters share a type (userId and requesterId are both String), so
	 * callers must keep the order.
	 */
	OfferingSaveContext(ContextManager context, RequestContext requestContext, LogContext logContext, PrerequisiteChecker checker,
			IndexManager indexer, Logger logger, String userId, String requesterId, TranscriptSource source, boolean newSession,
			AuditContext audit) {
		this.context = context;
		this.requestContext = requestContext;
		this.logContext = logContext;
		this.checker = checker;
		this.indexer = indexer;
		this.logger = logger;
		this.userId = userId;
		this.requesterId = requesterId;
		this.source = source;
		this.newSession = newSession;
		this.audit = audit;
	}
}
