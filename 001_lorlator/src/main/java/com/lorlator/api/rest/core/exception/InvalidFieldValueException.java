package com.lorlator.api.rest.core.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/** A field of a REST request holds a value that names nothing: the request is answered with 400. */
@ResponseStatus(HttpStatus.BAD_REQUEST)
public class InvalidFieldValueException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public InvalidFieldValueException(final String field, final String value) {
        super(field + ": " + value);
    }
}
