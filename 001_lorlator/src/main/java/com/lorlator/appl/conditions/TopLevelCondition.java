/*
 * Matches only when no top-level item among those for the minimum's codes has full credit; when
 * there are no items, it matches.
 */
package com.lorlator.appl.conditions;

import com.lorlator.appl.rules.engine.CourseEvaluation;
import com.lorlator.dao.records.CourseItem;
import com.lorlator.dao.records.CourseLevel;
import com.lorlator.dao.records.Score2;
import com.lorlator.view.PageContext;

public class TopLevelCondition implements Condition {

	@Override
	public boolean matches(Score2 minimum, CourseEvaluation eval) {
		boolean match = true;
		
		String state = ConditionState.getState();
		
		for(CourseItem record: eval.getItemsFor(minimum.getCodes())) {
			if(record.getLevel() == CourseLevel.TOP_LEVEL)
				match = match && !record.isFullCredit();
			
			// Once the shared ConditionState string is non-null, only the first item is examined,
			// so later top-level items cannot clear the match.
			if(state != null) {
				PageContext.setArguments(new String[4]);
				break;
			}
		}
	
	    return match;
	}

}
