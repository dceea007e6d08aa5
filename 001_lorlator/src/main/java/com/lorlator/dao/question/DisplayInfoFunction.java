package com.lorlator.dao.question;

/**
 * The texts of a question's display format as a view of the question shows them.
 */
public class DisplayInfoFunction extends TextFields {
}
