package com.lorlator.launch;

import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.core.ProcessContext;
import com.lorlator.core.SessionContext;

import java.sql.Connection;

/**
 * The launcher of a learning object's content: makes and updates the launch settings of a course.
 */
public interface ItemRule {

	/** The launch settings of a new course, from the defaults. */
	ItemConfig createConfig(Connection conn, ArticleSettings courseCache, ProcessContext context, String courseId,
			ItemConfig defaults, AuditContext auditContext);

	/** The course's launch settings brought up to date with the content. */
	ItemConfig updateConfig(Connection conn, ArticleSettings courseCache, ProcessContext context,
			SessionContext sessionContext, String courseId, ItemConfig config, AuditContext auditContext);

	/** New launch settings for the course, where its kind of content changed. */
	ItemConfig rebuildConfig(Connection conn, ArticleSettings courseCache, ProcessContext context, String courseId,
			SessionContext sessionContext, AuditContext auditContext);
}
