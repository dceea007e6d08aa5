/*
 * Runs PropertyTask by class name through TaskExecutor with a bare ContextManager. The ten-second
 * timeout fails the test if execute does not return.
 */
package com.lorlator.external.support;

import com.lorlator.core.ContextManager;
import com.lorlator.runner.TaskExecutor;
import com.lorlator.schedule.TaskContext;

import org.junit.Test;

public class PropertyTaskTest {

	@Test(timeout = 10000)
	public void schedulerRunsTheTaskUntilItsBackgroundPartEnds() throws Exception {
		new TaskExecutor().execute(new TaskContext(new ContextManager(), null, null), null, null, null, null,
				"com.lorlator.external.support.PropertyTask");
	}
}
