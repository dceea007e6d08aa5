package com.lorlator.appl.catalog.dynamicattributes;

import java.sql.Connection;

/** Where the stored values of an object's dynamic attributes come from. */
public interface AttributeSource {

    /** Loads what getSource needs. */
    void prepare(Connection connection);

    /** The stored value of the attribute. */
    AttributeValue getSource(String attributeId);
}
