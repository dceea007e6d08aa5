package com.lorlator.ims.packaging.validation;

/**
 * A descriptor of a package is not well-formed; the detail names the descriptor.
 */
public class ContentException extends Exception {

    private static final long serialVersionUID = 1L;

    public final String detail;

    public ContentException(String detail, Throwable cause) {
        super(detail, cause);
        this.detail = detail;
    }
}
