/*
 * Opens the catalog item edit page for the offering named by the id parameter. If there is no id,
 * or nothing is stored under it, a blank offering is used instead. The page posts back to this
 * transaction.
 */
package com.lorlator.tx.catalog;

import java.util.Collections;

import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.catalog.dynamicattributes.AttributeList;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.appl.permission.AttributePermission;
import com.lorlator.net.NameValuePair;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.catalog.CatalogItemPage;

/** Shows the edit form of the catalog item of the request's id, or of a new item where the id names none. */
@RequiredPermission(Permission.MODULE_EDITOR)
public class EditCatalogItem implements Transaction {

	@Override
	public void execute(final TransactionContext context) {
		final String id = context.getStringParameter("id");
		// Without an id, no lookup runs. A lookup that returns null leads to the same blank item.
		final CourseOffering stored = id == null ? null : CourseOffering.load(context.getConnection(), id);
		final CourseOffering item = stored != null ? stored : new CourseOffering(null, "", "");
		// The page title is the item's title, which is empty for a new item. Every attribute,
		// permission, language and option collection is passed empty.
		context.setView(new CatalogItemPage(item.getTitle(), item, context.getTransactionUrl("EditCatalogItem"), "", true,
			new AttributeList(Collections.<DynamicAttribute>emptyList()), "", 0, true,
			Collections.<String, AttributePermission>emptyMap(), Collections.<String, String>emptyMap(),
			Collections.<SystemLanguage>emptyList(), Collections.<NameValuePair>emptyList(), Collections.<String>emptySet(),
			Collections.<String>emptySet(), Collections.<String>emptySet()));
	}
}
