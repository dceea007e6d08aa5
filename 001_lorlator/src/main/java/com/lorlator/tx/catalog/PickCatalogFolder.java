/*
 * Builds a catalog tree page for picking folders and sets it as the transaction's view. Only the
 * catalogId and id parameters come from the request; every other page argument is an empty list,
 * map or string, or a fixed flag.
 */
package com.lorlator.tx.catalog;

import java.util.Collections;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.catalog.CatalogItem;
import com.lorlator.appl.learning.LearningEntry;
import com.lorlator.config.CatalogSettings;
import com.lorlator.format.IdFormat2;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.catalogtree.CatalogTreePage;

/**
 * Shows the folder picker of the catalog (parameter {@code catalogId}), with the folders of the request
 * (parameter {@code id}, one or more) checked.
 */
@RequiredPermission(Permission.MODULE_EDITOR)
public class PickCatalogFolder implements Transaction {

	@Override
	public void execute(final TransactionContext context) {
		final String catalogId = context.getStringParameter("catalogId");
		// The same catalogId goes into the CatalogSettings and again as a separate page argument.
		// The id parameter may repeat, and all its values are passed on together as the checked
		// folders.
		context.setView(new CatalogTreePage(Collections.<CatalogItem>emptyList(), context.getParameterValues("id"),
			context.assignmentId().orNull(), new CatalogSettings(catalogId, true, false, false, Collections.<String>emptyList()), false, false,
			"", false, Collections.<LearningEntry>emptyList(), catalogId, "", Collections.<String, String>emptyMap(), IdFormat2.TITLE_FORMAT,
			"", ""));
	}
}
