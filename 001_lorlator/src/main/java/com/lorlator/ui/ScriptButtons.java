package com.lorlator.ui;

import org.apache.ecs.html.Input;

/** Buttons that run a script when clicked. */
public final class ScriptButtons {

	private ScriptButtons() {
	}

	/** A button with the label that runs the script. */
	public static Input create(String script, String label) {
		final Input button = new Input(Input.BUTTON, "", label);
		button.setOnClick(script);
		return button;
	}
}
