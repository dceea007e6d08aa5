package com.lorlator.api.rest.core.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * The resource that a REST request names does not exist: the request is answered with 404.
 */
@ResponseStatus(HttpStatus.NOT_FOUND)
public class ResourceNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ResourceNotFoundException() {
        super();
    }

    /** The resource of the type with the id does not exist. */
    public ResourceNotFoundException(final String resourceType, final String id) {
        super(resourceType + " " + id);
    }
}
