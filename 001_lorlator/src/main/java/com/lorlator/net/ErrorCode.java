/*
 * Lists the errors the API answers with, each tied to its HTTP status, such as 403 for FORBIDDEN;
 * withMessage pairs a code with a message in an Error, whose constructor is package-private, so
 * code outside this package gets Error values only through withMessage.
 */
package com.lorlator.net;

/** The errors that the API answers with, by HTTP status. */
public enum ErrorCode {
    BAD_REQUEST(400),
    FORBIDDEN(403),
    NOT_FOUND(404);

    /** An error with its message. */
    public static final class Error {

        private final ErrorCode code;

        private final String message;

        Error(ErrorCode code, String message) {
            this.code = code;
            this.message = message;
        }

        public ErrorCode getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    private final int status;

    ErrorCode(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public Error withMessage(String message) {
        return new Error(this, message);
    }
}
