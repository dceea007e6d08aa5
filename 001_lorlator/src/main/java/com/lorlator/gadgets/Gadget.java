package com.lorlator.gadgets;

import java.util.Collections;

import javax.servlet.http.HttpServletResponse;

import org.apache.ecs.Element;

import com.lorlator.servlet.DefaultHttpResponse;

/**
 * One home-page gadget: its rendered content.
 */
public final class Gadget {

    private final Element content;

    public Gadget(Element content) {
        this.content = content;
    }

    /** The gadget as an HTML fragment answer. */
    DefaultHttpResponse toResponse() {
        return new DefaultHttpResponse(HttpServletResponse.SC_OK, Collections.<String, String>emptyMap(), "text/html", content.toString());
    }
}
