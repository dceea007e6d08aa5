package com.lorlator.aicc.api.data.session;

import com.google.common.collect.Multimap;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.clock.ColumnType;

import java.sql.Connection;
import java.util.Map;

/** The AICC sessions that courses are launched in ({@code aicc_session} table). */
public class AiccSession {

	/** Gives each entry the launch code of its AICC session (entries by session id). */
	public void update(Multimap<String, CourseEntry> entries, Connection c) {
		for (Map.Entry<String, java.util.Collection<CourseEntry>> e : entries.asMap().entrySet()) {
			String launchCode = QueryRunner.selectValue("AiccSession.update", c,
					"SELECT launch_code FROM aicc_session WHERE session_id = ?", ColumnType.STRING,
					new StringParam(e.getKey()));
			for (CourseEntry entry : e.getValue()) {
				entry.setLaunchCode(launchCode);
			}
		}
	}
}
