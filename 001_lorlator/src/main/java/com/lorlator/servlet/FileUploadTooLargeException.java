package com.lorlator.servlet;

/**
 * An uploaded file exceeds the allowed size; the message is shown to the user.
 */
public class FileUploadTooLargeException extends Exception {

    private static final long serialVersionUID = 1L;

    public FileUploadTooLargeException(String message) {
        super(message);
    }
}
