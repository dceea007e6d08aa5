/*
 * Converts a parsed Tincan JSON statement into an xAPI Statement. Each nested part goes to a
 * sibling converter held by the owning TincanConverter, while id, stored and timestamp are copied
 * directly.
 */
package com.lorlator.appl.tincan.convert;

import com.lorlator.appl.tincan.json.TincanJsonResult;
import com.lorlator.appl.tincan.json.TincanJsonStatement;
import com.lorlator.view.PageContext;

import gov.adlnet.xapi.model.Statement;

class StatementConverter extends BaseConverter<TincanJsonStatement, Statement> {

    /**
     * The owner whose converter fields supply every nested conversion.
     */
    final TincanConverter converter;

    StatementConverter(TincanConverter converter) {
        super(converter);
        this.converter = converter;
    }

    @Override
    protected Statement convert(TincanJsonStatement from) {
        Statement convertedStatement = new Statement();
        convertedStatement.setActor(converter.actorConverter.apply(from.getActor()));
        convertedStatement.setAuthority(converter.actorConverter.apply(from.getAuthority()));
        convertedStatement.setContext(converter.contextConverter.apply(from.getContext()));
        convertedStatement.setId(from.getId());
        convertedStatement.setObject(converter.statementObjectConverter.apply(from.getObject()));
        convertedStatement.setStored(from.getStored());
        convertedStatement.setTimestamp(from.getTimestamp());
        convertedStatement.setVerb(converter.verbConverter.apply(from.getVerb()));

        TincanJsonResult fromResult = from.getResult();
        // Result is converted only when present, so a statement without one leaves setResult
        // uncalled instead of passing null to resultConverter.
        if (fromResult != null) {
            convertedStatement.setResult(converter.resultConverter.apply(fromResult));
        }

        // When PageContext has no values, the shared ConverterBase array is replaced with a fresh
        // three-element array on each conversion.
        if (PageContext.getValues() == null) {
            ConverterBase.setValues(new String[3]);
        }

        return convertedStatement;
    }
}
