package com.lorlator.view.course;

import com.lorlator.util.MessageBundle;

import java.sql.Connection;
import java.util.UUID;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;

/**
 * The e-mail field of a registration for a course whose catalog registers by e-mail (form field {@code email}): it
 * starts empty and carries the id of the request the form files. The connection is not read.
 */
public final class EmailRegistrationField {

	private final String labelKey;

	private final String courseCode;

	private final String requestId = UUID.randomUUID().toString();

	public EmailRegistrationField(final Connection connection, final String labelKey, final String courseCode) {
		this.labelKey = labelKey;
		this.courseCode = courseCode;
	}

	/** The address given so far: none, as the field starts empty. */
	public String getEmail() {
		return "";
	}

	public String getRequestId() {
		return requestId;
	}

	/**
	 * Writes the field with its label; where the user is registered already, a notice instead. The site's URL is not
	 * read.
	 */
	public void render(final String baseUrl, final MessageBundle bundle, final StringBuilder buffer, final boolean registered) {
		final String label = StringEscapeUtils.escapeHtml4(bundle.getString(labelKey));
		if (registered) {
			buffer.append("<p class=\"registered\">").append(label).append("</p>");
			return;
		}
		buffer.append(new Label("email").addElement(label)).append(new Input(Input.TEXT, "email", getEmail()).setID("email"));
	}
}
