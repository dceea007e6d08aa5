package com.lorlator.appl.content;

import com.lorlator.sequencing.rules.NodeSequencing;

/** An activity of a content organization (the organization itself is its root). */
public interface Navigable {

    String getNodeId();

    NodeSequencing getSequencing();

    boolean isLeaf();

    ChildNodes getChildNodes();
}
