/*
 * Narrows the base viewer's details to one block holding just the entry's section of enrollment
 * options; the constructor hands every argument unchanged to the base class, which renders the
 * rest of the entry.
 */
package com.lorlator.view.catalogviewer;

import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.nav.CatalogLoader;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.format.IdFormat2;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.ecs.html.Div;

/** The catalog viewer whose entries show, below their details, the enrollment options of their section. */
public class CatalogViewer extends CatalogViewerBase {

	public CatalogViewer(ContextManager context, Connection connection, ResourceBundle bundle, boolean previewMode,
			boolean selfEnrollMode, String sessionKey, String reviewType, Map<String, String> replacements, Assignment user,
			boolean showDetails, boolean allowEdit, boolean compactView, int pageSize, IdFormat2 contentFormatter,
			CatalogLoader pageOptions) {
		super(context, connection, bundle, previewMode, selfEnrollMode, sessionKey, reviewType, replacements, user, showDetails,
				allowEdit, compactView, pageSize, contentFormatter, pageOptions);
	}

	/** The entry's enrollment options; the image flag and seat count are not read. */
	@Override
	protected Div renderDetails(PageContext page, CourseOffering offering, CatalogLookup lookup, boolean allowEnrollsFlag,
			boolean allowWithdrawalFlag, boolean openFlag, boolean restrictedFlag, boolean pendingFlag, boolean hideImageFlag,
			int countFlag, String appCode) {
		// The section markup comes from the inherited renderSection, given the offering, lookup,
		// the enrollment and withdrawal flags, the open, restricted and pending flags and the app
		// code; wrapping it in a fresh div matches the return type of the overridden method.
		Div details = new Div();
		details.addElement(renderSection(page, offering, lookup, allowEnrollsFlag, allowWithdrawalFlag, openFlag, restrictedFlag,
				pendingFlag, appCode));
		return details;
	}
}
