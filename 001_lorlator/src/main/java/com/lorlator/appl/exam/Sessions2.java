package com.lorlator.appl.exam;

import com.lorlator.core.PoolSelections;
import com.lorlator.transaction.TransactionContext;

/** Whether the pools chosen for an exam generation lead to exams that can be generated. */
public final class Sessions2 {

	private Sessions2() {
	}

	/** Whether a question pool is chosen (the reserved pool ids are negative). */
	public static boolean isReady(TransactionContext context, PoolSelections selections) {
		return selections.get(2) >= 0;
	}
}
