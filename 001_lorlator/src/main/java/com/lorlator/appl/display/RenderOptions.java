package com.lorlator.appl.display;

/** Options of rendering a block of a course's page; the defaults throughout. */
public class RenderOptions {
}
