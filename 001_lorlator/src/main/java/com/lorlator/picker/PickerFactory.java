package com.lorlator.picker;

import com.lorlator.core.UserSession;
import com.lorlator.util.FormElements;
import com.lorlator.view.PageContext;

import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

/** Makes the picker popups of the catalog pages and writes their fields. */
public final class PickerFactory {

	private PickerFactory() {
	}

	/**
	 * A popup of the form's field for the object with the id, kept in the user's session under the key; it shows the
	 * names in the display field.
	 */
	public static PopupConfig createPopup(String formName, String title, UserSession session, String fieldName,
			String objectId, boolean multiple, String displayName, boolean required) {
		PopupConfig popup = new PopupConfig(fieldName + objectId, formName, fieldName, displayName, title, multiple,
				required);
		session.putPicker(popup, popup.getKey());
		return popup;
	}

	/**
	 * Writes the permission picker: the message, the granted users (id to name) as the field's value and shown text,
	 * and the note below it.
	 */
	public static void writePermissionPicker(PageContext context, StringBuilder sb, String message, PopupConfig popup,
			Map<String, String> granted, boolean editable, String note) {
		sb.append("<tr><td colspan=\"2\">").append(StringEscapeUtils.escapeHtml4(message)).append("<br/>");
		FormElements.appendPicker(sb, context.getBundle(), "", null, popup.getFieldName(),
				String.join(",", granted.keySet()), String.join(", ", granted.values()), "", false, "left", context,
				null, popup.getDisplayName(), popup.getTitle());
		sb.append(note).append("</td></tr>");
	}
}
