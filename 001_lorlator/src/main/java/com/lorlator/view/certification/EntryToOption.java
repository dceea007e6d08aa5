package com.lorlator.view.certification;

import com.google.common.base.Function;

import java.util.Map;

import org.apache.ecs.html.Option;

/** Turns a label map entry (value to label) into an option of the form's select, selected where it is the checked value. */
final class EntryToOption implements Function<Map.Entry<Integer, String>, Option> {

	private final CertificationForm form;

	private final Integer checked;

	EntryToOption(CertificationForm form, Integer checked) {
		this.form = form;
		this.checked = checked;
	}

	@Override
	public Option apply(Map.Entry<Integer, String> entry) {
		return new Option(entry.getKey().toString()).addElement(entry.getValue()).setSelected(entry.getKey().equals(checked));
	}
}
