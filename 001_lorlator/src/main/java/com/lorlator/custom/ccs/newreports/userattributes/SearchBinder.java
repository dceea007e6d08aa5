/*
 * Binds the planning report's user query for one appraisal definition and an optional set of
 * member scopes.
 */
package com.lorlator.custom.ccs.newreports.userattributes;

import com.lorlator.A.values.ParameterSetter;
import com.lorlator.newreports.Utility;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Set;

/** Binds the planning report's user query: the appraisal definition, then the member scopes, if any. */
final class SearchBinder implements ParameterSetter {

	private final String definitionCode;

	private final Set<String> memberScopes;

	SearchBinder(String definitionCode, Set<String> memberScopes) {
		this.definitionCode = definitionCode;
		this.memberScopes = memberScopes;
	}

	@Override
	public void setParameters(PreparedStatement stmt) throws SQLException {
		stmt.setString(1, definitionCode);
		// Index 1 always takes the definition code. The scopes are bound from index 2 only when
		// the set is non-null and non-empty; otherwise only one parameter is bound.
		if (memberScopes != null && !memberScopes.isEmpty()) {
			Utility.setStatementParamsTrimmed(2, stmt, memberScopes, true);
		}
	}
}
