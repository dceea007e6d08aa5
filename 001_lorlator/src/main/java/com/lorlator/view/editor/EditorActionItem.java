package com.lorlator.view.editor;

import com.lorlator.appl.language.LanguageBundleManager;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.dao.question.LanguageBundle;
import com.lorlator.module.EditorAction;

import java.util.ArrayList;
import java.util.List;

/** An action button of the module editor. */
public class EditorActionItem {

	private final EditorAction action;

	public EditorActionItem(EditorAction action) {
		this.action = action;
	}

	public EditorAction getAction() {
		return action;
	}

	/** The actions offered on the bundle: saving, where the bundle is there to be saved. */
	public static List<EditorActionItem> list(NavItem mode, boolean hasSource, LanguageBundle current,
			LanguageBundleManager query, String selectedTitle) {
		List<EditorActionItem> items = new ArrayList<EditorActionItem>();
		if (current != null) {
			items.add(new EditorActionItem(EditorAction.SAVE));
		}
		return items;
	}
}
