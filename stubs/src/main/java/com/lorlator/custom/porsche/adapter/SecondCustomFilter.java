// Stand-in for a customer's course-target completion adapter (com.lorlator.custom.porsche.adapter), which no
// registry serves. No customer target is configured here: targetId names none, so the adapter is never chosen; if
// it is built, it hands the records on unchanged.
package com.lorlator.custom.porsche.adapter;

import com.lorlator.core.completion.CompletionRecord;
import java.sql.Connection;
import java.util.Map;

public class SecondCustomFilter implements CustomRecordFilter {

	public SecondCustomFilter(Connection connection, String siteId) {
	}

	/** The id of the site's course target that the adapter handles; none here. */
	public static String targetId(String siteId) {
		return null;
	}

	@Override
	public Map<String, Map<String, CompletionRecord>> filter(Map<String, Map<String, CompletionRecord>> userResults) {
		return userResults;
	}
}
