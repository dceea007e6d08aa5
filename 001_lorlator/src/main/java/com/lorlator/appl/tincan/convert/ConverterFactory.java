package com.lorlator.appl.tincan.convert;

import com.google.common.base.Function;
import com.lorlator.appl.tincan.RawStatement;

import gov.adlnet.xapi.model.Statement;

/**
 * Hands out the converter of stored Tin Can statements into xAPI statements.
 */
public class ConverterFactory extends ConverterBase {

	public final Function<RawStatement, Statement> statementConverter = new StatementConverter2(this);

	/** The xAPI statement of a stored Tin Can statement. */
	public Statement convert(RawStatement statement) {
		return statementConverter.apply(statement);
	}
}
