package com.lorlator.appl.language.xliff;

import javax.xml.XMLConstants;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

import com.google.common.base.Supplier;

/**
 * The schema that XLIFF documents are checked against: the schemas that each document names.
 */
final class SchemaSupplier implements Supplier<Schema> {

	@Override
	public Schema get() {
		try {
			return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema();
		} catch (SAXException e) {
			throw new IllegalStateException(e);
		}
	}
}
