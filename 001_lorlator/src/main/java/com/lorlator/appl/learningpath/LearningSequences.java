package com.lorlator.appl.learningpath;

import com.google.common.collect.ImmutableList;
import com.lorlator.appl.course.Prerequisite;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The elements of a learning path level with the prerequisites of each, by learning id. */
public class LearningSequences<T extends LearningPathElement> {

	private final List<T> elements;

	private final Map<String, List<Prerequisite>> prerequisites;

	public LearningSequences(List<T> elements, Map<String, List<Prerequisite>> prerequisites) {
		this.elements = elements;
		this.prerequisites = prerequisites;
	}

	/** The prerequisites of the element with the learning id; empty when it has none. */
	public List<Prerequisite> getPrerequisites(String learningId) {
		List<Prerequisite> list = prerequisites.get(learningId);
		return list == null ? ImmutableList.<Prerequisite> of() : list;
	}

	/** The elements in their order (elements without an order last). */
	public List<T> sort() {
		List<T> sorted = new ArrayList<>(elements);
		sorted.sort(Comparator.comparing(LearningPathElement::getOrder, Comparator.nullsLast(Comparator.naturalOrder())));
		return sorted;
	}

	/** Hands each element to the visitor, in their order. */
	public void accept(LearningPathVisitor visitor) {
		for (T element : sort()) {
			element.accept(visitor);
		}
	}
}
