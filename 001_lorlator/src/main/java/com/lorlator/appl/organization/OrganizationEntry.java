package com.lorlator.appl.organization;

import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

/** An organization a user may enroll through: its code and name. */
public final class OrganizationEntry {

	private final String code;

	private final String name;

	public OrganizationEntry(final String code, final String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	/** The choice (form field {@code organization}) among the user's organizations; the bundle is not read. */
	public static Element render(final Connection connection, final ContextManager contextManager, final Assignment user,
			final ResourceBundle bundle) {
		final Select select = new Select("organization");
		for (final OrganizationEntry entry : new OrganizationIndex(connection).listEntries(user.getUsername())) {
			select.addElement(new Option(entry.code).addElement(StringEscapeUtils.escapeHtml4(entry.name)));
		}
		return select;
	}
}
