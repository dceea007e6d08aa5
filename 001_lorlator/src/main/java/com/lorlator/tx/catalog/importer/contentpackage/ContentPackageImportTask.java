package com.lorlator.tx.catalog.importer.contentpackage;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.appl.course.CourseInfo;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.archive.SourceResource;
import com.lorlator.core.ContextManager;
import com.lorlator.mekp.common.messages.ContentPackageMessage;
import com.lorlator.schedule.TaskContext;
import com.lorlator.schedule.TaskProperty;
import com.lorlator.util.ImportSettings;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.log.LogLevel;

import java.io.File;
import java.sql.Connection;
import java.util.Collections;

/**
 * Scheduled task: imports the content packages queued in {@code content_package_queue}, each as its
 * {@link ContentPackageMessage}, through {@link ContentPackageImporter#importContentPackageMessage}, owned by the
 * program's user and without the package-check override; an imported message leaves the queue, one that fails stays
 * for the next run.
 */
public final class ContentPackageImportTask {

	public void execute(TaskContext context, TaskProperty property) {
		ContextManager contextManager = context.contextManager;
		Connection connection = contextManager.getConnectionProvider().getConnection(this);
		try {
			QueryRunner.queryEach("ContentPackageImportTask.queue", connection,
					"SELECT id, file_path, attribute_name, course_code, version, details, label, title, course_id FROM content_package_queue ORDER BY id",
					rs -> {
						File file = new File(rs.getString(2));
						try {
							ContentPackageImporter.importContentPackageMessage(contextManager, connection, ImportSettings.of(contextManager),
									AssignmentIdHelper.forOwner(contextManager.getUserId()), rs.getString(9),
									new ContentPackageMessage(Collections.singletonList(new SourceResource(file.getName(), file)), rs.getString(3),
											new CourseInfo(rs.getString(4), rs.getInt(5), rs.getString(6)), rs.getString(7), rs.getString(8)),
									false);
							QueryRunner.update("ContentPackageImportTask.done", connection, "DELETE FROM content_package_queue WHERE id = ?",
									new IntParam(rs.getInt(1)));
						} catch (Exception e) {
							AppLogger.getLogger().log(LogLevel.ERROR, "content package " + rs.getInt(1) + " not imported", e);
						}
					});
		} finally {
			contextManager.getConnectionProvider().release(connection);
		}
	}
}
