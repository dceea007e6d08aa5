package com.lorlator.tx.catalog.importer.contentpackage;

/**
 * A queued content package cannot be imported into the course version it names.
 */
public class ContentPackageException extends Exception {

    private static final long serialVersionUID = 1L;

    public ContentPackageException(String message) {
        super(message);
    }
}
