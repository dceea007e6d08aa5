/*
 * A question type that holds its answer options and whether one or several may be chosen; the
 * constructor keeps the given list, not a copy.
 */
package com.lorlator.appl.question.choice;

import com.lorlator.appl.question.type.QuestionType;

import java.util.List;

/** A question answered by choosing among options: one, or several. */
public class ChoiceQuestion extends QuestionType {

    private final boolean singleAnswer;

    private final List<String> options;

    public ChoiceQuestion(boolean singleAnswer, List<String> options) {
        this.singleAnswer = singleAnswer;
        this.options = options;
    }

    public boolean isSingleAnswer() {
        return singleAnswer;
    }

    public List<String> getOptions() {
        return options;
    }
}
