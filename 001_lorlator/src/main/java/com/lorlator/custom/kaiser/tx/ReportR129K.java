package com.lorlator.custom.kaiser.tx;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.transaction.PdfTransaction;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.TransactionContext;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.text.DateFormat;

/**
 * Kaiser report R129K: the signed-in user's hours ({@code kaiser_hours} table) as a PDF table of date, title, code
 * and hours, which its row processor fills, with the total of the hours below it.
 */
@RequiredPermission(Permission.RECORDS_TRANSCRIPT)
public class ReportR129K extends PdfTransaction {

  private DateFormat dateFormat;

  private double total;

  @Override
  protected void printDocument(TransactionContext context, Document document) throws DocumentException {
    dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, context.getLocale());
    PdfPTable table = new PdfPTable(4);
    QueryRunner.queryEach("ReportR129K.printDocument", context.getConnection(),
        "SELECT user_id, entry_date, title, code, hours FROM kaiser_hours WHERE user_id = ? ORDER BY entry_date",
        new ReportR129K$1(this, context.getBundle(), table), new StringParam(context.assignmentId().get()));
    addCell(this, table, String.valueOf(total), Element.ALIGN_RIGHT, 4);
    document.add(table);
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
