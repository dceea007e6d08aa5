package com.lorlator.ims.packaging.validation;

/**
 * A package holds nothing that can be imported.
 */
public class PackageException extends Exception {

    private static final long serialVersionUID = 1L;

    public PackageException(String message) {
        super(message);
    }
}
