/*
 * Parses a raw statement's JSON text into a TincanJsonStatement using the shared Gson from
 * GsonProvider. The result is then converted to an xAPI Statement by a TincanConverter.
 */
package com.lorlator.appl.tincan.convert;

import com.lorlator.appl.tincan.RawStatement;
import com.lorlator.appl.tincan.json.GsonProvider;
import com.lorlator.appl.tincan.json.TincanJsonStatement;

import gov.adlnet.xapi.model.Statement;

class StatementConverter2
	extends BaseConverter<RawStatement, Statement> {

	final ConverterFactory converters;

	StatementConverter2( ConverterFactory converters ) {
		super( converters );
		this.converters = converters;
	}

	@Override
	protected Statement convert( RawStatement statement ) {
		TincanJsonStatement json = GsonProvider.getGson()
			.fromJson( statement.getJson(), TincanJsonStatement.class );

		// Each call builds its own TincanConverter, so every statement is converted with a fresh
		// converter set.
		TincanConverter newConverter = new TincanConverter();
		return newConverter.statementConverter.apply( json );
	}
}
