package com.lorlator.appl.options;

import com.lorlator.appl.errors.ErrorAdapter;

/** The options of a page that saves an object, handed on to the language bundle loader. */
public class Options implements ErrorAdapter {
}
