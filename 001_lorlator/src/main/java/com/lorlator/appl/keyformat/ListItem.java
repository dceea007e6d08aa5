package com.lorlator.appl.keyformat;

/**
 * An item of a configured list.
 */
public class ListItem {
}
