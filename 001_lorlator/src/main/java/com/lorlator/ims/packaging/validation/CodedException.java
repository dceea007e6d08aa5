package com.lorlator.ims.packaging.validation;

/**
 * A package could not be read as a content package, for the reason that its code names.
 */
public class CodedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** Why the package was refused. */
    public final String code;

    public CodedException(String code) {
        super(code);
        this.code = code;
    }
}
