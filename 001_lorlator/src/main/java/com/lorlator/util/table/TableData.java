package com.lorlator.util.table;

import java.util.List;

/**
 * A table: the header cells (null when there is no header) and the rows of cells.
 */
public class TableData {

  public final List<?> header;
  public final List<? extends List<?>> rows;

  public TableData(List<?> header, List<? extends List<?>> rows) {
    this.header = header;
    this.rows = rows;
  }
}
