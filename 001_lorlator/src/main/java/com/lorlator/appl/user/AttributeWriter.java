package com.lorlator.appl.user;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;

/** Marks the primary value of a user attribute extension. */
final class AttributeWriter {

    private AttributeWriter() {
    }

    /** Makes the value of the key the extension's primary one, where the site defines the extension. */
    static void write(final Connection connection, final int typeId, final String primaryKey, final AttributeRegistry config) {
        if (config.getDefinitions().containsKey(typeId)) {
            QueryRunner.executeUpdate("AttributeWriter.write", connection,
                    "UPDATE attribute_extension_value SET is_primary = (value_key = ?) WHERE type_id = ?",
                    new StringParam(primaryKey), new IntParam(typeId));
        }
    }
}
