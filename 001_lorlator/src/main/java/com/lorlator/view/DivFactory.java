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

	/** The same as {@link #create(int)}, under the name that the appraisal pages call. */
	public static Div grid(int columns) {
		return create(columns);
	}

	/** The same as {@link #createColumn(int)}, under the name that the appraisal pages call. */
	public static Div column(int columns) {
		return createColumn(columns);
	}

	/** The same as {@link #createColumn(int)}, for a block of fields. */
	public static Div box(int columns) {
		return createColumn(columns);
	}

	/** The same as {@link #createColumn(int)}, for a cell of a row of fields. */
	public static Div cell(int columns) {
		return createColumn(columns);
	}

	/** The same as {@link #clear()}, under the name that the appraisal pages call. */
	public static Div clearDiv() {
		return clear();
	}

	/** A block as wide as the columns, of the style class too. */
	public static Div styledColumn(int columns, String cssClass) {
		return styled("grid_" + columns + " " + cssClass);
	}

	public static Div styledBox(int columns, String cssClass) {
		return styledColumn(columns, cssClass);
	}

	public static Div styledCell(int columns, String cssClass) {
		return styledColumn(columns, cssClass);
	}

	private static Div styled(String cssClass) {
		Div div = new Div();
		div.setClass(cssClass);
		return div;
	}
}
