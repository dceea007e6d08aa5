package com.lorlator.selector;

import com.lorlator.core.UserSession;

import java.util.List;

/** A selector made of several selectors, each kept in the session under its own key. */
public class SelectorGroup extends Selector {

	private final List<Selector> selectors;

	public SelectorGroup(String key, String formName, String valueField, String labelField, String title,
			List<Selector> selectors, boolean multiSelect, boolean searchable) {
		super(key, formName, valueField, labelField, title, multiSelect, searchable);
		this.selectors = selectors;
	}

	public List<Selector> getSelectors() {
		return selectors;
	}

	/** Keeps the group and its selectors in the session. */
	public void register(UserSession session) {
		session.putByName(this, getKey());
		for (Selector selector : selectors) {
			session.putByName(selector, selector.getKey());
		}
	}
}
