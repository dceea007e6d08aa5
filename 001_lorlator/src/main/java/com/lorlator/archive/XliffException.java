package com.lorlator.archive;

/**
 * An XLIFF document that can't be read as a translation.
 */
public class XliffException extends Exception {

    private static final long serialVersionUID = 1L;

    public XliffException(String message) {
        super(message);
    }
}
