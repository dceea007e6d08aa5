/*
 * Holds a content item's settings and stores a new item under a fresh random id. The insert writes
 * only the resource's environment and test id, the domain, the title and the updating user; the
 * other fields are not stored by create.
 */
package com.lorlator.appl.content;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.esignature.AuditContext;

import java.io.Serializable;
import java.sql.Connection;
import java.util.UUID;

/**
 * A content item ({@code content_item} table): the resource it runs and how it is shown.
 */
public class ContentItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Must have a run-time environment before create is called, since that environment's name is
	 * stored; a null environment throws at name() before anything is inserted.
	 */
	public final Resource contentObject;

	public final String title;

	public final boolean visible;

	public final boolean tracked;

	public final String parameters;

	public final String dataFromLms;

	public final String masteryScore;

	public final boolean completionByContent;

	public final String parentId;

	public ContentItem(Resource contentObject, String title, boolean visible, boolean tracked, String parameters,
			String dataFromLms, String masteryScore, boolean completionByContent, String parentId) {
		this.contentObject = contentObject;
		this.title = title;
		this.visible = visible;
		this.tracked = tracked;
		this.parameters = parameters;
		this.dataFromLms = dataFromLms;
		this.masteryScore = masteryScore;
		this.completionByContent = completionByContent;
		this.parentId = parentId;
	}

	/** Stores the item in the domain and returns its new id. */
	public String create(Connection conn, String domainId, AuditContext auditContext) {
		// The id is made here, not by the database, so it is known before the insert and can be
		// returned once the row is written.
		String id = UUID.randomUUID().toString();
		// Without an audit context the updated_by column is written as null.
		QueryRunner.update("ContentItem.create", conn,
				"INSERT INTO content_item (id, run_time_environment, domain_id, title, test_id, updated_by) VALUES (?, ?, ?, ?, ?, ?)",
				new StringParam(id), new StringParam(contentObject.getRunTimeEnvironment().name()),
				new StringParam(domainId), new StringParam(title), new StringParam(contentObject.getTestId()),
				new StringParam(auditContext == null ? null : auditContext.getLastUpdatedByUid()));
		return id;
	}
}
