package com.lorlator.tx.schedule;

import com.lorlator.appl.catalog.policy.CourseSection;
import com.lorlator.util.MessageBundle;

import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;

/** Lets the learner take the section that a registration is scheduled in (form field {@code sectionCode}). */
public final class ScheduleSelector {

	/**
	 * The section as a choice: its schedule, room and instructor; the formats are not read, as the section holds
	 * its schedule as text.
	 */
	public ElementContainer render(final CourseSection section, final String dateFormat, final String timeFormat,
			final MessageBundle bundle) {
		final ElementContainer container = new ElementContainer();
		final Input choice = new Input(Input.RADIO, "sectionCode", section.getCode());
		choice.setID("section_" + section.getCode());
		choice.setChecked(true);
		container.addElement(choice);
		final StringBuilder text = new StringBuilder(section.getScheduleDisplay() == null ? "" : section.getScheduleDisplay());
		for (final String part : new String[] {section.getRoom(), section.getInstructorName()}) {
			if (part != null && !part.isEmpty()) {
				text.append(text.length() == 0 ? "" : ", ").append(part);
			}
		}
		container.addElement(new Label("section_" + section.getCode()).addElement(text.toString()));
		return container;
	}
}
