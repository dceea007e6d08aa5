package com.lorlator.assessment.rule;

/**
 * A rule an answer value must keep: its name, whether the value must be true (1), and the value expected, if any.
 */
public class AnswerRule {

    private final String name;
    private final boolean trueRequired;
    private final Integer expectedValue;

    public AnswerRule(String name, boolean trueRequired, Integer expectedValue) {
        this.name = name;
        this.trueRequired = trueRequired;
        this.expectedValue = expectedValue;
    }

    public String getName() {
        return name;
    }

    public boolean isTrueRequired() {
        return trueRequired;
    }

    public boolean hasExpectedValue() {
        return expectedValue != null;
    }

    public int getExpectedValue() {
        return expectedValue;
    }
}
