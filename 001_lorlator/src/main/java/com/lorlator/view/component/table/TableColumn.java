package com.lorlator.view.component.table;

/**
 * A column of a table model: its header text and the text of its cell for each row item.
 *
 * @param <T> the type of the row items
 */
public abstract class TableColumn<T> {

  protected abstract String getHeader();

  protected abstract String formatCell(T item);
}
