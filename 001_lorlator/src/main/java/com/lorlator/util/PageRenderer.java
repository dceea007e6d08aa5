package com.lorlator.util;

/**
 * The renderer that pages hand on to the parts they are built of, where the site's settings switch it on.
 */
public class PageRenderer {
}
