package com.lorlator.sequencing.rules;

import java.util.List;

/** A pre-, exit- or post-condition rule: its conditions, how they combine, and its action. */
public class SequencingRule {

    private final List<ConditionTerm> conditions;

    private final ConditionCombination combination;

    private final Enum<?> action;

    public SequencingRule(List<ConditionTerm> conditions, ConditionCombination combination, Enum<?> action) {
        this.conditions = conditions;
        this.combination = combination;
        this.action = action;
    }

    public List<ConditionTerm> getConditions() {
        return conditions;
    }

    public ConditionCombination getCombination() {
        return combination;
    }

    /** A {@link RuleAction} for pre-condition rules, a {@link PostConditionAction} for exit and post rules. */
    public Enum<?> getAction() {
        return action;
    }
}
