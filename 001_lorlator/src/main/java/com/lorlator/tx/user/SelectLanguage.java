package com.lorlator.tx.user;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.options.SelectOption;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A drop-down of the system's languages under their names in the user's language, built by
 * {@link SelectOption#buildSelect}: named by the parameter {@code name}, with the language {@code selected} chosen.
 */
@RequiredPermission(Permission.USER_PREFERENCES)
public class SelectLanguage implements Transaction {

	@Override
	public void execute(TransactionContext context) {
		List<SelectOption> options = new ArrayList<SelectOption>();
		for (Map.Entry<String, String> language : context.getContextManager().getCaches().getLanguageCache().getEntries().entrySet())
			options.add(new SelectOption(language.getKey(), language.getKey(), language.getValue()));
		context.getPageBuffer().append(SelectOption.buildSelect(context.getLocale(), options, context.getStringParameter("selected"),
				context.getStringParameter("name")).toString());
	}
}
