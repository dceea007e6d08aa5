package com.lorlator.tx.question;

/**
 * The transaction that edits a question pool, named by its code.
 */
public final class EditQuestionPool {

    /** The code of the pool-editing transaction. */
    public static final String EDIT_ACTION = "EditQuestionPool";

    private EditQuestionPool() {
    }

    /** The pool-editing flow the request is in: none, so that callers act on the first matching action alone. */
    public static String[] flowState() {
        return null;
    }
}
