/*
 * Supplies a page's menu: each call to get renders the access menu of the stored page context into
 * text and wraps it as one element.
 */
package com.lorlator.util.render;

import com.google.common.base.Supplier;
import com.lorlator.view.PageContext;

import org.apache.ecs.Element;
import org.apache.ecs.StringElement;

/**
 * The menu of a page: its default access menu.
 */
final class PageMenuSource implements Supplier<Element> {

  private final PageContext pageContext;

  PageMenuSource(PageContext pageContext) {
    this.pageContext = pageContext;
  }

  @Override
  public Element get() {
    StringBuilder builder = new StringBuilder();
    // The builder is made anew on every call, so repeated calls never append to an earlier menu.
    PageRenderer.appendAccessMenuTo(pageContext, builder, 5);
    return new StringElement(builder.toString());
  }
}
