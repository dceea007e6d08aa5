package com.lorlator.appl.errors;

/**
 * What a language bundle loader is handed besides its request, permissions and settings: the application cache or
 * the options of the page that saves.
 */
public interface ErrorAdapter {
}
