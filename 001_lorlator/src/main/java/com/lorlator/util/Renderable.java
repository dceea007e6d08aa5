package com.lorlator.util;

import com.lorlator.view.PageContext;

/**
 * Data that renders its own HTML.
 */
public interface Renderable {
  String render(PageContext context);
}
