package com.lorlator.tx.question;

/**
 * The transaction that edits a question pool, named by its code.
 */
public final class EditQuestionPool {

    /** The code of the pool-editing transaction. */
    public static final String EDIT_ACTION = "EditQuestionPool";

    private EditQuestionPool() {
    }
}
