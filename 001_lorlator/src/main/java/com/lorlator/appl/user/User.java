package com.lorlator.appl.user;

import com.lorlator.appl.user.name.NameOrder;

/**
 * A person whose records a report shows: the parts of the person's name.
 */
public interface User {

	NameOrder getName();
}
