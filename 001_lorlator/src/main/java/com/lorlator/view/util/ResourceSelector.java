/*
 * Builds a select whose name and id are both the given name. It lists the times of day as HH:MM,
 * starting at 00:00 and moving in steps of minutes, with change and select handlers where they are
 * set.
 */
package com.lorlator.view.util;

import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

/** A select of the times of a day, a step of minutes apart, with the given time selected. */
public class ResourceSelector {

	private final String name;

	private final int hour;

	private final int minute;

	private String onChange;

	private String onSelect;

	/**
	 * Hourly options unless setStep is called before build.
	 */
	private int step = 60;

	public ResourceSelector(ResourceBundle bundle, String name, int hour, int minute) {
		this.name = name;
		this.hour = hour;
		this.minute = minute;
	}

	public void setOnChange(String onChange) {
		this.onChange = onChange;
	}

	public void setOnSelect(String onSelect) {
		this.onSelect = onSelect;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public Element build() {
		Select select = new Select(name);
		select.setID(name);
		if (onChange != null) {
			select.setOnChange(onChange);
		}
		if (onSelect != null) {
			select.setOnSelect(onSelect);
		}
		// With a step of 30 this gives 48 options, 00:00 to 23:30. The option at hour*60+minute is
		// selected, so 9:15 with a step of 30 matches no option. The step must be positive for the
		// loop to end.
		for (int time = 0; time < 24 * 60; time += step) {
			String text = String.format("%02d:%02d", time / 60, time % 60);
			select.addElement(new Option(text).addElement(text).setSelected(time == hour * 60 + minute));
		}
		return select;
	}
}
