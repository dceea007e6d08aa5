package com.lorlator.render;

import org.apache.ecs.Doctype;

/**
 * The document type without a public identifier or DTD: {@code <!DOCTYPE html>}, followed by the
 * identifier where one is given.
 */
final class EmptyDoctype extends Doctype
{
	private static final long serialVersionUID = 1L;

	EmptyDoctype(final String identifier)
	{
		this.identifier = identifier;
		updateElementType();
	}

	@Override
	protected void updateElementType()
	{
		setElementType(elementName + " html" + (this.identifier == null ? "" : " " + this.identifier));
	}
}
