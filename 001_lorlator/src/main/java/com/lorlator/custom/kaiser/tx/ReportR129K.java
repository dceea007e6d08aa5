/*
 * Renders the signed-in user's hours as a four-column PDF table. printDocument sets the date
 * format, runs the query for the assignment id, and lets HoursRowProcessor add one row of cells
 * per result row. The processor reads the date format and adds to the running total through the
 * static accessors, so printDocument must set dateFormat before the query and add the total cell
 * after it. The total goes into a last right-aligned cell spanning all four columns.
 */
package com.lorlator.custom.kaiser.tx;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.clock.ResultReader;
import com.lorlator.clock.RowProcessor;
import com.lorlator.transaction.PdfTransaction;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.TransactionContext;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ResourceBundle;

/**
 * Kaiser report R129K: the signed-in user's hours ({@code kaiser_hours} table) as a PDF table of date, title, code
 * and hours, which its row processor fills, with the total of the hours below it.
 */
@RequiredPermission(Permission.RECORDS_TRANSCRIPT)
public class ReportR129K extends PdfTransaction {

  /**
   * The medium date style of the request's locale, set on each call before any row is processed.
   */
  private DateFormat dateFormat;

  /**
   * The sum of the rounded hours of the rows shown; it grows with each row the processor adds.
   */
  private double total;

  @Override
  protected void printDocument(TransactionContext context, Document document) throws DocumentException {
    dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, context.getLocale());
    // The four columns match the four cells that each row adds, so the cells line up as date,
    // title, code and hours.
    PdfPTable table = new PdfPTable(4);
    QueryRunner.queryEach("ReportR129K.printDocument", context.getConnection(),
        "SELECT user_id, entry_date, title, code, hours FROM kaiser_hours WHERE user_id = ? ORDER BY entry_date",
        new HoursRowProcessor(this, context.getBundle(), table), new StringParam(context.assignmentId().get()));
    // Spanning all four columns gives the total a row of its own below the data.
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

  /** Adds a row of the query to the table: date, title, code and hours, rounded to three places; rows without hours are left out. */
  private static final class HoursRowProcessor
    implements RowProcessor
  {
    final ResourceBundle bundle;
    final PdfPTable table;
    final ReportR129K report;

    HoursRowProcessor(ReportR129K report, ResourceBundle bundle, PdfPTable table) {
      this.report = report;
      this.bundle = bundle;
      this.table = table;
    }
  
    /**
     * Looked up in the bundle for rows whose entry date is null.
     */
    private static final String NO_DATE_KEY;

    // resource key for rows without a date, stored encoded
    static {
      char[] chars = "".toCharArray();
      int i = 0;
      do {
        int key;
        switch (i % 7) {
          case 0:
            key = 140;
            break;
          case 1:
            key = 57;
            break;
          case 2:
            key = 139;
            break;
          case 3:
            key = 247;
            break;
          case 4:
            key = 61;
            break;
          case 5:
            key = 76;
            break;
          default:
            key = 227;
            break;
        }
        chars[i] = (char) (chars[i] ^ (129 ^ key));
        i++;
      } while (i < chars.length);
      NO_DATE_KEY = new String(chars).intern();
    }
  
    @Override
    public void processRow(ResultSet rs)
      throws SQLException
    {
      // Column 1, user_id, is not read here.
      Timestamp entryDate = ResultReader.getTimestamp(rs, 2, null);
      String title = ResultReader.getString(rs, 3);
      String code = ResultReader.getString(rs, 4);
      double hours = ResultReader.getDouble(rs, 5, 0.0D);
      // Rows with zero or negative hours, including hours read with the 0.0 default, add no cells
      // and nothing to the total.
      if (hours <= 0.0D) {
        return;
      }
      String dateText = entryDate == null ? this.bundle.getString(NO_DATE_KEY) : ReportR129K.getDateFormat(this.report).format(entryDate);
      ReportR129K.addCell(this.report, this.table, dateText, Element.ALIGN_LEFT, 1);
      ReportR129K.addCell(this.report, this.table, title, Element.ALIGN_LEFT, 1);
      ReportR129K.addCell(this.report, this.table, code, Element.ALIGN_LEFT, 1);
      // Rounds to three places: 1.23456 gives Math.round(1234.56) = 1235, then 1.235; the rounded
      // value, not the raw one, is shown and added to the total.
      double roundedHours = Math.round(hours * 1000.0D) / 1000.0D;
      ReportR129K.addCell(this.report, this.table, String.valueOf(roundedHours), Element.ALIGN_LEFT, 1);
      ReportR129K.setTotal(this.report, ReportR129K.getTotal(this.report) + roundedHours);
    }
  }
}
