package com.lorlator.appl.transcript;

import com.lorlator.ad.Node;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.course.CourseRepository;
import com.lorlator.util.Range;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Loads a user's transcript as a list of nodes, one per record, each holding a {@link Transcript}. */
public class TranscriptLoader {

	private final String assignmentId;

	/** The flag (whether the loader runs for a manager's view) is not read: a user's own records are loaded. */
	public TranscriptLoader(ContextManager contextManager, boolean managerView, String assignmentId) {
		this.assignmentId = assignmentId;
	}

	/**
	 * The user's records, active learners' only where asked; the filter (null: none) and the flag asking for a flat
	 * list are not read, as records are loaded without their tree.
	 */
	public List<Node<Transcript>> load(Connection connection, boolean activeOnly, Object filter, boolean flat) {
		final List<Node<Transcript>> nodes = new ArrayList<>();
		for (TranscriptRecord2 record : new CourseRepository(connection).findTranscripts(
				Collections.singletonList(assignmentId), Range.<Timestamp>defaultRange(), activeOnly)) {
			nodes.add(new Node<>(new Transcript(record.getLearningId(), record.getCourseId(), record.getCourseCode(),
					record.getSessionId(), record.getStatus(), record.getStartDate(), record.getEndDate(),
					record.getRegistrationDate(), record.getName()), Collections.<Node<Transcript>>emptyList()));
		}
		return nodes;
	}
}
