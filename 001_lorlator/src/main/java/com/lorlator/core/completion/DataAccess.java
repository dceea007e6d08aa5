package com.lorlator.core.completion;

import com.google.common.collect.ImmutableMultimap;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.catalog.model.CatalogLink;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.catalog.link.CatalogLinkDao;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Checks whether an owner (a user, or an id whose permitted targets are given by the index) completed a course, from
 * the course records ({@code TRANSCRIPT} table). Results are kept until {@link #refresh()}.
 */
public class DataAccess {

	private final ContextManager session;
	private final Connection connection;
	private final Map<String, CompletionCheck> results = new HashMap<String, CompletionCheck>();
	private boolean deep;
	private ImmutableMultimap<String, String> index = ImmutableMultimap.of();

	public DataAccess(ContextManager session, Connection connection) {
		this.session = session;
		this.connection = connection;
	}

	/** Forgets the kept results and the index. */
	public void refresh() {
		results.clear();
		deep = false;
		index = ImmutableMultimap.of();
	}

	/**
	 * Sets the owners whose completion is that of their targets.
	 *
	 * @param licensed the owners that are checked next
	 * @param deep whether the linked courses of a course are checked too
	 * @param index the targets of each owner
	 */
	public void updateIndex(Set<String> licensed, boolean deep, ImmutableMultimap<String, String> index) {
		this.deep = deep;
		this.index = index == null ? ImmutableMultimap.<String, String>of() : index;
		results.clear();
	}

	/** The completion of the course by the owner, kept once computed. */
	public CompletionCheck computeStatus(String externalId, String compId, Set<String> instanceIds,
			Map<String, CompletionCheck> cache, boolean includeSubordinates) {
		String key = externalId + '\n' + compId + '\n' + includeSubordinates;
		CompletionCheck check = results.get(key);
		if (check == null) {
			check = compute(externalId, compId, instanceIds, cache, includeSubordinates || deep);
			results.put(key, check);
		}
		return check;
	}

	/** The completion of the course by the owner, computed again when {@code force} is set. */
	public CompletionCheck computeStatusForced(String externalId, String compId, Set<String> courses,
			Map<String, CompletionCheck> seen, boolean includeSubordinates, boolean force) {
		if (!force) {
			return computeStatus(externalId, compId, courses, seen, includeSubordinates);
		}
		return compute(externalId, compId, courses, seen, includeSubordinates || deep);
	}

	/** The completion of the course itself by the owner, without its linked courses. */
	public CompletionCheck computeStatusLight(String externalId, String compId, Set<String> courses,
			Map<String, CompletionCheck> seen, boolean includeSubordinates, boolean light) {
		return light ? compute(externalId, compId, courses, seen, false)
				: computeStatus(externalId, compId, courses, seen, includeSubordinates);
	}

	/**
	 * @param visited the courses on the way to this one; a course met again counts as not complete
	 * @param seen the results by course, for this check
	 */
	private CompletionCheck compute(String externalId, String compId, Set<String> visited,
			Map<String, CompletionCheck> seen, boolean subordinates) {
		CompletionCheck known = seen.get(compId);
		if (known != null) {
			return known;
		}
		if (!visited.add(compId)) {
			return new CompletionCheck(false, false, false, null);
		}
		Collection<String> owners = index.containsKey(externalId) ? index.get(externalId)
				: Collections.singleton(externalId);
		CompletionCheck check = new CompletionCheck(false, false, false, null);
		for (String owner : owners) {
			CompletionCheck own = loadRecord(owner, compId);
			if (own.complete && (!check.complete || isAfter(own.completionDate, check.completionDate))
					|| !check.complete && own.failed) {
				check = own;
			}
		}
		if (!check.complete && subordinates) {
			List<CatalogLink> links = new CatalogLinkDao(session, connection).findByCourseGroup(compId);
			if (!links.isEmpty()) {
				boolean all = true;
				Timestamp last = null;
				for (CatalogLink link : links) {
					CompletionCheck sub = compute(externalId, link.getCourseId(), visited, seen, true);
					all &= sub.complete;
					last = isAfter(sub.completionDate, last) ? sub.completionDate : last;
				}
				if (all) {
					check = new CompletionCheck(true, false, false, last);
				}
			}
		}
		seen.put(compId, check);
		return check;
	}

	/** The owner's latest record of the course. */
	private CompletionCheck loadRecord(String ownerId, String courseId) {
		List<CompletionCheck> checks = QueryRunner.queryList("DataAccess.loadRecord", connection,
				"SELECT STATUS, COMPLETION_DATE, EXPIRY_DATE FROM TRANSCRIPT WHERE USER_ID = ? AND COURSE_ID = ?"
						+ " ORDER BY COMPLETION_DATE",
				rs -> {
					String value = rs.getString(1);
					CourseStatus status = value == null ? null : CourseStatus.valueOf(value);
					boolean complete = CourseStatus.isSuccessful(status);
					return new CompletionCheck(complete, complete && rs.getTimestamp(3) != null,
							status == CourseStatus.FAILED, rs.getTimestamp(2));
				}, new StringParam(ownerId), new StringParam(courseId));
		CompletionCheck latest = new CompletionCheck(false, false, false, null);
		for (CompletionCheck check : checks) {
			if (check.complete || !latest.complete) {
				latest = check;
			}
		}
		return latest;
	}

	private static boolean isAfter(Timestamp a, Timestamp b) {
		return a != null && (b == null || a.after(b));
	}
}
