package com.lorlator.view.catalogviewer;

import com.google.common.base.Function;
import com.lorlator.ad.Node;
import com.lorlator.appl.enrollment.ChargeLine;
import com.lorlator.appl.manager.OfferingManager;
import com.lorlator.appl.nav.EntryRow;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.tx.instructor.CourseKey;

import java.util.Collections;

/** The row of an item of an instructor's session: the item (under its key), with no rows below it. */
final class ChargeLineRowFunction implements Function<ChargeLine, Node<EntryRow>> {

	/** The manager that found the items; it is not read. */
	ChargeLineRowFunction(final OfferingManager offeringManager) {
	}

	@Override
	public Node<EntryRow> apply(final ChargeLine line) {
		return new Node<EntryRow>(new EntryRow(new CourseKey(line.getItemId(), line.getKey()), NavItem.homeItem),
				Collections.<Node<EntryRow>>emptyList());
	}
}
