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
import java.sql.ResultSet;
import java.sql.SQLException;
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
			for (QueuedMessage queued : QueryRunner.queryForList("ContentPackageImportTask.queue", connection,
					"SELECT id, file_path, attribute_name, course_code, version, details, label, title, course_id FROM content_package_queue ORDER BY id",
					QueuedMessage::new)) {
				try {
					ContentPackageImporter.importContentPackageMessage(contextManager, connection, ImportSettings.of(contextManager),
							AssignmentIdHelper.forOwner(contextManager.getUserId()), queued.courseId, queued.message, false);
					QueryRunner.update("ContentPackageImportTask.done", connection, "DELETE FROM content_package_queue WHERE id = ?",
							new IntParam(queued.id));
				} catch (Exception e) {
					AppLogger.getLogger().log(LogLevel.ERROR, "content package " + queued.id + " not imported", e);
				}
			}
		} finally {
			contextManager.getConnectionProvider().release(connection);
		}
	}

	/** A row of the queue: its id, its message and the course id it is imported under. */
	private static final class QueuedMessage {

		final int id;

		final ContentPackageMessage message;

		final String courseId;

		QueuedMessage(ResultSet rs) throws SQLException {
			id = rs.getInt(1);
			File file = new File(rs.getString(2));
			message = new ContentPackageMessage(Collections.singletonList(new SourceResource(file.getName(), file)), rs.getString(3),
					new CourseInfo(rs.getString(4), rs.getInt(5), rs.getString(6)), rs.getString(7), rs.getString(8));
			courseId = rs.getString(9);
		}
	}
}
