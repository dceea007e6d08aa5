/*
 * Turns an ErrorCode.Error into a plain-text response with no headers, whose status is the error
 * code's status and whose body is the error's message.
 */
package com.lorlator.api;

import com.lorlator.net.ErrorCode;
import com.lorlator.servlet.DefaultHttpResponse;

import java.util.Collections;

/** Turns API errors into answers: the error's status with its message as the body. */
public final class ObfuscationFlags {

    private ObfuscationFlags() {
    }

    /**
     * The single builder behind all three public methods.
     */
    private static DefaultHttpResponse toResponse(ErrorCode.Error error) {
        return new DefaultHttpResponse(error.getCode().getStatus(), Collections.<String, String>emptyMap(), "text/plain",
                error.getMessage());
    }

    /**
     * The status comes from the error's code, not from this method's name; the same holds for the
     * other two methods.
     */
    public static DefaultHttpResponse toBadRequest(ErrorCode.Error error) {
        return toResponse(error);
    }

    public static DefaultHttpResponse toForbidden(ErrorCode.Error error) {
        return toResponse(error);
    }

    public static DefaultHttpResponse toNotFound(ErrorCode.Error error) {
        return toResponse(error);
    }
}
