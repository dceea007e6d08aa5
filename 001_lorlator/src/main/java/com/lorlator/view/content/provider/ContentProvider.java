package com.lorlator.view.content.provider;

import org.apache.ecs.Element;

import com.lorlator.events.EventArgs;
import com.lorlator.util.JQuery;
import com.lorlator.view.PageContext;

/** A page whose content is a form built for a page request. */
public interface ContentProvider {

	/** The page's form. */
	Element buildForm(PageRequest pageRequest);

	/** Adds the page's own scripts. */
	void addScripts(EventArgs args);

	/** Asks for the jQuery plugins the form needs. */
	void initJQuery(JQuery jquery, PageContext context);

	/** The page's help, or null where it has none. */
	String getHelpUrl();
}
