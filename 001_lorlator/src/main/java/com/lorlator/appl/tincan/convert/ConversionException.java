/*
 * An unchecked exception that records which converter failed, along with a message and an optional
 * cause.
 */
package com.lorlator.appl.tincan.convert;

public class ConversionException
	extends RuntimeException {

	private static final long serialVersionUID = 1L;

	final ConverterBase converter;

	/**
	 * Protected, so only this package and subclasses can create one.
	 */
	protected ConversionException(
		ConverterBase converter,
		String msg ) {

		super( msg );
		this.converter = converter;
	}

	protected ConversionException(
		ConverterBase converter,
		String msg,
		Throwable cause ) {

		super( msg, cause );
		this.converter = converter;
	}
}
