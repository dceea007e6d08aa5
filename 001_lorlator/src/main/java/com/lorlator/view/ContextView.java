package com.lorlator.view;

/**
 * A part of a page that is shown in the page's context.
 */
public interface ContextView
{
}
