package com.lorlator.view.catalogviewer;

import com.google.common.base.Function;
import com.lorlator.ad.Node;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.enrollment.ChargeLine;
import com.lorlator.appl.nav.AllocationFactory;
import com.lorlator.appl.nav.CourseRow;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;

import java.sql.Connection;
import java.util.Collections;
import java.util.Map;

/**
 * The row of an item of a session: the item's course (from the courses given, else read) with no item of its own
 * and no rows below it. The self-enroll flag and the user's session are not read.
 */
final class CourseRowFunction implements Function<ChargeLine, Node<CourseRow>> {

	private final Connection connection;

	private final ContextManager context;

	private final Map<String, CourseOffering> offerings;

	private final AllocationFactory factory;

	CourseRowFunction(final boolean selfEnrollMode, final UserSession userSession, final Connection connection,
			final ContextManager context, final Map<String, CourseOffering> offerings, final AllocationFactory factory) {
		this.connection = connection;
		this.context = context;
		this.offerings = offerings;
		this.factory = factory;
	}

	@Override
	public Node<CourseRow> apply(final ChargeLine line) {
		final CourseOffering offering = offerings != null && offerings.containsKey(line.getItemId())
				? offerings.get(line.getItemId()) : CourseOffering.load(connection, line.getItemId());
		final CourseRow row = new CourseRow(null, null, offering);
		row.load(context, connection, factory);
		return new Node<CourseRow>(row, Collections.<Node<CourseRow>>emptyList());
	}
}
