package com.lorlator.tx.test.deliver;

import org.apache.ecs.html.Script;

/**
 * The script that runs the countdown of a timed exam on the delivery page.
 */
public final class TimerScript {

	static final String SOURCE = "js/timer.js";

	private TimerScript() {
	}

	public static Script create() {
		Script script = new Script();
		script.setType("text/javascript");
		script.setSrc(SOURCE);
		return script;
	}
}
