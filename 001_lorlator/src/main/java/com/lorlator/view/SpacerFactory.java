package com.lorlator.view;

import org.apache.ecs.Element;
import org.apache.ecs.StringElement;

/** The separator between the items of a list written on one line. */
public final class SpacerFactory {

	private SpacerFactory() {
	}

	public static Element create() {
		return new StringElement(", ");
	}
}
