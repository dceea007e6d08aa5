package com.lorlator.appl.content;

import com.lorlator.sequencing.rules.NodeSequencing;

import java.util.List;

/** An activity of a content organization, with its sequencing and its child activities. */
public class ContentOrganizationNode implements Navigable {

    private final String nodeId;

    private final NodeSequencing sequencing;

    private final ChildNodes childNodes;

    private final String itemId;

    public ContentOrganizationNode(String nodeId, NodeSequencing sequencing, List<ContentOrganizationNode> children) {
        this(nodeId, null, sequencing, children);
    }

    /** An activity that launches the content item. */
    public ContentOrganizationNode(String nodeId, String itemId, NodeSequencing sequencing, List<ContentOrganizationNode> children) {
        this.itemId = itemId;
        this.nodeId = nodeId;
        this.sequencing = sequencing;
        this.childNodes = new ChildNodes(children);
    }

    /** The content item the activity launches; null for a folder. */
    public String getItemId() {
        return itemId;
    }

    @Override
    public String getNodeId() {
        return nodeId;
    }

    @Override
    public NodeSequencing getSequencing() {
        return sequencing;
    }

    @Override
    public boolean isLeaf() {
        return childNodes.nodes.isEmpty();
    }

    @Override
    public ChildNodes getChildNodes() {
        return childNodes;
    }
}
