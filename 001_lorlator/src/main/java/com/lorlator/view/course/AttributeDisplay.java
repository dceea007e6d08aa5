package com.lorlator.view.course;

import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.catalog.ScopedAttribute;
import com.lorlator.appl.catalog.dynamicattributes.AttributeList;
import com.lorlator.appl.catalog.dynamicattributes.DisplayArea;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.permission.AttributePermission;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.custom.porsche.catalog.attributes.dates.DateAttributeCodes;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.MessageBundle;

import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;

/** Shows the dynamic attributes of an enrollment (its transcript record and session) on a page. */
public final class AttributeDisplay {

	private static final AttributeDisplay INSTANCE = new AttributeDisplay();

	private AttributeDisplay() {
	}

	public static AttributeDisplay getInstance() {
		return INSTANCE;
	}

	/** The codes of the attributes that hold an enrollment's dates. */
	public DateAttributeCodes getDateCodes(final MessageBundle bundle) {
		return DateAttributeCodes.forBundle(bundle);
	}

	/**
	 * The attributes of the list as the form of the item shows them, by attribute id: each is shown and may be
	 * changed, in the field of its id after the prefix. The connection, item type and code are not read, as the
	 * definitions apply to every item.
	 */
	public Map<String, ScopedAttribute> getScopedAttributes(final Connection connection, final AttributeList attributes,
			final String prefix, final String itemType, final String itemCode) {
		final Map<String, ScopedAttribute> scoped = new LinkedHashMap<String, ScopedAttribute>();
		for (final DynamicAttribute attribute : attributes.getAttributes()) {
			scoped.put(attribute.getAttributeId(), new ScopedAttribute(prefix + attribute.getAttributeId(), true, true));
		}
		return scoped;
	}

	/** Whether the user may change attribute values in the area: where a user is signed in. */
	public boolean canEdit(final Connection connection, final MessageBundle bundle, final ContextManager contextManager,
			final DateAttributeCodes codes, final Assignment user, final DisplayArea area) {
		return user != null;
	}

	/**
	 * The attributes of the record and of the session, each labelled and with a field holding its value (from the
	 * values given, by field name; none where they are null); a field may be changed where editing is allowed and
	 * both the item and the user's permission allow it. The formats, user, item and connection are not read.
	 */
	public Element render(final TransactionContext context, final AttributeList recordAttributes, final AttributeList sessionAttributes,
			final Map<String, AttributePermission> recordPermissions, final Map<String, AttributePermission> sessionPermissions,
			final Map<String, ScopedAttribute> recordScope, final Map<String, ScopedAttribute> sessionScope,
			final String dateFormat, final String timeFormat, final String forUserId, final String itemType,
			final CourseOffering offering, final Connection connection, final boolean editable, final Map<String, String> values,
			final boolean labelled, final DisplayArea area) {
		final Div display = new Div();
		display.setClass("attributes");
		addFields(display, context.getBundle(), recordAttributes, recordPermissions, recordScope, editable, values, labelled);
		addFields(display, context.getBundle(), sessionAttributes, sessionPermissions, sessionScope, editable, values, labelled);
		return display;
	}

	private static void addFields(final Div display, final MessageBundle bundle, final AttributeList attributes,
			final Map<String, AttributePermission> permissions, final Map<String, ScopedAttribute> scope, final boolean editable,
			final Map<String, String> values, final boolean labelled) {
		for (final DynamicAttribute attribute : attributes.getAttributes()) {
			final ScopedAttribute field = scope.get(attribute.getAttributeId());
			if (field == null || !field.isShown()) {
				continue;
			}
			final AttributePermission permission = permissions.get(attribute.getAttributeId());
			final Input input = new Input(Input.TEXT, field.getFieldName(),
					values == null || values.get(field.getFieldName()) == null ? "" : values.get(field.getFieldName()));
			input.setID(field.getFieldName());
			if (!(editable && field.isEditable() && permission != null && permission.isEditable())) {
				input.setReadOnly(true);
			}
			final Div row = new Div();
			if (labelled) {
				row.addElement(new Label(field.getFieldName()).addElement(StringEscapeUtils.escapeHtml4(bundle.getString(attribute.getLabelKey()))));
			}
			display.addElement(row.addElement(input));
		}
	}
}
