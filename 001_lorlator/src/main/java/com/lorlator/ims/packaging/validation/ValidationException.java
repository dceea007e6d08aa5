package com.lorlator.ims.packaging.validation;

import com.lorlator.util.Pair;

import java.util.List;

/**
 * A content package refers to files or addresses that it may not use; each error is a message key with the
 * reference it is about.
 */
public class ValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    public final List<Pair<String, String>> errors;

    public ValidationException(List<Pair<String, String>> errors) {
        super(errors.toString());
        this.errors = errors;
    }
}
