/*
 * Table column over course charges that prints each charge's date through EKPDate, using the
 * page's locale and calendar factory. Its header text comes from the page's resource bundle.
 */
package com.lorlator.appl.courselist;

import com.lorlator.dao.appl.charge.CourseCharge;
import com.lorlator.util.EKPDate;
import com.lorlator.view.PageContext;
import com.lorlator.view.component.table.TableColumn;

class EventDateColumn extends TableColumn<CourseCharge> {
  final CourseChartModel owner;
  final PageContext view;
  private static final String headerKey;

  // decodes the bundle key of the column header
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0: mask = 184; break;
        case 1: mask = 126; break;
        case 2: mask = 74; break;
        case 3: mask = 247; break;
        case 4: mask = 5; break;
        case 5: mask = 75; break;
        default: mask = 151; break;
      }
      chars[index] = (char) (chars[index] ^ (35 ^ mask));
      index++;
    } while (index < chars.length);
    headerKey = new String(chars).intern();
  }

  EventDateColumn(CourseChartModel owner, PageContext view) {
    this.owner = owner;
    this.view = view;
  }

  @Override
  protected String getHeader() {
    return this.view.getBundle().getString(headerKey);
  }

  @Override
  protected String formatCell(CourseCharge item) {
    // The extra true argument is what sets this call apart from the period column's showDate call,
    // which passes no such flag.
    return EKPDate.showDate(item.getDate(), true, this.view.getLocale(), this.view.calendarFactory());
  }
}
