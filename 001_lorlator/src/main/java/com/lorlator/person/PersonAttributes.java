/*
 * Loads a user's many-valued attributes with one user_attribute query per PersonAttribute
 * constant, keyed by the constant's name, and keeps them in memory for reading.
 */
package com.lorlator.person;

import java.sql.Connection;
import java.util.LinkedHashSet;
import java.util.Set;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.SetMultimap;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.RowProcessor;

/**
 * The values of a person's many-valued attributes ({@code user_attribute} rows whose attribute id is the
 * attribute's name).
 */
public class PersonAttributes {

    /**
     * A LinkedHashMultimap keeps values in row order and holds a repeated value once per
     * attribute.
     */
    private final SetMultimap<PersonAttribute, String> values = LinkedHashMultimap.create();

    public static PersonAttributes load(Connection connection, String userId) {
        final PersonAttributes attributes = new PersonAttributes();
        for (final PersonAttribute attribute : PersonAttribute.values()) {
            QueryRunner.run("PersonAttributes.load", connection,
                    "SELECT attribute_value FROM user_attribute WHERE user_id = ? AND attribute_id = ?",
                    (RowProcessor) rs -> attributes.values.put(attribute, rs.getString(1)), new StringParam(userId),
                    new StringParam(attribute.name()));
        }
        return attributes;
    }

    public Set<String> getValues(PersonAttribute attribute) {
        // Returns a copy, so changes by the caller do not reach this object; an attribute with no
        // rows gives an empty set.
        return new LinkedHashSet<String>(values.get(attribute));
    }
}
