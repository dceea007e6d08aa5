package com.lorlator.tx.question;

/**
 * The transaction that edits a question pool, named by its code.
 */
public final class EditQuestionPool {

    /** The code of the pool-editing transaction. */
    public static final String EDIT_ACTION = "EditQuestionPool";

    /** The same as {@link #EDIT_ACTION}. */
    public static final String NAME = EDIT_ACTION;

    /** The names of the request parameters that hold the chosen pool of each level (1..15). */
    public static String[] getLevelParameterNames() {
        return com.lorlator.appl.question.QuestionPermissions.getBaseParameterNames();
    }

    /** Whether a pool right under the parent pool has the name, in any case. */
    public static boolean isNameTaken(java.sql.Connection connection, String name, int parentId) {
        return com.lorlator.appl.question.QuestionPoolDao.isNameTaken(connection, name, parentId);
    }

    private EditQuestionPool() {
    }

    /** The pool-editing flow the request is in: none, so that callers act on the first matching action alone. */
    public static String[] flowState() {
        return null;
    }
}
