package com.lorlator.appl.sharing;

import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.transcript.CourseRecord;
import com.lorlator.appl.transcript.TranscriptRecord2;
import com.lorlator.appl.transcript.TranscriptRecords;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.transcript.TranscriptDaoKey;

import java.sql.Connection;
import java.util.HashSet;
import java.util.Set;

/** The records of a learner's transcript that other records are shared from. */
public final class SharedCourses {

	private SharedCourses() {
	}

	/** The codes of the records that the transcript's shared records are shared from. */
	public static Set<String> find(ContextManager contextManager, Connection c, String courseKey,
			TranscriptRecords transcript) {
		Set<String> out = new HashSet<String>();
		for (CourseRecord record : transcript.getAllRecords()) {
			TranscriptRecord2 item = record.getItem();
			if (item != null && item.getStatus() == CourseStatus.SHARED && item.getSharedCode() != null
					&& !item.getSharedCode().trim().isEmpty()) {
				out.add(item.getSharedCode());
			}
		}
		return out;
	}

	/** As {@link #find(ContextManager, Connection, String, TranscriptRecords)}, of the transcript read under the key. */
	public static Set<String> find(ContextManager contextManager, Connection c, String courseKey) {
		return find(contextManager, c, courseKey, new TranscriptDaoKey(contextManager, c).load(courseKey));
	}
}
