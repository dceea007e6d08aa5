/*
 * Collects the parts of an OfferingSaveContext through chained with-methods, each storing one
 * value and returning this builder, then hands them all to the context's constructor in build. The
 * methods may be called in any order and more than once, with the last value winning. Anything
 * never set reaches the context as null, or as false for newSession.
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

/** Builds an {@link OfferingSaveContext}. */
public final class OfferingSaveContextBuilder {

	private ContextManager context;

	private RequestContext requestContext;

	private LogContext logContext;

	private PrerequisiteChecker checker;

	private IndexManager indexer;

	private Logger logger;

	private String userId;

	private String requesterId;

	private TranscriptSource source;

	private boolean newSession;

	private AuditContext audit;

	public OfferingSaveContextBuilder withContext(ContextManager context) {
		this.context = context;
		return this;
	}

	public OfferingSaveContextBuilder withRequestContext(RequestContext requestContext) {
		this.requestContext = requestContext;
		return this;
	}

	public OfferingSaveContextBuilder withLogContext(LogContext logContext) {
		this.logContext = logContext;
		return this;
	}

	/**
	 * Stores the prerequisite checker, which the built context exposes as its checker field.
	 */
	public OfferingSaveContextBuilder withCourseContext(PrerequisiteChecker checker) {
		this.checker = checker;
		return this;
	}

	public OfferingSaveContextBuilder withIndexer(IndexManager indexer) {
		this.indexer = indexer;
		return this;
	}

	public OfferingSaveContextBuilder withLogger(Logger logger) {
		this.logger = logger;
		return this;
	}

	public OfferingSaveContextBuilder withUserId(String userId) {
		this.userId = userId;
		return this;
	}

	public OfferingSaveContextBuilder withRequesterId(String requesterId) {
		this.requesterId = requesterId;
		return this;
	}

	public OfferingSaveContextBuilder withSource(TranscriptSource source) {
		this.source = source;
		return this;
	}

	public OfferingSaveContextBuilder withNewSession(boolean newSession) {
		this.newSession = newSession;
		return this;
	}

	public OfferingSaveContextBuilder withAudit(AuditContext audit) {
		this.audit = audit;
		return this;
	}

	/**
	 * Each call makes a new context from the current values, so one builder can produce several
	 * contexts. The arguments follow the constructor's order, where userId and requesterId are
	 * both String, so swapping them would still compile.
	 */
	public OfferingSaveContext build() {
		return new OfferingSaveContext(context, requestContext, logContext, checker, indexer, logger, userId, requesterId, source,
				newSession, audit);
	}
}
