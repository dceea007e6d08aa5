/*
 * Sorts HTML options alphabetically by their label attribute, ignoring case. An option with no
 * label attribute sorts as if its label were empty, so unlabelled options come first.
 */
package com.lorlator.view.workflow;

import java.util.Comparator;

import org.apache.ecs.html.Option;

/** Orders options by their labels, ignoring case. */
final class OptionComparator implements Comparator<Option> {

	@Override
	public int compare(final Option first, final Option second) {
		return String.CASE_INSENSITIVE_ORDER.compare(label(first), label(second));
	}

	private static String label(final Option option) {
		final String label = option.getAttribute("label");
		return label == null ? "" : label;
	}
}
