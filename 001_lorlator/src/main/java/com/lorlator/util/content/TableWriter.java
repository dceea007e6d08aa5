package com.lorlator.util.content;

import java.io.IOException;
import java.io.Writer;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Writes table rows as lines of separated cells: tab-separated text, or CSV with cells quoted where needed
 * (or always). Numbers are formatted for the locale when one is given; null cells are written as the null
 * text.
 */
final class TableWriter {

  private final Writer out;
  private final String separator;
  private final boolean quoteAll;
  private final NumberFormat numbers;
  private final String nullText;
  private final boolean csv;

  /** Tab-separated text. */
  TableWriter(Writer out, Locale locale) {
    this(out, null, false, locale, "", false, false);
  }

  /**
   * @param separator the cell separator; null for the default ("," in CSV, tab in text)
   * @param byteOrderMark whether a byte order mark starts the output
   */
  TableWriter(Writer out, String separator, boolean quoteAll, Locale locale, String nullText,
      boolean byteOrderMark, boolean csv) {
    this.out = out;
    this.separator = separator != null ? separator : csv ? "," : "\t";
    this.quoteAll = quoteAll;
    this.numbers = locale == null ? null : NumberFormat.getInstance(locale);
    this.nullText = nullText;
    this.csv = csv;
    if (byteOrderMark) {
      try {
        out.write('\ufeff');
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  void writeRow(List<?> cells) throws IOException {
    for (int i = 0; i < cells.size(); i++) {
      if (i > 0) {
        out.write(separator);
      }
      out.write(cell(cells.get(i)));
    }
    out.write("\r\n");
  }

  private String cell(Object value) {
    final String text = value == null ? nullText
        : value instanceof Number && numbers != null ? numbers.format(value) : value.toString();
    if (!csv) {
      return text.replace('\t', ' ').replace('\r', ' ').replace('\n', ' ');
    }
    if (quoteAll || text.contains(separator) || text.contains("\"") || text.contains("\n") || text.contains("\r")) {
      return '"' + text.replace("\"", "\"\"") + '"';
    }
    return text;
  }
}
