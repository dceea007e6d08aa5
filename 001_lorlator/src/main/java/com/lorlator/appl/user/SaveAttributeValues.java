package com.lorlator.appl.user;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores the values of the user attribute extension {@code typeId} through {@link AttributeSyncTask}: the new value of
 * each key from the parameter {@code value_<key>}, the pairs to add from {@code addKey}/{@code addText} (in the same
 * order) and the primary value from {@code primary}.
 */
@RequiredPermission(Permission.USER_MANAGER)
public class SaveAttributeValues implements Transaction {

    private static final String VALUE_PREFIX = "value_";

    @Override
    public void execute(TransactionContext context) throws Exception {
        Map<String, String> changes = new LinkedHashMap<String, String>();
        for (String name : Collections.list(context.getParameterNames())) {
            if (name.startsWith(VALUE_PREFIX))
                changes.put(name.substring(VALUE_PREFIX.length()), context.getStringParameter(name));
        }
        String[] keys = context.getUtf8ParameterValues("addKey");
        String[] texts = context.getUtf8ParameterValues("addText");
        List<Pair<String, String>> added = new ArrayList<Pair<String, String>>();
        for (int i = 0; keys != null && texts != null && i < Math.min(keys.length, texts.length); i++)
            added.add(Pair.of(keys[i], texts[i]));
        UserAttributes attributes = new UserAttributes(context.getContextManager(), context.getIntParameter("typeId"),
                context.getStringParameter("primary"), changes, added);
        new AttributeSyncTask(new SessionManager(), attributes, context.getContextManager()).perform(context.getConnection());
    }
}
