package com.lorlator.dao.details;

import java.util.Map;

/** What a course's catalog entry says of it: its summary, and the supplements and descriptions of its items by id. */
public final class CatalogEntryDetails {

	private final String summary;

	private final Map<String, String> supplements;

	private final Map<String, String> sessionDescriptions;

	public CatalogEntryDetails(final String summary, final Map<String, String> supplements,
			final Map<String, String> sessionDescriptions) {
		this.summary = summary;
		this.supplements = supplements;
		this.sessionDescriptions = sessionDescriptions;
	}

	public String getSummary() {
		return summary;
	}

	public Map<String, String> getSupplements() {
		return supplements;
	}

	public Map<String, String> getSessionDescriptions() {
		return sessionDescriptions;
	}
}
