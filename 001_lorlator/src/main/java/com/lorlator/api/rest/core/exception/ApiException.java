package com.lorlator.api.rest.core.exception;

import java.util.Arrays;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * A REST request that can't be served: the message key names the fault, the arguments fill it in.
 */
@ResponseStatus(HttpStatus.BAD_REQUEST)
public class ApiException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ApiException(String messageKey, Object... arguments) {
        super(messageKey + " " + Arrays.toString(arguments));
    }
}
