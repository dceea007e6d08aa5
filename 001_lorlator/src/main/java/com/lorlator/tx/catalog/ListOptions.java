package com.lorlator.tx.catalog;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.appl.catalog.lists.NameValueListBuilder;
import com.lorlator.net.NameValuePair;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.helper.OptionWriter;

import java.util.Collection;

/**
 * The options of a select list, as {@code <option>} elements, by the parameter {@code list}: {@code languages}, the
 * system's languages sorted by their names in the user's language; {@code categories} and {@code subjects}, the
 * article categories and catalog subjects that the user is permitted; {@code navItems}, the kinds of item that the
 * user's role may use, named in the user's language; {@code all}, every entry of the catalog.
 */
@RequiredPermission(Permission.HOME_MENU)
public class ListOptions implements Transaction {

	@Override
	public void execute(final TransactionContext context) {
		final NameValueListBuilder builder = new NameValueListBuilder(context.getConnection());
		final ArticleSettings settings = context.getContextManager().getArticleSettings();
		final String list = context.getStringParameter("list");
		final Collection<NameValuePair> options = "languages".equals(list) ? builder.bundleOptions(context.getBundle())
				: "categories".equals(list) ? builder.categoryOptions(settings, context.getPermittedObjectPool())
				: "subjects".equals(list) ? builder.catalogSubjectOptions(settings, context.getPermittedObjectPool())
				: "navItems".equals(list) ? builder.localizedOptions(context.getContextManager(), context.getLocale())
				: builder.allOptions(settings, context.getPermittedObjectPool());
		final StringBuilder page = context.getPageBuffer();
		for (final NameValuePair option : options) {
			OptionWriter.append(page, option.name, option.value);
		}
	}
}
