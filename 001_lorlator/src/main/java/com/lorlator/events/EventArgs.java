package com.lorlator.events;

/** What a page's script hooks are handed when they add their scripts; it carries nothing the pages read. */
public final class EventArgs {
}
