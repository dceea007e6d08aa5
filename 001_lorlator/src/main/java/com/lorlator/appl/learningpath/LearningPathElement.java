package com.lorlator.appl.learningpath;

/** An element of a learning path: a module, or a node holding modules. */
public interface LearningPathElement {

	String getLearningId();

	String getTitle();

	String getDescription();

	/** The element's place among its siblings. */
	Integer getOrder();

	void accept(LearningPathVisitor visitor);
}
