package com.lorlator.view.util;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.StringElement;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.Span;
import org.apache.ecs.xml.XML;

import com.lorlator.view.PageContext;

/**
 * Builds the elements of a view: named elements with escaped text, text blocks, sized cells, pairs, selects and
 * labels.
 */
public final class ElementBuilder {

	/** An empty element with the name. */
	public Element makeElement(String name) {
		return new XML(name);
	}

	/** An element with the name holding the text. */
	public Element createElement(String name, String textVal) {
		XML element = new XML(name);
		element.addElement(escapeText(textVal));
		return element;
	}

	/** The text as an element of its own. */
	public Element createTextElement(String textVal) {
		return new StringElement(escapeText(textVal));
	}

	/** The value as shown: empty for none, trimmed when justified. */
	public String formatValue(String value, boolean justify) {
		String text = StringUtils.defaultString(value);
		return justify ? text.trim() : text;
	}

	/** The text with its markup characters escaped; empty for none. */
	public String escapeText(String text) {
		return StringEscapeUtils.escapeHtml4(StringUtils.defaultString(text));
	}

	/** A block holding the text. */
	public Element createBlock(String text) {
		return new Div(escapeText(text));
	}

	/** An empty block of the width, in the writer's page. */
	public Element createElementForWriter(String width, PageContext writer) {
		Div block = new Div();
		block.setStyle("width:" + width);
		return block;
	}

	/** An element holding the text cut to the size, of the width, its font scaled by the percentage. */
	public Element createSizedElement(String name, String textVal, String width, int scale, int size) {
		return createSizedElementFlagged(name, textVal, width, scale, size, true);
	}

	/** As {@link #createSizedElement}, the text left out where it is not to be included. */
	public Element createSizedElementFlagged(String name, String textVal, String width, int scale, int size, boolean include) {
		XML element = new XML(name);
		element.addAttribute("style", "width:" + width + ";font-size:" + scale + "%");
		if (include) {
			element.addElement(escapeText(StringUtils.abbreviate(StringUtils.defaultString(textVal), Math.max(size, 4))));
		}
		return element;
	}

	/** The name and the value side by side. */
	public Element createPairElement(String name, String value) {
		Span pair = new Span();
		pair.addElement(new Label().addElement(escapeText(name)));
		pair.addElement(new Span(escapeText(value)));
		return pair;
	}

	/** The value in a span. */
	public Element createSimpleElement(String value) {
		return new Span(escapeText(value));
	}

	/** A select of the options under the name, the one with the key selected. */
	public Element createSelectElement(String name, Option[] optionsList, String selectedOptionKey) {
		Select select = new Select(name);
		for (Option option : optionsList) {
			option.setSelected(option.getAttribute("value") != null && option.getAttribute("value").equals(selectedOptionKey));
			select.addElement(option);
		}
		return select;
	}

	/** A label holding the contents. */
	public Element createLabelElement(String contents) {
		return new Label().addElement(escapeText(contents));
	}
}
