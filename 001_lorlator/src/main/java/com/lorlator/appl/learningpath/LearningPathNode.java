package com.lorlator.appl.learningpath;

/** A node of a learning path: its learning id, title and node type. */
public abstract class LearningPathNode implements LearningPathElement {

	protected final String learningId;

	protected final String title;

	protected final String nodeType;

	protected LearningPathNode(String learningId, String title, String nodeType) {
		this.learningId = learningId;
		this.title = title;
		this.nodeType = nodeType;
	}

	@Override
	public String getLearningId() {
		return learningId;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public String getNodeType() {
		return nodeType;
	}
}
