package com.lorlator.sequencing.rules;

/** The operator of a condition term (the condition operators under the term's name). */
interface ConditionTermOperator {

    ConditionOperator NO_OP = ConditionOperator.NO_OP;
}
