/*
 * Builds the head elements that pages share: a container holding one meta tag that declares the
 * content as UTF-8 HTML.
 */
package com.lorlator.view;

import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Meta;

/**
 * The head elements that every page carries.
 */
public final class CommonEcsComponent {

    /**
     * Each call builds a new container, so a caller that adds elements to it changes no other
     * page's head.
     */
    public ElementContainer getHeadElements() {
        ElementContainer elements = new ElementContainer();
        elements.addElement(new Meta().setHttpEquiv("Content-Type").setContent("text/html; charset=UTF-8"));
        return elements;
    }
}
