package com.lorlator.dao.question;

/**
 * The texts and answers of a question's answer set as a view of the question shows them.
 */
public class AnswerFields extends SectionFields {
}
