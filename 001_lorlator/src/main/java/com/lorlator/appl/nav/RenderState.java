package com.lorlator.appl.nav;

import com.lorlator.ad.Node;
import com.lorlator.appl.enrollment.CourseSession;
import com.lorlator.appl.enrollment.ObjectContainer;

import java.sql.Timestamp;

/**
 * How the catalog viewer shows an entry: whether it is open for enrollment, opened in a new window and expanded, and
 * the number of seats left (9999 where the seats are not counted).
 */
public final class RenderState {

	/** The seat count of an item that does not count its seats. */
	static final int UNLIMITED = 9999;

	private final boolean open;

	private final boolean expanded;

	private final int count;

	private boolean newWindow;

	/**
	 * The state of a session and its rows: expanded where it has rows below it or details are shown. The preview
	 * flag, enrollment settings, time, loader and small flag are not read; a session does not count its seats.
	 */
	public RenderState(final boolean preview, final ObjectContainer.EnrollmentSettings settings, final CourseSession session,
			final Node<CourseRow> row, final Timestamp now, final boolean open, final CatalogLoader loader, final boolean detail,
			final boolean small) {
		this.open = open;
		this.expanded = detail || !row.children.isEmpty();
		this.count = session.getCapacity() > 0 ? session.getCapacity() : UNLIMITED;
	}

	/** The state of a term: expanded where it is to be shown, with its seats left. The time and detail flag are not read. */
	public RenderState(final CourseTerm term, final Timestamp now, final boolean open, final boolean detail,
			final CatalogLoader loader, final boolean show) {
		this.open = open;
		this.expanded = show;
		this.count = term.getCapacity() > 0 ? term.countSeats(loader) : UNLIMITED;
	}

	public boolean isOpen() {
		return open;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public int getCount() {
		return count;
	}

	public boolean isNewWindow() {
		return newWindow;
	}

	public void setNewWindow(final boolean newWindow) {
		this.newWindow = newWindow;
	}
}
