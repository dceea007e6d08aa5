package com.lorlator.view;

/**
 * A page showing its entries in one block of text, each followed by "!" ({@link #joinWithBangs(String[])}).
 */
public final class TextBlockView extends HtmlView {

	private final String[] entries;

	public TextBlockView(String[] entries) {
		this.entries = entries;
	}

	@Override
	public void formatBody(PageContext writer) {
		writer.getPageBuffer().append(createBlock(joinWithBangs(entries)));
	}
}
