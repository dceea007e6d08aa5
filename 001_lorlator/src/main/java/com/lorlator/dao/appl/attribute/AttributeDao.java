/*
 * Reads and replaces the key/value pairs stored for one attribute extension type, selected by type
 * id, on the held connection.
 */
package com.lorlator.dao.appl.attribute;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.Map;

/** The values of the user attribute extensions, by key ({@code attribute_extension_value} table). */
public final class AttributeDao {

    private final Connection cnx;

    public AttributeDao(final Connection cnx) {
        this.cnx = cnx;
    }

    /** The extension's values by key, in the order of their keys. */
    public Map<String, String> load(final int typeId) {
        // A LinkedHashMap keeps the rows in the query's value_key order; should a key repeat, put
        // keeps the later row's value.
        final Map<String, String> values = new LinkedHashMap<String, String>();
        QueryRunner.run("AttributeDao.load", cnx,
                "SELECT value_key, value_text FROM attribute_extension_value WHERE type_id = ? ORDER BY value_key",
                rs -> {
                    values.put(rs.getString(1), rs.getString(2));
                }, new IntParam(typeId));
        return values;
    }

    /** Replaces the extension's values by these. */
    public void save(final int typeId, final Map<String, String> values) {
        // The type's rows are all deleted before the inserts, so keys absent from the map are
        // dropped and no old row stays beside a new one; an empty map just clears the type.
        QueryRunner.executeUpdate("AttributeDao.save", cnx, "DELETE FROM attribute_extension_value WHERE type_id = ?",
                new IntParam(typeId));
        for (final Map.Entry<String, String> value : values.entrySet()) {
            QueryRunner.executeUpdate("AttributeDao.save", cnx,
                    "INSERT INTO attribute_extension_value (type_id, value_key, value_text) VALUES (?, ?, ?)",
                    new IntParam(typeId), new StringParam(value.getKey()), new StringParam(value.getValue()));
        }
    }
}
