package com.lorlator.appl.as.data.excel;

import com.lorlator.ad.Node;
import com.lorlator.appl.as.Detail;
import com.lorlator.appl.as.Extra;
import com.lorlator.appl.as.Group;
import com.lorlator.appl.as.model.Summary;

import java.util.List;
import java.util.Map;

/**
 * A source of import data: summaries, the group tree, details and their extra values.
 */
public interface DataReader {

	List<Summary> readSummaries();

	List<Node<Group>> readGroups();

	/** The details, each given the group that {@code groupMap} maps its group name to. */
	List<Detail> readDetails(Map<String, String> groupMap);

	/** The extra values of the given types, each given the reference that {@code groupMap} maps its code to. */
	List<Extra> readExtras(Map<String, String> groupMap, List<String> extraTypes);
}
