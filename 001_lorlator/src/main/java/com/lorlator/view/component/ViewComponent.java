package com.lorlator.view.component;

/** A part of a page that renders itself. */
public interface ViewComponent {

	String generate();
}
