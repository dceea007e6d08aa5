package com.lorlator.dao.appl.catalog;

import com.lorlator.view.PageContext;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;

/** The saved search filters of the pages: the button that saves the page's current filter under its kind. */
public final class SearchFilterFactory {

	/** The kind of the resource planner's filter settings. */
	public static final String RESOURCE_PLANNER_SETTING_PARAMETERS = "resourcePlanner";

	private SearchFilterFactory() {
	}

	public static Element generateSaveDiv(PageContext context, String kind, String name) {
		Div div = new Div();
		Input save = new Input(Input.BUTTON, "saveFilter", context.getResourceString("button.saveFilter"));
		save.addAttribute("data-filter", kind);
		return div.addElement(save);
	}
}
