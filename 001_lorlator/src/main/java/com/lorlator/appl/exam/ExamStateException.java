package com.lorlator.appl.exam;

/** The exam session is not in a state that allows the action; the message key says why. */
public class ExamStateException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String messageKey;

    public ExamStateException(String messageKey) {
        super(messageKey);
        this.messageKey = messageKey;
    }

    public String getMessageKey() {
        return messageKey;
    }
}
