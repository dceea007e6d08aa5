package com.lorlator.util;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.common.collect.ImmutableMap;
import com.lorlator.appl.course.CourseGroup;

/** The courses that a user's session holds while their sessions are scheduled, by course id. */
public class SiteSettings {

	private final Map<String, OfferingEntry> offeringEntries = new ConcurrentHashMap<String, OfferingEntry>();

	public ImmutableMap<String, OfferingEntry> getOfferingEntries() {
		return ImmutableMap.copyOf(offeringEntries);
	}

	/** The ids of the courses held; with {@code withSessionsOnly}, of those that hold terms (course groups) only. */
	public Set<String> getModuleIds(boolean withSessionsOnly) {
		final Set<String> ids = new LinkedHashSet<String>();
		for (final Map.Entry<String, OfferingEntry> entry : offeringEntries.entrySet()) {
			if (!withSessionsOnly || entry.getValue().getOffering() instanceof CourseGroup) {
				ids.add(entry.getKey());
			}
		}
		return ids;
	}
}
