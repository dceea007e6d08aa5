package com.lorlator.dao.question;

/**
 * The texts of a question's options as a view of the question shows them.
 */
public class OptionFields extends TextFields {
}
