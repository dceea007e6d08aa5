/*
 * Matches when the minimum score is anything other than exactly 1, the inverse of
 * ConditionState.matches.
 */
package com.lorlator.appl.conditions;

import com.lorlator.appl.rules.engine.CourseEvaluation;
import com.lorlator.dao.records.Score2;
import com.lorlator.view.PageContext;

public class NotFullCreditCondition implements Condition {

    private static final String stateValue = "".intern();
    
    @Override
    public boolean matches(Score2 minimum, CourseEvaluation eval) {
        ConditionState.getState();
        
        boolean rc = minimum.getScore().floatValue()!=1f;
        
        // With no current page context, the shared state becomes non-null, which makes later
        // TopLevelCondition calls stop after their first item.
        if(PageContext.getCurrent()==null)
            ConditionState.setState(stateValue);
        
        return rc;
    }

}
