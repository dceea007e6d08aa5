package com.lorlator.appl.equivalency.index;

import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimap;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.catalog.CatalogEntry;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The persons whose records count for catalog entries (course groups): a learner with an active record of a course
 * linked to an entry is a target of the entry.
 */
public class PersonIndex {

	private final ContextManager contextManager;

	private final Connection connection;

	/** The entries by id. */
	private final Map<String, CatalogEntry> entries;

	/** The courses linked to each entry, by entry id. */
	private final ListMultimap<String, String> links;

	/** The entries that each person is a target of, by person id. */
	private final Multimap<String, String> targets;

	public PersonIndex(ContextManager contextManager, Connection connection, Map<String, CatalogEntry> entries,
			ListMultimap<String, String> links, Multimap<String, String> targets) {
		this.contextManager = contextManager;
		this.connection = connection;
		this.entries = entries;
		this.links = links;
		this.targets = targets;
	}

	/** Indexes the persons of the entries that link one of the courses. */
	public void load(List<String> courseIds) {
		for (String entryId : entries.keySet()) {
			List<String> linked = links.get(entryId);
			if (Collections.disjoint(linked, courseIds)) {
				continue;
			}
			for (String courseId : linked) {
				for (String userId : QueryRunner.queryList("PersonIndex.load", connection,
						"SELECT DISTINCT USER_ID FROM TRANSCRIPT WHERE COURSE_ID = ? AND ACTIVE = 'Y'",
						rs -> rs.getString(1), new StringParam(courseId))) {
					targets.put(userId, entryId);
				}
			}
		}
	}

	/** The entries that each person is a target of, by person id. */
	public Multimap<String, String> getTargets() {
		return targets;
	}
}
