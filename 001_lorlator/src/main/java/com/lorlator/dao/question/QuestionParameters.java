package com.lorlator.dao.question;

import com.lorlator.widget.ItemFormatter;
import com.lorlator.widget.WidgetConfig;

import java.sql.Connection;
import java.util.Collections;

/**
 * How a question-bank module is laid out: whether it is shown as a widget, whether new answers go to a new bank, its
 * rows and columns, the widget's settings and formatter, and whether it counts up to a maximum.
 */
public class QuestionParameters {

	private Boolean widget = Boolean.FALSE;

	private Boolean newBank = Boolean.FALSE;

	private int rows;

	private int columns;

	private WidgetConfig widgetConfig = new WidgetConfig(null, null, null, 0, 0, null, null,
			Collections.<String>emptyList(), false, Integer.valueOf(0));

	private ItemFormatter formatter;

	private Boolean useMaxCount = Boolean.FALSE;

	public Boolean isWidget() {
		return widget;
	}

	public void setWidget(Boolean widget) {
		this.widget = widget;
	}

	public Boolean isNewBank() {
		return newBank;
	}

	public void setNewBank(Boolean newBank) {
		this.newBank = newBank;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getColumns() {
		return columns;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public WidgetConfig getWidgetConfig() {
		return widgetConfig;
	}

	public void setWidgetConfig(WidgetConfig widgetConfig) {
		this.widgetConfig = widgetConfig;
	}

	public ItemFormatter getFormatter() {
		return formatter;
	}

	public void setFormatter(ItemFormatter formatter) {
		this.formatter = formatter;
	}

	/** Whether the module counts up to a maximum; the connection is there for a stored value. */
	public Boolean getUseMaxCount(Connection connection) {
		return useMaxCount;
	}

	public void setUseMaxCount(boolean useMaxCount) {
		this.useMaxCount = Boolean.valueOf(useMaxCount);
	}
}
