package com.lorlator.aicc.model.navigation.request;

/** A learner's request to move from an activity (node) of a course's organization. */
public class NavigationRequest {

    private final String learnerId;

    private String nodeId;

    public NavigationRequest(String learnerId, String nodeId) {
        this.learnerId = learnerId;
        this.nodeId = nodeId;
    }

    public String getLearnerId() {
        return learnerId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }
}
