/*
 * Writes a named select with the given id, one option per bundle entry in the map's own iteration
 * order, with the key as value and the title as text.
 */
package com.lorlator.view.language;

import com.lorlator.view.PageContext;

import java.util.Map;

import org.apache.ecs.Element;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

/** A select of language bundles (id to title), with the given bundle selected. */
public class LanguageSelector {

	private final Map<String, String> bundles;

	private final String selectedId;

	private final String name;

	private final String id;

	public LanguageSelector(PageContext pageContext, Map<String, String> bundles, String selectedId, String name,
			String id) {
		this.bundles = bundles;
		this.selectedId = selectedId;
		this.name = name;
		this.id = id;
	}

	public Element render() {
		Select select = new Select(name);
		select.setID(id);
		// Only the entry whose key equals selectedId is selected; a null or absent id leaves none
		// selected.
		for (Map.Entry<String, String> bundle : bundles.entrySet()) {
			select.addElement(new Option(bundle.getKey()).addElement(bundle.getValue())
					.setSelected(bundle.getKey().equals(selectedId)));
		}
		return select;
	}
}
