package com.lorlator.view.component.picker;

import com.lorlator.selector.Selector;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.H4;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.UL;

/**
 * A picker box of a selector kept in the session: its title, the items picked so far (id to text), and the button that
 * opens the selector's popup; a collapsed box shows only its title.
 */
abstract class SelectorPicker {

	private final Selector selector;

	private String title;

	private boolean expanded = true;

	private String cssClass;

	SelectorPicker(Selector selector) {
		this.selector = selector;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	void setCss(String cssClass) {
		this.cssClass = cssClass;
	}

	/** The items picked so far, id to text. */
	abstract Map<String, String> getPicked();

	/** The box, without the items where it is collapsed. */
	Div render() {
		Div box = new Div();
		box.setClass("picker" + (cssClass == null ? "" : " " + cssClass) + (expanded ? "" : " collapsed"));
		box.addElement(new H4(title == null ? "" : StringEscapeUtils.escapeHtml4(title)));
		if (expanded) {
			UL list = new UL();
			for (Map.Entry<String, String> item : getPicked().entrySet()) {
				list.addElement(new LI(StringEscapeUtils.escapeHtml4(String.valueOf(item.getValue()))));
			}
			box.addElement(list);
		}
		box.addElement(new Input(Input.HIDDEN, selector.getKey() + "Ids", String.join(",", getPicked().keySet())));
		Input button = new Input(Input.BUTTON, selector.getKey() + "Picker", "...");
		button.setOnClick("openPicker('', '" + StringEscapeUtils.escapeEcmaScript(selector.getKey()) + "', true)");
		box.addElement(button);
		return box;
	}

	public String generate() {
		return render().toString();
	}

	static String lower(Enum<?> value) {
		return value.name().toLowerCase(Locale.ROOT);
	}
}
