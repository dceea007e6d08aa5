/*
 * Holds the ordered child activities of an activity; the tree code walks the package-visible list
 * directly, and getNodeIdList returns their ids in the same order.
 */
package com.lorlator.appl.content;

import java.util.ArrayList;
import java.util.List;

/** The child activities of an activity, in their order. */
public class ChildNodes {

    final List<ContentOrganizationNode> nodes;

    ChildNodes(List<ContentOrganizationNode> nodes) {
        this.nodes = nodes;
    }

    public List<String> getNodeIdList() {
        List<String> ids = new ArrayList<>();
        for (ContentOrganizationNode node : nodes) {
            ids.add(node.getNodeId());
        }
        return ids;
    }
}
