package com.lorlator.custom.kaiser.tx;

import com.lowagie.text.pdf.PdfPTable;
import com.lorlator.clock.ResultReader;
import com.lorlator.clock.RowProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ResourceBundle;

class ReportR129K$1
  implements RowProcessor
{
  final ResourceBundle bundle;
  final PdfPTable table;
  final ReportR129K report;

  ReportR129K$1(ReportR129K report, ResourceBundle bundle, PdfPTable table) {
    this.report = report;
    this.bundle = bundle;
    this.table = table;
  }
  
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
    Timestamp entryDate = ResultReader.getTimestamp(rs, 2, null);
    String title = ResultReader.getString(rs, 3);
    String code = ResultReader.getString(rs, 4);
    double hours = ResultReader.getDouble(rs, 5, 0.0D);
    if (hours <= 0.0D) {
      return;
    }
    String dateText = entryDate == null ? this.bundle.getString(NO_DATE_KEY) : ReportR129K.getDateFormat(this.report).format(entryDate);
    ReportR129K.addCell(this.report, this.table, dateText, 0, 1);
    ReportR129K.addCell(this.report, this.table, title, 0, 1);
    ReportR129K.addCell(this.report, this.table, code, 0, 1);
    double roundedHours = Math.round(hours * 1000.0D) / 1000.0D;
    ReportR129K.addCell(this.report, this.table, String.valueOf(roundedHours), 0, 1);
    ReportR129K.setTotal(this.report, ReportR129K.getTotal(this.report) + roundedHours);
  }
}
