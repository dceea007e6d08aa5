package com.lorlator.appl.courselist;

import com.lorlator.view.PageContext;

import java.util.List;
import java.util.ResourceBundle;

import org.apache.ecs.Element;

/** A list of the learner's courses shown on a page: its content, title, page name, scripts and mode. */
public abstract class CourseListBase implements LoadableView {

	/** The list's content. */
	public abstract Element render(PageContext ctx);

	/** The page's title. */
	public abstract String getTitle(ResourceBundle bundle);

	/** The name of the page the list is shown on. */
	protected abstract String getPageName();

	/** Adds the script files the list uses to the page's; the base list uses none. */
	public void appendJavaScriptFileNames(List<String> scripts) {
	}

	/** The page the list is shown on (a {@link ListMode} name). */
	protected abstract String getMode();
}
