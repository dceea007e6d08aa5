/*
 * Checks that StrippedEqualsBuilder compares strings after removing the surrounding whitespace but
 * not the inner spaces, and that any unequal appended pair makes the whole result false.
 */
package com.lorlator.appl.viewbinding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StrippedEqualsBuilderTest {

	@Test
	public void stringsAreComparedWithoutSurroundingWhitespace() {
		assertTrue(new StrippedEqualsBuilder().append(" a ", "a").append(1, 1).isEquals());
		assertFalse(new StrippedEqualsBuilder().append("a b", "ab").isEquals());
		assertFalse(new StrippedEqualsBuilder().append(" a", "a").append(1, 2).isEquals());
	}
}
