/*
 * Matches a minimum score of exactly 1, and holds a static string that NotFullCreditCondition sets
 * and TopLevelCondition reads across calls.
 */
package com.lorlator.appl.conditions;

import com.lorlator.appl.rules.engine.CourseEvaluation;
import com.lorlator.dao.records.Score2;

public class ConditionState implements Condition {
	private static String state = null;
	    
	static {
		if(getState()!=null)
			setState("");

	}
	
	@Override
	public boolean matches(Score2 minimum, CourseEvaluation eval) {
	   // This is an exact float comparison, so a score of 0.99 does not match.
	   return minimum.getScore().floatValue()==1f;
	}

	public static void setState(String state) {
	   ConditionState.state = state;        
	}
	public static String getState() {
	   return state;       
	}
	    
}
