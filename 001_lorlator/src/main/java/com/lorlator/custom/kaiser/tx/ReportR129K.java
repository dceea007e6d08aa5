package com.lorlator.custom.kaiser.tx;

import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.text.DateFormat;

/**
 * Kaiser report R129K: the hours table that its row processor fills, with the date format of its rows
 * and the running total of hours.
 */
class ReportR129K {

  private final DateFormat dateFormat;

  private double total;

  ReportR129K(DateFormat dateFormat) {
    this.dateFormat = dateFormat;
  }

  static DateFormat getDateFormat(ReportR129K report) {
    return report.dateFormat;
  }

  /** Adds a cell of text with the given horizontal alignment and column span. */
  static void addCell(ReportR129K report, PdfPTable table, String text, int alignment, int colspan) {
    PdfPCell cell = new PdfPCell(new Phrase(text));
    cell.setHorizontalAlignment(alignment);
    cell.setColspan(colspan);
    table.addCell(cell);
  }

  static double getTotal(ReportR129K report) {
    return report.total;
  }

  static void setTotal(ReportR129K report, double total) {
    report.total = total;
  }
}
