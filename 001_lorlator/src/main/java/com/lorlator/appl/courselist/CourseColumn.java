/*
 * Table column over course charges that shows each charge's course in the page's title-and-id
 * format. Its header text comes from the page's resource bundle.
 */
package com.lorlator.appl.courselist;

import com.lorlator.dao.appl.charge.CourseCharge;
import com.lorlator.view.PageContext;
import com.lorlator.view.component.table.TableColumn;

class CourseColumn extends TableColumn<CourseCharge> {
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
        case 0: mask = 199; break;
        case 1: mask = 181; break;
        case 2: mask = 108; break;
        case 3: mask = 95; break;
        case 4: mask = 249; break;
        case 5: mask = 9; break;
        default: mask = 36; break;
      }
      chars[index] = (char) (chars[index] ^ (35 ^ mask));
      index++;
    } while (index < chars.length);
    headerKey = new String(chars).intern();
  }

  CourseColumn(CourseChartModel owner, PageContext view) {
    this.owner = owner;
    this.view = view;
  }

  @Override
  protected String getHeader() {
    // The header key is resolved against the bundle of the page that is rendering the column.
    return this.view.getBundle().getString(headerKey);
  }

  @Override
  protected String formatCell(CourseCharge item) {
    // A charge without a course yields an empty cell, so the title-and-id formatter is never
    // handed null.
    if (item.getCourse() == null)
      return "";
    return this.view.getTitleAndIdFormat().format(item.getCourse());
  }
}
