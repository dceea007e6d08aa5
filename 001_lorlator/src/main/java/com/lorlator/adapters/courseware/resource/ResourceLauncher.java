/*
 * Builds item launch configurations that carry this launcher's content id. createConfig copies the
 * defaults and replaces only the content id. updateConfig copies an existing config and replaces
 * the id only when this launcher has one. rebuildConfig builds a config from fixed values alone.
 * None of the three reads the connection, caches, contexts or course id passed in.
 */
package com.lorlator.adapters.courseware.resource;

import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.appl.content.ContentItem;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.core.ProcessContext;
import com.lorlator.core.SessionContext;
import com.lorlator.launch.ItemConfig;
import com.lorlator.launch.ItemRule;

import java.sql.Connection;

/**
 * Launches a course's content item: the launch settings point at the item.
 */
public class ResourceLauncher implements ItemRule {

	/** The content item launched, null where the course has none yet. */
	public final ContentItem contentItem;

	/**
	 * The id written into each config; when it is null, createConfig and rebuildConfig write null
	 * while updateConfig keeps the config's own id.
	 */
	private final String contentId;

	/** The settings the item is launched with. */
	public final com.lorlator.launch.LaunchSettings settings = new com.lorlator.launch.LaunchSettings();

	public ResourceLauncher(ContentItem contentItem, String contentId) {
		this.contentItem = contentItem;
		this.contentId = contentId;
	}

	@Override
	public ItemConfig createConfig(Connection conn, ArticleSettings courseCache, ProcessContext context,
			String courseId, ItemConfig defaults, AuditContext auditContext) {
		return new ItemConfig(defaults.launchUrl, defaults.launchParameters, defaults.newWindow, defaults.tracked,
				defaults.windowOptions, defaults.fullScreen, contentId, defaults.title, defaults.version,
				defaults.courseType);
	}

	@Override
	public ItemConfig updateConfig(Connection conn, ArticleSettings courseCache, ProcessContext context,
			SessionContext sessionContext, String courseId, ItemConfig config, AuditContext auditContext) {
		return new ItemConfig(config.launchUrl, config.launchParameters, config.newWindow, config.tracked,
				config.windowOptions, config.fullScreen, contentId == null ? config.contentId : contentId,
				config.title, config.version, config.courseType);
	}

	@Override
	public ItemConfig rebuildConfig(Connection conn, ArticleSettings courseCache, ProcessContext context,
			String courseId, SessionContext sessionContext, AuditContext auditContext) {
		// By the constructor's argument order, this means no launch URL or parameters, no new
		// window, tracked, no window options, not full screen, an empty title, no version and
		// course type 0.
		return new ItemConfig(null, null, Boolean.FALSE, Boolean.TRUE, null, Boolean.FALSE, contentId, "", null,
				Integer.valueOf(0));
	}
}
