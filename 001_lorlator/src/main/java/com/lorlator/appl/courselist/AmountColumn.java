/*
 * Table column over (date, amount) pairs that shows the amount through a DecimalFormat handed in
 * by its status chart model. Its header text comes from the page's resource bundle.
 */
package com.lorlator.appl.courselist;

import com.lorlator.util.Pair;
import com.lorlator.view.PageContext;
import com.lorlator.view.component.table.TableColumn;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.DecimalFormat;

class AmountColumn extends TableColumn<Pair<Date, BigDecimal>> {
  final StatusChartModel owner;
  final PageContext view;
  final DecimalFormat format;
  private static final String headerKey;

  // decodes the bundle key of the column header
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0: mask = 226; break;
        case 1: mask = 87; break;
        case 2: mask = 192; break;
        case 3: mask = 183; break;
        case 4: mask = 35; break;
        case 5: mask = 207; break;
        default: mask = 50; break;
      }
      chars[index] = (char) (chars[index] ^ (144 ^ mask));
      index++;
    } while (index < chars.length);
    headerKey = new String(chars).intern();
  }

  AmountColumn(StatusChartModel owner, PageContext view, DecimalFormat format) {
    this.owner = owner;
    this.view = view;
    this.format = format;
  }

  @Override
  protected String getHeader() {
    // The header is looked up each time it is rendered, so it follows the bundle of the page that
    // is showing the column.
    return this.view.getBundle().getString(headerKey);
  }

  @Override
  protected String formatCell(Pair<Date, BigDecimal> item) {
    // A missing amount is shown as zero in the same format rather than as a blank cell. For
    // example, a pair with a null second value prints 0.00 when the format keeps two fraction
    // digits.
    if (item.getSecond() == null)
      return this.format.format(BigDecimal.ZERO);
    return this.format.format(item.getSecond());
  }
}
