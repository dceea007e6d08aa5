/*
 * Table column over (date, amount) pairs that prints the date through EKPDate, using the page's
 * locale and calendar factory. Its header text comes from the page's resource bundle.
 */
package com.lorlator.appl.courselist;

import com.lorlator.util.EKPDate;
import com.lorlator.util.Pair;
import com.lorlator.view.PageContext;
import com.lorlator.view.component.table.TableColumn;

import java.math.BigDecimal;
import java.sql.Date;

class PeriodDateColumn extends TableColumn<Pair<Date, BigDecimal>> {
  final StatusChartModel owner;
  final PageContext view;
  private static final String headerKey;

  // decodes the bundle key of the column header
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0: mask = 175; break;
        case 1: mask = 167; break;
        case 2: mask = 226; break;
        case 3: mask = 255; break;
        case 4: mask = 24; break;
        case 5: mask = 245; break;
        default: mask = 60; break;
      }
      chars[index] = (char) (chars[index] ^ (35 ^ mask));
      index++;
    } while (index < chars.length);
    headerKey = new String(chars).intern();
  }

  PeriodDateColumn(StatusChartModel owner, PageContext view) {
    this.owner = owner;
    this.view = view;
  }

  @Override
  protected String getHeader() {
    return this.view.getBundle().getString(headerKey);
  }

  @Override
  protected String formatCell(Pair<Date, BigDecimal> item) {
    // Only the first element of the pair is read here; AmountColumn renders the second element.
    return EKPDate.showDate(item.getFirst(), this.view.getLocale(), this.view.calendarFactory());
  }
}
