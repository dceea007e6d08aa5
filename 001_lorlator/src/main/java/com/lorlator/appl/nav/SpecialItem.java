package com.lorlator.appl.nav;

/**
 * Marks a navigation item as a special one (see {@link NavItem#isSpecialItem()}).
 */
public interface SpecialItem {
}
