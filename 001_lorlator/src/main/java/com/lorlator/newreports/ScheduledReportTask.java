package com.lorlator.newreports;

import java.sql.Connection;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.core.scheduler.task.AbstractScheduledTask;
import com.lorlator.schedule.TaskContext;
import com.lorlator.schedule.TaskProperty;
import com.lorlator.util.Pair;

/**
 * The scheduled task of the report schedules: each schedule of table report_schedule that has recipients and a
 * schedule is generated and delivered ({@link Scheduler#execute}) as the user who owns it.
 */
public final class ScheduledReportTask extends AbstractScheduledTask {

	@Override
	public void execute(TaskContext context, TaskProperty property) {
		ContextManager cm = context.getContextManager();
		Connection cx = cm.getConnectionManager().getConnection(this);
		try {
			Exception failure = null;
			for (Pair<String, String> schedule : QueryRunner.queryList(getClass().getSimpleName(), cx,
					"SELECT schedule_key, owner_id FROM report_schedule ORDER BY schedule_key",
					rs -> Pair.of(rs.getString(1), rs.getString(2)))) {
				try {
					Scheduler scheduler = Scheduler.load(cx, schedule.first);
					if (!scheduler.isUnconfigured()) {
						scheduler.execute(cm, cx, Assignment.load(cm, cx, schedule.second));
					}
				} catch (Exception e) {
					if (failure == null) {
						failure = e;
					} else {
						failure.addSuppressed(e);
					}
				}
			}
			if (failure != null) {
				throw failure;
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			cm.getConnectionManager().releaseConnection(cx);
		}
	}
}
