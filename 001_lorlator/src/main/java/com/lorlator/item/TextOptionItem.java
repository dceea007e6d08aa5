package com.lorlator.item;

/** An {@link OptionItem} whose value is free text. */
public class TextOptionItem extends OptionItem {

	public TextOptionItem(final int id) {
		super(id);
	}
}
