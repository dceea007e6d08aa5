package com.lorlator.appl.catalog;

import java.util.Map;

/** An object that carries attribute values. */
public interface AttributeHolder {

	/** The object's attribute values, by attribute key. */
	Map<String, String> getAttributes();
}
