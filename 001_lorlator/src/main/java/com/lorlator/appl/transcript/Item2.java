package com.lorlator.appl.transcript;

/**
 * An item that a {@link NameTree} indexes: its name, the name of its parent (blank for a top item) and
 * the name of the item it stands for (null for none).
 */
public interface Item2 {

	String getName();

	String getParentName();

	String getAlias();
}
