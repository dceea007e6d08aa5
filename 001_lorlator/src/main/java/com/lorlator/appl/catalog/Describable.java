package com.lorlator.appl.catalog;

import com.lorlator.appl.DescriptionSet;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

/**
 * An item that has a description.
 */
public interface Describable {

	DescriptionSet getDescriptions(ContextManager context, Connection connection);
}
