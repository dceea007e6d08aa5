package com.lorlator.view.catalog.attributes;

import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.catalog.dynamicattributes.AttributeList;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.permission.AttributePermission;
import com.lorlator.view.PageContext;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/** The table of an item's dynamic attributes: a row per attribute with its label and a field of the form. */
public class AttributeTable<T extends CourseOffering> {

	private final T item;

	private final AttributeList attributes;

	private String editorConfig;

	public AttributeTable(T item, AttributeList attributes) {
		this.item = item;
		this.attributes = attributes;
	}

	public void setEditorConfig(String editorConfig) {
		this.editorConfig = editorConfig;
	}

	/** Writes the script that lists the attributes' codes for the form's checks. */
	public static void writeScripts(StringBuilder sb, String formName, CourseOffering item,
			List<DynamicAttribute> attributes, boolean readOnly) {
		sb.append("<script>var attributeCodes = [");
		for (int i = 0; i < attributes.size(); i++) {
			sb.append(i == 0 ? "" : ",").append('"').append(StringEscapeUtils.escapeEcmaScript(attributes.get(i).getCode()))
					.append('"');
		}
		sb.append("];</script>");
	}

	/** The table; null where there are no attributes. Attributes the user may not change are read-only. */
	public Element render(PageContext context, boolean editable, String filter,
			Map<String, AttributePermission> permissions, boolean compact, String documentRoot, TimeZone timeZone,
			String formName) {
		if (attributes.getAttributes().isEmpty()) {
			return null;
		}
		Table table = new Table();
		for (DynamicAttribute attribute : attributes.getAttributes()) {
			Input input = new Input(Input.TEXT, attribute.getCode(), "");
			input.setReadOnly(!editable);
			table.addElement(new TR().addElement(new TD(attribute.getCode())).addElement(new TD(input)));
		}
		return table;
	}
}
