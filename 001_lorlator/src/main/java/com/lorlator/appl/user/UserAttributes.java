package com.lorlator.appl.user;

import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.attribute.AttributeDao;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The values of one user attribute extension by key, as stored and as they are to be stored, with the changes asked
 * for (new values by key), the pairs to add and the primary value. A change is applied through {@link AttributeAction}
 * from the pending key and values.
 */
class UserAttributes {

    private final ContextManager context;
    private final int typeId;
    private final String primaryValue;
    private final Map<String, String> changes;
    private final List<Pair<String, String>> addedPairs;
    private final Map<String, String> stored = new LinkedHashMap<String, String>();
    private final Map<String, String> values = new LinkedHashMap<String, String>();
    private final List<String> errors = new ArrayList<String>();
    private String pendingKey;
    private String pendingOld;
    private String pendingNew;

    UserAttributes(final ContextManager context, final int typeId, final String primaryValue, final Map<String, String> changes,
            final List<Pair<String, String>> addedPairs) {
        this.context = context;
        this.typeId = typeId;
        this.primaryValue = primaryValue;
        this.changes = new LinkedHashMap<String, String>(changes);
        this.addedPairs = new ArrayList<Pair<String, String>>(addedPairs);
    }

    int getTypeId() {
        return typeId;
    }

    ContextManager getContext() {
        return context;
    }

    String getPrimaryValue() {
        return primaryValue;
    }

    /** Reads the stored values of the extension. */
    void load(final Connection connection) {
        stored.clear();
        stored.putAll(new AttributeDao(connection).load(typeId));
        values.clear();
        values.putAll(stored);
    }

    /** Keeps the primary value under the lookup key. */
    void qualify(final String lookupKey) {
        values.put(lookupKey, primaryValue);
    }

    String getOldValue(final String key) {
        return stored.get(key);
    }

    String getNewValue(final String key) {
        return changes.get(key);
    }

    void setPending(final String key, final String oldValue, final String newValue) {
        pendingKey = key;
        pendingOld = oldValue;
        pendingNew = newValue;
    }

    /** Replaces the value of the pending key by the pending new value (removes it where there is none). */
    void applyUpdate() {
        if (pendingNew == null) {
            values.remove(pendingKey);
        } else {
            values.put(pendingKey, pendingNew);
        }
    }

    /** Adds the pending pair (key in the old value, text in the new one); a key that is there already is an error. */
    void applyAdd() {
        if (values.containsKey(pendingOld)) {
            errors.add(pendingOld);
        } else {
            values.put(pendingOld, pendingNew);
        }
    }

    /** The pairs (key, text) to add. */
    @SuppressWarnings("rawtypes")
    Collection<Pair> getAddedPairs() {
        return new ArrayList<Pair>(addedPairs);
    }

    Map<String, String> getValues() {
        return values;
    }

    void clearChanges() {
        changes.clear();
        addedPairs.clear();
    }

    /** Whether a change was asked for a key that is not stored (and so was not made). */
    boolean isInvalid() {
        for (final String key : changes.keySet()) {
            if (!stored.containsKey(key)) {
                return true;
            }
        }
        return false;
    }

    boolean hasErrors() {
        return !errors.isEmpty();
    }
}
