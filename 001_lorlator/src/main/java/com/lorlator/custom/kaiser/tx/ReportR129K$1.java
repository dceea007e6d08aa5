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

  ReportR129K$1(ReportR129K paramReportR129K, ResourceBundle paramResourceBundle, PdfPTable paramPdfPTable) {
    this.report = paramReportR129K;
    this.bundle = paramResourceBundle;
    this.table = paramPdfPTable;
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
  public void processRow(ResultSet paramResultSet)
    throws SQLException
  {
    Timestamp localTimestamp = ResultReader.getTimestamp(paramResultSet, 2, null);
    String str1 = ResultReader.getString(paramResultSet, 3);
    String str2 = ResultReader.getString(paramResultSet, 4);
    double d = ResultReader.getDouble(paramResultSet, 5, 0.0D);
    if (d <= 0.0D) {
      return;
    }
    String str3 = localTimestamp == null ? this.bundle.getString(NO_DATE_KEY) : ReportR129K.getDateFormat(this.report).format(localTimestamp);
    ReportR129K.addCell(this.report, this.table, str3, 0, 1);
    ReportR129K.addCell(this.report, this.table, str1, 0, 1);
    ReportR129K.addCell(this.report, this.table, str2, 0, 1);
    double d1 = Math.round(d * 1000.0D) / 1000.0D;
    ReportR129K.addCell(this.report, this.table, String.valueOf(d1), 0, 1);
    ReportR129K.setTotal(this.report, ReportR129K.getTotal(this.report) + d1);
  }
}
