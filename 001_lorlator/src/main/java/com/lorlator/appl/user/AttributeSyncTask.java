/*
 * Synchronises one user's attribute set over a supplied database connection. perform loads the
 * stored attributes, handles the primary value, stages and applies an UPDATE for each defined
 * field that has an old value and an ADD for each added pair, then saves the values and clears the
 * changes. A null result from Assignment.getPageContexts() limits each of those loops to its first
 * entry. The attributes object is the shared state every step reads and mutates, so the order of
 * steps matters.
 */
package com.lorlator.appl.user;

import com.lorlator.clock.ConnectionTask;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.attribute.AttributeDao;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.util.Iterator;
import java.util.Map;

class AttributeSyncTask implements ConnectionTask<Void> {

    AttributeSyncTask(SessionManager session, UserAttributes attributes, ContextManager context) {
        this.session = session;
        this.attributes = attributes;
        this.context = context;
    }

    @Override
	public Void perform(Connection connection) throws Exception {
        PageContext[] pageContexts = Assignment.getPageContexts();
        int typeId = attributes.getTypeId();
        // The definition for this type id supplies the field keys that the update loop walks.
        AttributeDefinition def = context.getSite().getAttributeConfig().getDefinitions().get(typeId);
        Map<String, String> fields = def.getFields();
        // Loading must come before any reads, so that the old and new values reflect what is
        // stored.
        attributes.load(connection);
        // write the primary value if present, otherwise qualify with the lookup key
        if (!Validate.isNull(attributes.getPrimaryValue())) {
            AttributeWriter.write(connection, attributes.getTypeId(), attributes.getPrimaryValue(), 
                    attributes.getContext().getSite().getAttributeConfig());
            // Qualification with lookupKey happens in every case except when a primary value was
            // written and page contexts exist.
            if (pageContexts == null) {
                attributes.qualify(lookupKey);
            }
        } else {
            attributes.qualify(lookupKey);
        }
        Iterator<String> keys = fields.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            String oldValue = attributes.getOldValue(key);
            String newValue = attributes.getNewValue(key);
            // Only keys with a stored old value get an UPDATE; keys with no old value are skipped
            // silently.
            if (oldValue != null) {
                attributes.setPending(key, oldValue, newValue);
                AttributeAction.UPDATE.apply(attributes);
            }
            if (pageContexts == null) {
                break;
            }
        }
        Iterator<Pair> pairs = attributes.getAddedPairs().iterator();
        while (pairs.hasNext()) {
            Pair pair = pairs.next();
            // Added pairs are staged with a null key, taking their first and second elements as
            // the values.
            attributes.setPending(null, (String) pair.first, (String) pair.second);
            AttributeAction.ADD.apply(attributes);
            if (pageContexts == null) { 
                break;
            }
        }
        AttributeDao dao = new AttributeDao(connection);
        // The save runs before clearChanges, so staged changes are persisted before being
        // discarded.
        dao.save(attributes.getTypeId(), attributes.getValues());
        attributes.clearChanges();
        // The save has already happened when this check fails, so the thrown Exception does not
        // undo the write.
        if (!attributes.isInvalid() && !attributes.hasErrors()) {
            return null;
        }
        throw new Exception();
    }

    final SessionManager session;
    final UserAttributes attributes;
    final ContextManager context;

    private static final String lookupKey;

    static {
        String obfuscatedLiteral = "";
        char[] decodedBuffer = obfuscatedLiteral.toCharArray();
        int savedLength = decodedBuffer.length;
        int keyMask = 0x59;
        int index = 0;
        // strings of length 0 or 1 decode their first char before the length check
        boolean advance = savedLength <= 1;
        while (true) {
            if (advance) {
                // Each character is XORed with keyMask combined with one of seven constants chosen
                // by index % 7.
                decodedBuffer[index] ^= (keyMask ^
                    switch (index % 7) {
                    case 0 -> 0x0c4;
                    case 1 -> 0x0e1;
                    case 2 -> 0x0b2;
                    case 3 -> 0x035;
                    case 4 -> 0x0eb;
                    case 5 -> 0x0f4;
                    default -> 0x05a;
                });
                index++;
                advance = false;
            } else if (index >= savedLength) {
                break;
            } else {
                advance = true;
            }
        }
        lookupKey = new String(decodedBuffer).intern();
    }
}
