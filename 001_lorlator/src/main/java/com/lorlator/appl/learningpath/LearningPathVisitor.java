package com.lorlator.appl.learningpath;

/** Walks the elements of a learning path. */
public interface LearningPathVisitor {

	/** Visits the element; false stops the walk into the element's own sub-elements. */
	boolean visit(LearningPathElement element);
}
