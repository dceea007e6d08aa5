/*
 * Table column over course charges that shows the amount when it is positive and otherwise the
 * units, each through its own DecimalFormat. Its header text comes from the page's resource
 * bundle.
 */
package com.lorlator.appl.courselist;

import com.lorlator.dao.appl.charge.CourseCharge;
import com.lorlator.view.PageContext;
import com.lorlator.view.component.table.TableColumn;

import java.math.BigDecimal;
import java.text.DecimalFormat;

class ValueColumn extends TableColumn<CourseCharge> {
  final CourseChartModel owner;
  final PageContext view;
  final DecimalFormat positiveFormat;
  final DecimalFormat fallbackFormat;
  private static final String headerKey;

  // decodes the bundle key of the column header
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0: mask = 226; break;
        case 1: mask = 81; break;
        case 2: mask = 131; break;
        case 3: mask = 94; break;
        case 4: mask = 172; break;
        case 5: mask = 186; break;
        default: mask = 193; break;
      }
      chars[index] = (char) (chars[index] ^ (168 ^ mask));
      index++;
    } while (index < chars.length);
    headerKey = new String(chars).intern();
  }

  ValueColumn(CourseChartModel owner, PageContext view, DecimalFormat positiveFormat, DecimalFormat fallbackFormat) {
    this.owner = owner;
    this.view = view;
    this.positiveFormat = positiveFormat;
    this.fallbackFormat = fallbackFormat;
  }

  @Override
  protected String getHeader() {
    return this.view.getBundle().getString(headerKey);
  }

  @Override
  protected String formatCell(CourseCharge item) {
    // A zero or negative amount falls through to the units; for example, an amount of 0 with 3
    // units prints 3 in the fallback format. The amount must not be null, since compareTo is
    // called on it.
    if (item.getAmount().compareTo(BigDecimal.ZERO) > 0) {
      return this.positiveFormat.format(item.getAmount());
    }
    return this.fallbackFormat.format(item.getUnits());
  }
}
