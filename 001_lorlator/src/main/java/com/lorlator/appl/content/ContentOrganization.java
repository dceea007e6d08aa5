package com.lorlator.appl.content;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.ListingItem;

import java.sql.Connection;
import java.util.List;

/** The organization of content items ({@code content_item} table). */
public final class ContentOrganization implements Navigable {

    private final ContentOrganizationNode root;

    private final boolean objectivesGlobalToSystem;

    /** An organization whose root activity (with the organization's id) holds the activity tree. */
    public ContentOrganization(ContentOrganizationNode root, boolean objectivesGlobalToSystem) {
        this.root = root;
        this.objectivesGlobalToSystem = objectivesGlobalToSystem;
    }

    @Override
    public String getNodeId() {
        return root.getNodeId();
    }

    @Override
    public com.lorlator.sequencing.rules.NodeSequencing getSequencing() {
        return root.getSequencing();
    }

    @Override
    public boolean isLeaf() {
        return root.isLeaf();
    }

    @Override
    public ChildNodes getChildNodes() {
        return root.getChildNodes();
    }

    /** The top activities. */
    public ChildNodes getRootNodes() {
        return root.getChildNodes();
    }

    /** The ids of the activities that launch content items, in preorder. */
    public List<String> getPreorderedContentItemIds() {
        List<String> ids = new java.util.ArrayList<>();
        collectItems(root, ids);
        return ids;
    }

    private static void collectItems(ContentOrganizationNode node, List<String> ids) {
        for (ContentOrganizationNode child : node.getChildNodes().nodes) {
            if (child.getItemId() != null) {
                ids.add(child.getNodeId());
            }
            collectItems(child, ids);
        }
    }

    /**
     * Starts the learner's transcript of the organization: a session and a stored transcript node for each content
     * item; the nodes.
     */
    public List<com.lorlator.appl.transcript.TranscriptNode> createTranscriptNodes(Connection connection,
            com.lorlator.clock.ClockSource clock, String userId, String courseId, String rootId, String transcriptId) {
        List<com.lorlator.aicc.runtime.data.session.AiccSession> sessions = new java.util.ArrayList<>();
        List<com.lorlator.appl.transcript.TranscriptNode> nodes = new java.util.ArrayList<>();
        for (String nodeId : getPreorderedContentItemIds()) {
            com.lorlator.aicc.runtime.data.session.AiccSession session = com.lorlator.aicc.runtime.data.session.AiccSession
                    .create(courseId, getNode(nodeId).getItemId(), userId, clock);
            sessions.add(session);
            nodes.add(new com.lorlator.appl.transcript.TranscriptNode(session.getSessionId(), nodeId, transcriptId));
        }
        com.lorlator.aicc.runtime.data.session.AiccSession.insertAll(connection, sessions);
        new com.lorlator.appl.transcript.TranscriptItemWriter(connection).insertAll(nodes);
        return nodes;
    }

    /**
     * The stored organization ({@code content_organization_node} table: each activity with its parent and content
     * item, in order); null where it has no activities. Its activities are sequenced by default.
     */
    public static ContentOrganization load(Connection connection, String organizationId) {
        List<String[]> rows = QueryRunner.query("ContentOrganization.load", connection,
            "SELECT node_id, parent_id, item_id FROM content_organization_node WHERE organization_id = ? ORDER BY position",
            rs -> new String[] { rs.getString(1), rs.getString(2), rs.getString(3) }, new StringParam(organizationId));
        if (rows.isEmpty()) {
            return null;
        }
        return new ContentOrganization(buildNode(organizationId, null, rows), false);
    }

    private static ContentOrganizationNode buildNode(String nodeId, String itemId, List<String[]> rows) {
        List<ContentOrganizationNode> children = new java.util.ArrayList<>();
        for (String[] row : rows) {
            if (nodeId.equals(row[1])) {
                children.add(buildNode(row[0], row[2], rows));
            }
        }
        return new ContentOrganizationNode(nodeId, itemId, new com.lorlator.sequencing.rules.NodeSequencing(
            java.util.Collections.emptyList(), java.util.Collections.emptyList(), java.util.Collections.emptyMap(), 0,
            java.math.BigDecimal.ONE), children);
    }

    /** Whether the learners' objectives are shared across the system. */
    public boolean getObjectivesGlobalToSystem() {
        return objectivesGlobalToSystem;
    }

    /** The activities from the root down to the activity (the root not included); empty where there is none. */
    private List<ContentOrganizationNode> pathTo(String nodeId) {
        List<ContentOrganizationNode> path = new java.util.ArrayList<>();
        findPath(root, nodeId, path);
        return path;
    }

    private static boolean findPath(ContentOrganizationNode from, String nodeId, List<ContentOrganizationNode> path) {
        for (ContentOrganizationNode child : from.getChildNodes().nodes) {
            path.add(child);
            if (child.getNodeId().equals(nodeId) || findPath(child, nodeId, path)) {
                return true;
            }
            path.remove(path.size() - 1);
        }
        return false;
    }

    /** The activity; null where there is none. */
    public ContentOrganizationNode getNode(String nodeId) {
        List<ContentOrganizationNode> path = pathTo(nodeId);
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** The parent of the activity: the organization itself for a top activity. */
    public Navigable getDirectParentNode(String nodeId) {
        List<ContentOrganizationNode> path = pathTo(nodeId);
        return path.size() < 2 ? this : path.get(path.size() - 2);
    }

    /** The ids of the activities from the top down to the activity; none for the organization (null). */
    public List<String> getActiveActivities(String nodeId) {
        List<String> ids = new java.util.ArrayList<>();
        if (nodeId != null) {
            for (ContentOrganizationNode node : pathTo(nodeId)) {
                ids.add(node.getNodeId());
            }
        }
        return ids;
    }

    /** The ids of the leaf activities under the activity (all of them for null); the activity's own where it is a leaf. */
    public List<String> getAllLeafNodeIds(String nodeId) {
        List<String> ids = new java.util.ArrayList<>();
        collectLeaves(nodeId == null ? root : getNode(nodeId), ids);
        return ids;
    }

    private static void collectLeaves(ContentOrganizationNode node, List<String> ids) {
        if (node.isLeaf()) {
            ids.add(node.getNodeId());
        }
        for (ContentOrganizationNode child : node.getChildNodes().nodes) {
            collectLeaves(child, ids);
        }
    }

    /** The listed content items of the type. */
    public static List<ListingItem> getListingObj(final Connection cnx, final String itemType) {
        return QueryRunner.query("ContentOrganization.getListingObj", cnx,
            "SELECT id FROM content_item WHERE item_type = ? ORDER BY id",
            rs -> new ListingItem(rs.getString(1)), new StringParam(itemType));
    }

    /** The ids of the organizations of the course's bundle, in all revisions of the course. */
    public static List<String> findOrganizationIdsForAllCourseRevisionsPerBundle(final Connection cnx,
        final String courseId, final String bundleId) {
        return QueryRunner.query("ContentOrganization.findOrganizationIdsForAllCourseRevisionsPerBundle", cnx,
            "SELECT organization_id FROM course_organization WHERE course_id = ? AND bundle_id = ? ORDER BY organization_id",
            rs -> rs.getString(1), new StringParam(courseId), new StringParam(bundleId));
    }
}
