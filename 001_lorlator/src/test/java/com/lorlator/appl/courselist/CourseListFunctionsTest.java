/*
 * Exercises the course list helpers on hand-built CourseEntry objects. Two functions read the code
 * and the title through a CatalogItem, a predicate filters on course status, and a comparator
 * orders titles with the collation of the request's locale.
 */
package com.lorlator.appl.courselist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Lists;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.course.CourseSortOrder;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.custom.catalog.course.item.CatalogItem;
import com.lorlator.txserver.TransactionContextImpl;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class CourseListFunctionsTest {

  /**
   * Sets the code field directly and the rest through setters; entries built with a null status
   * are only used where the order is by title.
   */
  private static CourseEntry entry(String code, String title, CourseStatus status) {
    CourseEntry entry = new CourseEntry();
    entry.code = code;
    entry.setTitle(title);
    entry.setStatus(status);
    return entry;
  }

  @Test
  public void itemFunctionsGiveTheCourseCodeAndTitle() {
    CatalogItem item = new CatalogItem(entry("C-1", "Safety", CourseStatus.IN_PROCESS));
    assertEquals("C-1", new ItemCodeFunction(new CourseItemSource()).apply(item));
    assertEquals("Safety", new ItemTitleFunction(new CourseItemSource()).apply(item));
  }

  @Test
  public void activePredicateKeepsOnlyCoursesUnderWay() {
    ActiveCoursePredicate active = new ActiveCoursePredicate(new CourseFilterHolder());
    // Only three statuses are checked: not started passes, while completed and cancelled do not.
    assertTrue(active.apply(entry("a", "A", CourseStatus.NOT_STARTED)));
    assertFalse(active.apply(entry("b", "B", CourseStatus.COMPLETED)));
    assertFalse(active.apply(entry("c", "C", CourseStatus.CANCELLED)));
  }

  @Test
  public void comparatorSortsTitlesInTheAlphabetOfTheUsersLocale() {
    // The proxy request answers getLocale with Swedish and returns null for every other method, so
    // the comparator can only get its locale from here, through the context.
    HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {HttpServletRequest.class},
        (proxy, method, args) -> "getLocale".equals(method.getName()) ? new Locale("sv") : null);
    TransactionContextImpl context = new TransactionContextImpl(null, request, null, null, null);
    List<CourseEntry> entries = Lists.newArrayList(entry("1", "Ö", null), entry("2", "Z", null), entry("3", "A", null));
    entries.sort(new CourseComparator(new CourseOrderer(), CourseSortOrder.TITLE, context));
    // Swedish collation files Ö after Z, whereas a locale that sorts Ö with O, such as German,
    // would place it between A and Z.
    assertEquals(Arrays.asList("A", "Z", "Ö"), Lists.transform(entries, CourseEntry::getTitle));
  }
}
