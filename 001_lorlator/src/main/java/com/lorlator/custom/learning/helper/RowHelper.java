package com.lorlator.custom.learning.helper;

import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.course.CourseCache;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.ResourceBundle;

/**
 * Prepares the rows of a learner's course list one at a time: the item shown for an entry (for a shared entry, the
 * entry it is shared from), its course and the course's tooltip.
 */
public class RowHelper {

	private final CourseCache courseCache;

	private CourseEntry item;

	private CourseOffering course;

	private String tooltip;

	public RowHelper(CourseCache courseCache) {
		this.courseCache = courseCache;
	}

	/** Forgets the row prepared last. */
	public void reset() {
		item = null;
		course = null;
		tooltip = null;
	}

	/** Prepares the row of the entry; the course must exist ({@link com.lorlator.error.AppException} where not). */
	public void addRow(CourseEntry entry, Connection c, ContextManager contextManager, ResourceBundle bundle) {
		CourseEntry shown = entry;
		if (entry.getStatus() == CourseStatus.SHARED && entry.getSharedCode() != null) {
			CourseEntry source = courseCache.findEntryByName(c, entry.getSharedCode());
			if (source != null) {
				shown = source;
			}
		}
		shown.editable = CourseStatus.isShowable(shown.getStatus()) && shown.isLocal();
		course = contextManager.getCourseManager().loadCourse(c, shown.getCourseCode());
		tooltip = course.getSummary();
		item = shown;
	}

	/** Whether a row was prepared. */
	public boolean hasRow() {
		return item != null;
	}

	/** The item whose title the row shows. */
	public CourseEntry getTitleRef() {
		return item;
	}

	/** The course the row's actions work on. */
	public CourseOffering getActionRef() {
		return course;
	}

	/** The tooltip of the row's course. */
	public String getTooltipRef() {
		return tooltip;
	}
}
