package com.lorlator.view;

import org.apache.ecs.html.Div;

/**
 * The blocks of the pages' grid layout: a container of a number of columns, a block as wide as a number of columns,
 * and the block that ends a row of blocks.
 */
public final class DivFactory {

	private DivFactory() {
	}

	public static Div create(int columns) {
		return styled("container_" + columns);
	}

	public static Div createColumn(int columns) {
		return styled("grid_" + columns);
	}

	public static Div clear() {
		return styled("clear");
	}

	private static Div styled(String cssClass) {
		Div div = new Div();
		div.setClass(cssClass);
		return div;
	}
}
