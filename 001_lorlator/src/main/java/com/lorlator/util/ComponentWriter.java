package com.lorlator.util;

import java.util.Map;

import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/** Writes the settings of a page as a table of labels and values. */
public final class ComponentWriter {

	private ComponentWriter() {
	}

	/** The same as {@link #write}, with the overrides as pairs of option key and value. */
	public static void writeOptions(StringBuilder out, PageOptions options, java.util.List<Pair> overrides,
			java.util.ResourceBundle bundle) {
		Map<String, String> map = new java.util.LinkedHashMap<String, String>();
		for (Pair pair : overrides) {
			map.put(String.valueOf(pair.first), String.valueOf(pair.second));
		}
		write(out, options, map, bundle);
	}

	/** Writes the options; a value in the overrides (where given) stands for the option's own. */
	public static void write(StringBuilder out, PageOptions options, Map<String, String> overrides, java.util.ResourceBundle bundle) {
		Table table = new Table();
		for (Map.Entry<String, String> option : options.getValues().entrySet()) {
			String value = overrides != null && overrides.containsKey(option.getKey()) ? overrides.get(option.getKey()) : option.getValue();
			table.addElement(new TR().addElement(new TD(bundle.getString(option.getKey()))).addElement(new TD(value)));
		}
		out.append(table);
	}
}
