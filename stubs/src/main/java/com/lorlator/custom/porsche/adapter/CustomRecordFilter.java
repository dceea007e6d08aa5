// Stand-in for the customer's course-target completion adapters (com.lorlator.custom.porsche.adapter), which no
// registry serves: the interface that the completion service calls.
package com.lorlator.custom.porsche.adapter;

import com.lorlator.core.completion.CompletionRecord;
import java.util.Map;

/** Filters users' matched completion records of a customer-specific course target. */
public interface CustomRecordFilter {

	/** The records to tally, by user and template. */
	Map<String, Map<String, CompletionRecord>> filter(Map<String, Map<String, CompletionRecord>> userResults);
}
