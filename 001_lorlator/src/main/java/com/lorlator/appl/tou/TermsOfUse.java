package com.lorlator.appl.tou;

/** A terms-of-use text that users have to accept. */
public final class TermsOfUse {

    private final String id;

    private final String text;

    public TermsOfUse(final String id, final String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
