package com.lorlator.appl.report.wizard.criteria;

import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.attribute.AttributeDao;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

import java.sql.Connection;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * One of the user attributes 1 to 8 as a report column: it shows a stored value by the text that the attribute
 * gives it.
 */
public class UserAttr {

	private final int number;

	private final String permissionCode;

	private Map<String, String> displayValues = Collections.emptyMap();

	/**
	 * @param number the attribute's number, 1 to 8
	 * @param permissionCode the code of the permission that guards the attribute
	 */
	public UserAttr(int number, String permissionCode) {
		this.number = number;
		this.permissionCode = permissionCode;
	}

	/** Loads the texts of the attribute's values. */
	public void setupDisplayValue(ContextManager contextManager, Connection connection) {
		displayValues = new AttributeDao(connection).load(number);
	}

	/** Loads the texts of the attribute's values (as those of the user's site). */
	public void setupDisplayValue(com.lorlator.appl.user.Assignment user, Connection connection) throws java.sql.SQLException {
		displayValues = new AttributeDao(connection).load(number);
	}

	/** A cell with the text of the stored value; the value itself where the attribute has no text for it. */
	public Cell2 db2CellValue(String value, Locale locale, TimeZone timeZone) {
		String text = value == null ? null : displayValues.get(value);
		return CellFactory.text(text == null ? value : text);
	}
}
