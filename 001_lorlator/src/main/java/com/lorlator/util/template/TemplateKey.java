package com.lorlator.util.template;

/** The template that a user picked in the template popup of a form; the forms only clear it. */
public final class TemplateKey {
}
