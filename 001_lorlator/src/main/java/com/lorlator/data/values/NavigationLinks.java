package com.lorlator.data.values;

import com.lorlator.A.values.StringParam;

/**
 * A text parameter of a query that looks up a registration by its e-mail address and firm.
 */
public class NavigationLinks extends StringParam {

	public NavigationLinks(String value) {
		super(value);
	}
}
