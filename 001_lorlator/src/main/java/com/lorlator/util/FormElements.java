package com.lorlator.util;

import com.lorlator.core.UserSession;
import com.lorlator.view.PageContext;
import com.lorlator.view.ViewContext2;
import com.lorlator.view.form.CellModel;
import com.lorlator.view.form.CheckboxElement;
import com.lorlator.view.widget.CourseLink;

import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Input;

/**
 * Writes form widgets and menu links.
 *
 * A rollover link shows the image named {@code name}; while the pointer is on it the image is
 * swapped for the one that HtmlHeaderUtil preloaded under that name.
 */
public final class FormElements
{
	private FormElements()
	{
	}

	private static String attr(final String value)
	{
		return StringEscapeUtils.escapeHtml4(value == null ? "" : value);
	}

	private static String script(final String value)
	{
		return StringEscapeUtils.escapeEcmaScript(value == null ? "" : value);
	}

	/** Opens a link to the URL; a handler, when given, runs instead of following the link. */
	private static void openLink(final StringBuilder sb, final String url, final String target, final String handler,
			final String handlerArgument)
	{
		sb.append("<a href=\"").append(attr(url)).append('"');
		if (handler != null && handlerArgument != null)
		{
			sb.append(" onclick=\"").append(attr(handler + "('" + script(handlerArgument) + "'); return false;")).append('"');
		}
		else if (!Validate.isBlank(target))
		{
			sb.append(" target=\"").append(attr(target)).append('"');
		}
	}

	private static void appendRolloverImage(final StringBuilder sb, final String title, final String name, final String image,
			final int width)
	{
		final String key = script(name);
		sb.append(" onmouseover=\"").append(attr("document.images['" + key + "'].src = rolloverImages['" + key + "'].over.src;"))
				.append("\" onmouseout=\"")
				.append(attr("document.images['" + key + "'].src = rolloverImages['" + key + "'].out.src;")).append("\">");
		sb.append("<img name=\"").append(attr(name)).append("\" src=\"").append(attr(image)).append("\" alt=\"")
				.append(attr(title)).append("\" border=\"0\"");
		if (width > 0)
		{
			sb.append(" width=\"").append(width).append('"');
		}
		sb.append("></a>");
	}

	/** A rollover link to the URL, opened in the target window. */
	public static void appendRolloverLink(final StringBuilder sb, final String title, final String name, final String image,
			final String url, final String target)
	{
		openLink(sb, url, target, null, null);
		appendRolloverImage(sb, title, name, image, 0);
	}

	public static void appendLink(final StringBuilder sb, final String title, final String name, final String image,
			final String url, final String target)
	{
		appendRolloverLink(sb, title, name, image, url, target);
	}

	public static void appendImageLink(final StringBuilder sb, final String title, final String name, final String image,
			final String url, final String target)
	{
		appendRolloverLink(sb, title, name, image, url, target);
	}

	/** A rollover link as a list item. */
	public static void appendLinkItem(final StringBuilder sb, final String title, final String name, final String image,
			final String url, final String target)
	{
		sb.append("<li>");
		appendRolloverLink(sb, title, name, image, url, target);
		sb.append("</li>");
	}

	/** A rollover link that calls the handler with the argument instead of following the URL. */
	public static void appendLinkWithHandler(final StringBuilder sb, final String title, final String name, final String image,
			final String url, final String handler, final String handlerArgument)
	{
		openLink(sb, url, null, handler, handlerArgument);
		appendRolloverImage(sb, title, name, image, 0);
	}

	public static void appendImageAction(final StringBuilder sb, final String title, final String name, final String image,
			final String url, final String handler, final String handlerArgument)
	{
		appendLinkWithHandler(sb, title, name, image, url, handler, handlerArgument);
	}

	/**
	 * A menu item: an image link of the given width, with a rollover when {@code rollover} is set
	 * and the tooltip as its title. With a handler argument, the target names the handler that is
	 * called with it instead of following the URL.
	 */
	public static void appendMenuItem(final StringBuilder sb, final String title, final String name, final String image,
			final String url, final String target, final String tooltip, final boolean rollover, final int width,
			final String handlerArgument)
	{
		sb.append("<div class=\"menuItem\">");
		openLink(sb, url, target, handlerArgument == null ? null : target, handlerArgument);
		if (tooltip != null)
		{
			sb.append(" title=\"").append(attr(tooltip)).append('"');
		}
		if (rollover)
		{
			appendRolloverImage(sb, title, name, image, width);
		}
		else
		{
			sb.append("><img name=\"").append(attr(name)).append("\" src=\"").append(attr(image)).append("\" alt=\"")
					.append(attr(title)).append("\" border=\"0\" width=\"").append(width).append("\"></a>");
		}
		sb.append("</div>");
	}

	/** A text menu item after a bullet image, with the style image behind it. */
	public static void appendMenuItem(final StringBuilder sb, final String label, final String url, final String target,
			final CourseLink bullet, final CourseLink styleImage, final String handlerArgument)
	{
		sb.append("<div class=\"menuItem\">").append(bullet);
		openLink(sb, url, target, handlerArgument == null ? null : target, handlerArgument);
		sb.append('>').append(attr(label)).append("</a>").append(styleImage).append("</div>");
	}

	/** The header of a menu section; it links to the URL, which expands or collapses the section. */
	public static void appendMenuHeader(final StringBuilder sb, final boolean collapsed, final String label, final String url,
			final String styleFolder)
	{
		sb.append("<div class=\"").append(collapsed ? "menuHeader collapsed" : "menuHeader expanded").append("\">");
		sb.append("<a href=\"").append(attr(url)).append("\"><img src=\"").append(attr(styleFolder))
				.append(collapsed ? "collapsed.gif" : "expanded.gif").append("\" alt=\"\" border=\"0\">")
				.append(attr(label)).append("</a></div>");
	}

	/** A hidden input. */
	/** A hidden input with the id. */
	public static Input hiddenInput(final String name, final String id, final String value)
	{
		final Input input = hiddenInput(name, value);
		input.setID(id);
		return input;
	}

	public static Input hiddenInput(final String name, final String value)
	{
		return new Input(Input.HIDDEN, name, value == null ? "" : value);
	}

	/** The URL of the page's own transaction. */
	public static String render(final PageContext pageContext)
	{
		return pageContext.getTransactionUrl(pageContext.getTxCode());
	}

	/** A push button that runs the script when clicked. */
	public static Input createLinkButton(final String name, final String text, final String onClick)
	{
		return createActionInput(name, text, onClick);
	}

	/** The same as {@link #hiddenFields(ViewContext2)}. */
	public static String formHiddenFields(final ViewContext2 context)
	{
		return hiddenFields(context);
	}

	/** The same as {@link #radioButton(String, String, String, boolean, String)}. */
	public static com.lorlator.view.form.FormField createRadioButton(final String id, final String name, final String value,
			final boolean checked, final String label)
	{
		return radioButton(id, name, value, checked, label);
	}

	/**
	 * The script that opens the picker under the base URL and path in a window of the name; the picker fills the value
	 * and text fields of the form.
	 */
	public static String pickerScript(final String valueField, final String textField, final String formName,
			final String path, final String idField, final String baseUrl, final String windowName, final boolean multiple)
	{
		return "window.open('" + StringEscapeUtils.escapeEcmaScript(baseUrl + path) + "', '"
				+ StringEscapeUtils.escapeEcmaScript(windowName) + "'); return false;";
	}

	/** A button that submits its form under the name. */
	public static Input actionInput(final String name, final String text)
	{
		return new Input(Input.SUBMIT, name, text);
	}

	/** A message box with the message, escaped. */
	public static void appendMessage(final StringBuilder sb, final String message)
	{
		appendMessage(sb, message, true, null, false, null);
	}

	/** A push button. */
	public static Input createButton(final String name, final String text)
	{
		return new Input(Input.BUTTON, name, text);
	}

	/** A button that runs the script when clicked. */
	public static Input createActionInput(final String name, final String text, final String onClick)
	{
		final Input input = createButton(name, text);
		input.setOnClick(onClick);
		return input;
	}

	/** Appends a button that runs the script when clicked. */
	public static void appendButton(final StringBuilder sb, final String text, final String onClick)
	{
		final Input input = new Input(Input.BUTTON).setValue(text);
		input.setOnClick(onClick);
		sb.append(input);
	}

	/** A text field. */
	public static Input createInput(final String name, final String value)
	{
		return new Input(Input.TEXT, name, value == null ? "" : value);
	}

	/** A field that carries a value with the form. */
	public static Input createFormField(final String name, final String value)
	{
		return hiddenInput(name, value);
	}

	/** A text field named (and identified) by the name, with its label; read-only fields are disabled. */
	public static com.lorlator.view.form.InputField createInputField(final boolean readOnly, final String value, final int maxLength,
			final int size, final String name, final String label)
	{
		final Input input = createInput(name, value);
		input.setID(name);
		input.setMaxlength(maxLength);
		input.setSize(size);
		input.setDisabled(readOnly);
		return new com.lorlator.view.form.InputField(input, label);
	}

	/** A text field with its label; read-only fields are disabled. */
	public static CellModel createTextCell(final boolean readOnly, final String value, final int maxLength, final int size,
			final String name, final String label)
	{
		final CellModel cell = createTextField(name, value, maxLength, size, label);
		cell.getInput().setDisabled(readOnly);
		return cell;
	}

	/** The options of the keys with their texts; the one of the selected key is selected. */
	public static java.util.List<org.apache.ecs.html.Option> createOptions(final String[] keys, final String[] texts, final String selected)
	{
		final java.util.List<org.apache.ecs.html.Option> options = new java.util.ArrayList<org.apache.ecs.html.Option>();
		for (int i = 0; i < keys.length; i++)
		{
			options.add(new org.apache.ecs.html.Option(keys[i]).addElement(texts[i] == null ? "" : StringEscapeUtils.escapeHtml4(texts[i]))
					.setSelected(keys[i] != null && keys[i].equals(selected)));
		}
		return options;
	}

	/**
	 * The options that the query lists: the first column is the value, the second (where there is one) the text; the
	 * one of the selected value is selected.
	 */
	public static java.util.List<org.apache.ecs.html.Option> queryOptions(final java.sql.Connection connection, final String sql,
			final String selected)
	{
		final java.util.List<String> keys = new java.util.ArrayList<String>();
		final java.util.List<String> texts = new java.util.ArrayList<String>();
		com.lorlator.A.values.QueryRunner.run("FormElements.queryOptions", connection, sql, rs -> {
			keys.add(rs.getString(1));
			texts.add(rs.getMetaData().getColumnCount() > 1 ? rs.getString(2) : rs.getString(1));
		});
		return createOptions(keys.toArray(new String[0]), texts.toArray(new String[0]), selected);
	}

	/** A group of fields under its legend. */
	public static org.apache.ecs.html.FieldSet createFieldSet(final String legend)
	{
		final org.apache.ecs.html.FieldSet fieldSet = new org.apache.ecs.html.FieldSet();
		fieldSet.addElement(new org.apache.ecs.html.Legend(legend));
		return fieldSet;
	}

	/** A checkbox of the class, without a label. */
	public static CheckboxElement createCheckbox(final String name, final String className, final boolean checked, final String value)
	{
		final CheckboxElement element = new CheckboxElement(name, value, checked, null);
		if (!Validate.isBlank(className))
		{
			element.getInput().setClass(className);
		}
		return element;
	}

	public static org.apache.ecs.html.FieldSet fieldSet(final String legend)
	{
		return createFieldSet(legend);
	}

	public static Input hidden(final String name, final String value)
	{
		return hiddenInput(name, value);
	}

	/** A checkbox with its label. */
	public static CheckboxElement checkbox(final String name, final String value, final boolean checked, final String label)
	{
		return new CheckboxElement(name, value, checked, label);
	}

	/** The same as {@link #checkbox(String, String, boolean, String)}, under the name that the exam review calls. */
	public static CheckboxElement link(final String name, final String value, final boolean checked, final String label)
	{
		return checkbox(name, value, checked, label);
	}

	/** A checkbox of its own id and value, with its label. */
	public static CheckboxElement checkboxWithValue(final String name, final String id, final String value, final boolean checked,
			final String label)
	{
		return new CheckboxElement(id, name, value, checked, label);
	}

	public static com.lorlator.view.widget.LabeledField checkBox(final String name, final String value, final boolean checked, final String label)
	{
		return checkbox(name, value, checked, label);
	}

	/** A radio button of its own id in the group of the name, with its label. */
	public static com.lorlator.view.form.RadioField radio(final String id, final String name, final String value, final boolean checked,
			final String label)
	{
		return radio(id, name, value, checked, label, null);
	}

	/** A radio button of its own id in the group of the name, with its label and a description. */
	public static com.lorlator.view.form.RadioField radio(final String id, final String name, final String value, final boolean checked,
			final String label, final String description)
	{
		final Input input = new Input(Input.RADIO, name, value);
		input.setID(id);
		input.setChecked(checked);
		return new com.lorlator.view.form.RadioField(input, label, description);
	}

	/** The mark of a required field. */
	public static org.apache.ecs.Element requiredMarker()
	{
		final org.apache.ecs.html.Span span = new org.apache.ecs.html.Span();
		span.setClass("required");
		return span.addElement("*");
	}

	/** A text field of the size for longer text, taking at most maxLength characters, with its label. */
	public static CellModel textArea(final String name, final String value, final int maxLength, final int size, final String label)
	{
		return createTextField(name, value, maxLength, size, label);
	}

	/** A radio button of its own id in the group of the name, with its label. */
	public static com.lorlator.view.form.FormField radioButton(final String id, final String name, final String value, final boolean checked,
			final String label)
	{
		final Input input = new Input(Input.RADIO, name, value);
		input.setID(id);
		input.setChecked(checked);
		return new com.lorlator.view.form.FormField(input, label);
	}

	/** A text field of its own id. */
	public static Input textInput(final String name, final String id, final String value)
	{
		final Input input = createInput(name, value);
		input.setID(id);
		return input;
	}

	public static CheckboxElement checkbox(final String id, final String name, final String value, final boolean checked, final String label)
	{
		return createCheckbox(id, name, value, checked, label);
	}

	public static CheckboxElement checkboxField(final String name, final String value, final boolean checked, final String label)
	{
		return checkbox(name, value, checked, label);
	}

	public static com.lorlator.view.widget.LabeledField textField(final String name, final String value, final int maxLength, final int size,
			final String label)
	{
		final CellModel field = createTextField(name, value, maxLength, size, label);
		return new com.lorlator.view.widget.LabeledField(field.getInput(), label);
	}

	/** A checkbox of its own id, with its label. */
	public static CheckboxElement createCheckbox(final String id, final String name, final String value, final boolean checked, final String label)
	{
		return new CheckboxElement(id, name, value, checked, label);
	}

	/** A checkbox with its label. */
	public static CellModel createCheckboxField(final String name, final String value, final boolean checked, final String label)
	{
		final Input input = new Input(Input.CHECKBOX, name, value);
		input.setChecked(checked);
		return new CellModel(input, label);
	}

	/** A text field of the size, taking at most maxLength characters, with its label. */
	// The user data form names createTextField also createCell.
	public static CellModel createCell(final String name, final String value, final int maxLength, final int size, final String label)
	{
		return createTextField(name, value, maxLength, size, label);
	}

	public static CellModel createTextField(final String name, final String value, final int maxLength, final int size, final String label)
	{
		final Input input = createInput(name, value);
		input.setMaxlength(maxLength);
		input.setSize(size);
		return new CellModel(input, label);
	}

	/** A password field with its label. */
	/** A text field with its label. */
	public static com.lorlator.view.form.TextAreaParts textAreaField(final String name, final String value, final String label)
	{
		return new com.lorlator.view.form.TextAreaParts(new Input(Input.TEXT, name, value), label);
	}

	// The self-registration page names textAreaField also labeledTextArea.
	public static com.lorlator.view.form.TextAreaParts labeledTextArea(final String name, final String value, final String label)
	{
		return textAreaField(name, value, label);
	}

	/**
	 * A list of the genders by their codes, labelled by the messages gender.CODE, after an empty entry; the gender
	 * is selected, and the list is disabled where asked.
	 */
	public static org.apache.ecs.html.Select dropdown(final java.util.ResourceBundle bundle, final String name,
			final com.lorlator.appl.user.Gender selected, final boolean disabled, final String label)
	{
		final org.apache.ecs.html.Select select = new org.apache.ecs.html.Select(name);
		select.setID(name);
		select.setTitle(label);
		select.setDisabled(disabled);
		select.addElement(new org.apache.ecs.html.Option("").setSelected(selected == null));
		for (final com.lorlator.appl.user.Gender gender : com.lorlator.appl.user.Gender.values())
		{
			select.addElement(new org.apache.ecs.html.Option(gender.getCode()).setSelected(gender == selected)
					.addElement(bundle.getString("gender." + gender.getCode())));
		}
		return select;
	}

	public static com.lorlator.view.form.TextAreaParts passwordField(final String name, final String value, final String label)
	{
		return new com.lorlator.view.form.TextAreaParts(new Input(Input.PASSWORD, name, value), label);
	}

	/** A text field without limits, with its label. */
	public static CellModel plainTextField(final String name, final String value, final String label)
	{
		return new CellModel(createInput(name, value), label);
	}

	/**
	 * A select of the genders (named in the bundle under gender.CODE) after an empty option, the selected one marked,
	 * disabled where asked, with the label as its title.
	 */
	public static org.apache.ecs.html.Select optionSelect(final java.util.ResourceBundle bundle, final String name,
			final com.lorlator.appl.user.Gender selected, final boolean disabled, final String label)
	{
		final org.apache.ecs.html.Select select = new org.apache.ecs.html.Select(name);
		select.setID(name);
		select.setTitle(label);
		select.setDisabled(disabled);
		select.addElement(new org.apache.ecs.html.Option("").addElement(""));
		for (final com.lorlator.appl.user.Gender gender : com.lorlator.appl.user.Gender.values())
		{
			final org.apache.ecs.html.Option option = new org.apache.ecs.html.Option(gender.getCode())
				.addElement(bundle.getString("gender." + gender.getCode()));
			option.setSelected(gender == selected);
			select.addElement(option);
		}
		return select;
	}

	/** A text field of the name and id, possibly read-only, of the size, taking at most maxLength characters, with its label. */
	public static CellModel textCell(final boolean readOnly, final String value, final int maxLength, final int size,
			final String name, final String id, final String label)
	{
		final CellModel cell = createTextField(name, value, maxLength, size, label);
		cell.getInput().setID(id);
		cell.getInput().setReadOnly(readOnly);
		return cell;
	}

	/** The same as {@link #createOptions(String[], String[], String)}, under the name that the transcript pages call. */
	public static java.util.List<org.apache.ecs.html.Option> selectOptions(final String[] keys, final String[] texts, final String selected)
	{
		return createOptions(keys, texts, selected);
	}

	/** A text area of the name and id, of the rows and columns, with its label. */
	public static com.lorlator.view.form.TextAreaField textAreaField(final String name, final String value, final int rows, final int cols,
			final String label)
	{
		final org.apache.ecs.html.TextArea area = new org.apache.ecs.html.TextArea(name, rows, cols);
		area.setID(name);
		area.addElement(value == null ? "" : StringEscapeUtils.escapeHtml4(value));
		return new com.lorlator.view.form.TextAreaField(area, label);
	}

	/** A file upload field of the name and id, with its label. */
	public static com.lorlator.view.fields.LabeledControl labeledControl(final String name, final String label)
	{
		final Input input = new Input(Input.FILE, name, "");
		input.setID(name);
		return new com.lorlator.view.fields.LabeledControl(input, label);
	}

	/** The same as {@link #hiddenInput(String, String, String)}, under the name that the transcript pages call. */
	public static Input labeledField(final String name, final String id, final String value)
	{
		return hiddenInput(name, id, value);
	}

	/** A hidden field carrying the value (a number, or blank for none). */
	public static Input numberRow(final String name, final Object value)
	{
		return hiddenInput(name, value == null ? "" : String.valueOf(value));
	}

	/** The same as {@link #numberRow(String, Object)}, under the name that the transcript pages call. */
	public static Input valueRow(final String name, final Object value)
	{
		return numberRow(name, value);
	}

	/** The same as {@link com.lorlator.render.HtmlFactory#notice(String)}. */
	public static org.apache.ecs.Element notice(final String text)
	{
		return com.lorlator.render.HtmlFactory.notice(text);
	}

	/** A push button of the name, showing the label. */
	public static Input textInput(final String name, final String label)
	{
		return new Input(Input.BUTTON, name, label);
	}

	/** The same as {@link #contextFields(ViewContext2)}, under the name that the workflow settings page calls. */
	public static String hiddenFields(final ViewContext2 context)
	{
		return contextFields(context);
	}

	/** The text, escaped for the page, as an element. */
	public static org.apache.ecs.Element textElement(final String text)
	{
		return new org.apache.ecs.StringElement(StringEscapeUtils.escapeHtml4(text));
	}

	/** Appends the link to the template editor (the transaction under the base URL), labelled with the bundle's text. */
	public static void appendTemplateLink(final java.util.ResourceBundle bundle, final StringBuilder sb, final String baseUrl,
			final String txCode, final String labelKey)
	{
		sb.append(new org.apache.ecs.html.A(baseUrl + txCode, StringEscapeUtils.escapeHtml4(bundle.getString(labelKey))));
	}

	/**
	 * Appends a user picker: the hidden field of the name holding the picked ids, the names shown (with the tooltip)
	 * in the element of the id, and the button (aligned as asked) that opens the picker popup, which runs the action
	 * kept in the user's session; the button's prefix goes before its label.
	 */
	public static void appendPicker(final StringBuilder sb, final java.util.ResourceBundle bundle, final String prefix,
			final com.lorlator.item.ActionItem action, final String name, final String ids, final String names,
			final String initialIds, final boolean multiple, final String align, final PageContext context, final Object extra,
			final String id, final String tooltip)
	{
		sb.append(hiddenInput(name, id + "Ids", ids == null ? "" : ids));
		sb.append(hiddenInput(name + "Initial", initialIds == null ? "" : initialIds));
		final org.apache.ecs.html.Span shown = new org.apache.ecs.html.Span(StringEscapeUtils.escapeHtml4(names == null ? "" : names));
		shown.setID(id);
		if (tooltip != null)
		{
			shown.setTitle(tooltip);
		}
		sb.append(shown);
		final Input button = new Input(Input.BUTTON, name + "Picker", prefix + bundle.getString("picker.select"));
		button.setOnClick("openPicker('" + StringEscapeUtils.escapeEcmaScript(context.getBaseUrl()) + "', '"
			+ StringEscapeUtils.escapeEcmaScript(name) + "', " + multiple + ")");
		sb.append(new org.apache.ecs.html.Div(button.toString()).setStyle("text-align:" + align));
	}

	/** The same as {@link #hiddenInput(String, String, String)}, under the name that the appraisal pages call. */
	public static Input hidden(final String name, final String id, final String value)
	{
		return hiddenInput(name, id, value);
	}

	/** A checkbox of the name and id, of the value, with its label. */
	public static CheckboxElement checkboxField(final String name, final String id, final String value, final boolean checked,
			final String label)
	{
		return new CheckboxElement(id, name, value, checked, label);
	}

	/** A push button of the name and id, showing the label. */
	public static Input button(final String name, final String id, final String label)
	{
		final Input button = new Input(Input.BUTTON, name, label);
		button.setID(id);
		return button;
	}

	/** The same as {@link #requiredMarker()}, under the name that the appraisal pages call. */
	public static org.apache.ecs.Element requiredIndicator()
	{
		return requiredMarker();
	}

	/** A link to the URL showing an icon of the style class with the title; nothing where it is not shown. */
	public static org.apache.ecs.Element iconLink(final String url, final String title, final boolean shown, final String iconClass)
	{
		if (!shown)
		{
			return new org.apache.ecs.StringElement("");
		}
		final org.apache.ecs.html.A link = new org.apache.ecs.html.A(url);
		link.setTitle(title);
		return link.addElement(new org.apache.ecs.html.I().setClass(iconClass));
	}

	/**
	 * A link that empties the field of the id and the one named by the prefix in the form, showing the label; where
	 * a prefix of names is given, the fields of that prefix are emptied too. Nothing where it is not shown.
	 */
	public static org.apache.ecs.Element clearLink(final String fieldId, final String otherId, final String label,
			final boolean shown, final String formName, final String prefix)
	{
		if (!shown)
		{
			return new org.apache.ecs.StringElement("");
		}
		final StringBuilder script = new StringBuilder("var f=document.forms['").append(StringEscapeUtils.escapeEcmaScript(formName))
			.append("'];f.elements['").append(StringEscapeUtils.escapeEcmaScript(fieldId)).append("'].value='';f.elements['")
			.append(StringEscapeUtils.escapeEcmaScript(otherId)).append("'].value='';");
		if (prefix != null)
		{
			script.append("for(var i=0;i<f.elements.length;i++){if(f.elements[i].name.indexOf('")
				.append(StringEscapeUtils.escapeEcmaScript(prefix)).append("')==0)f.elements[i].value='';}");
		}
		final org.apache.ecs.html.A link = new org.apache.ecs.html.A("#", StringEscapeUtils.escapeHtml4(label));
		link.setOnClick(script.append("return false;").toString());
		return link;
	}

	/** The text, escaped for the page. */
	public static String labelText(final String text)
	{
		return StringEscapeUtils.escapeHtml4(text);
	}

	/** An empty hidden field of the name, filled in by the page's scripts. */
	public static Input textBlock(final String name)
	{
		return hiddenInput(name, "");
	}

	/** A checkbox with its label and, where given, a tooltip. */
	public static CheckboxElement checkboxWithLabel(final String name, final String value, final boolean checked, final String label,
			final String tooltip)
	{
		final CheckboxElement checkbox = checkbox(name, value, checked, label);
		if (tooltip != null)
		{
			checkbox.getInput().setTitle(tooltip);
		}
		return checkbox;
	}

	/** A radio button of the id in the group (its name), of the value, with the label element that names it. */
	public static com.lorlator.view.fields.FormField radioField(final String id, final String group, final String value,
			final boolean checked, final String label)
	{
		final Input input = new Input(Input.RADIO, group, value);
		input.setID(id);
		input.setChecked(checked);
		return new com.lorlator.view.fields.FormField(input, new org.apache.ecs.html.Label(id).addElement(label));
	}

	/** The hidden field that carries the request's anti-forgery token with a form. */
	public static Input token(final com.lorlator.view.TokenSource source)
	{
		return hiddenInput("csrfToken", source.getCsrfToken());
	}

	/** The same as {@link #countField}, under the name that the catalog viewer calls. */
	public static Input hiddenNumber(final String name, final int count)
	{
		return countField(name, count);
	}

	/** The same as {@link #countField}, under the name that the registration page calls. */
	public static Input hiddenCount(final String name, final int count)
	{
		return countField(name, count);
	}

	/**
	 * A button that closes the window, with the label; where a script is given it runs first. The flag says
	 * whether the window's opener is reloaded.
	 */
	public static Input closeButton(final String label, final String script, final boolean reloadOpener)
	{
		final Input button = new Input(Input.BUTTON, "close", label);
		button.setOnClick((script == null ? "" : script + ";") + (reloadOpener ? "if (window.opener) window.opener.location.reload();" : "")
				+ "window.close();");
		return button;
	}

	/** A hidden field carrying the number of rows of a list that the page's scripts extend. */
	public static Input countField(final String name, final int count)
	{
		return hiddenInput(name, Integer.toString(count));
	}

	/** A text field of the name holding the value, with its label. */
	public static CellModel labeledInput(final String name, final String value, final String label)
	{
		return new CellModel(createInput(name, value), label);
	}

	/** The HTML in an element of the id with the title, hidden where it may not be used. */
	public static org.apache.ecs.Element checkboxWithTitle(final String html, final String title, final boolean enabled, final String id)
	{
		final org.apache.ecs.html.Span span = new org.apache.ecs.html.Span(html);
		span.setID(id);
		span.setTitle(title);
		if (!enabled)
		{
			span.setStyle("display:none");
		}
		return span;
	}

	/** A checkbox of the name and value with its label, disabled where it may not be used. */
	public static org.apache.ecs.Element checkboxElement(final String value, final String name, final String label, final boolean enabled)
	{
		final CheckboxElement checkbox = checkbox(name, value, false, label);
		checkbox.getInput().setDisabled(!enabled);
		return checkbox.getElement();
	}

	/**
	 * Appends a field whose value is picked in the popup of the item: a read-only text field of the name and id (of
	 * the size, with the value), the hidden field of the code, and, where the item may be changed, the link that opens
	 * the popup under the base URL with the page's settings, labelled with the bundle's text under the key.
	 */
	public static void appendField(final StringBuilder sb, final java.util.ResourceBundle bundle, final com.lorlator.screen.Layout layout,
			final String baseUrl, final int itemId, final String name, final String value, final String id, final boolean editable,
			final String code, final String labelKey, final String pageSettings, final String styleClass, final int size,
			final String onChange)
	{
		final Input field = createInput(name, value);
		field.setID(id);
		field.setSize(size);
		field.setReadOnly(true);
		if (!styleClass.isEmpty())
		{
			field.setClass(styleClass);
		}
		if (!onChange.isEmpty())
		{
			field.setOnChange(onChange);
		}
		sb.append(field).append(hiddenInput(id + "Code", code == null ? "" : code));
		if (editable)
		{
			final String url = baseUrl + "?item=" + itemId + (pageSettings == null ? "" : "&" + pageSettings);
			sb.append(new org.apache.ecs.html.A(url, StringEscapeUtils.escapeHtml4(bundle.getString(labelKey))).setTarget("_blank"));
		}
	}

	/** The hidden field that carries the request's anti-forgery token with a form. */
	public static String contextFields(final ViewContext2 context)
	{
		return hiddenInput("csrfToken", context.getCsrfToken()).toString();
	}

	/** A text field with its label. */
	public static CellModel textField(final String name, final String value, final String label)
	{
		return new CellModel(createInput(name, value), label);
	}

	/** A field of the input type under the name, with its value, checked or not, and its label. */
	public static CellModel inputCell(final String name, final String type, final String value, final boolean checked,
			final String label)
	{
		final Input input = new Input(type, name, value);
		input.setChecked(checked);
		return new CellModel(input, label);
	}

	/** A text field under the name and id, with its value and its label. */
	public static CellModel textInputCell(final String name, final String id, final String value, final String label)
	{
		final Input input = new Input(Input.TEXT, name, value);
		input.setID(id);
		return new CellModel(input, label);
	}

	/** A text field of the form under the name, holding the date in the pattern and time zone, at the tab index. */
	public static String dateField(final java.util.ResourceBundle bundle, final String pattern, final java.util.Date value,
			final String formName, final String name, final com.lorlator.util.CalendarFactory calendars, final int tabIndex,
			final java.util.TimeZone zone)
	{
		final java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(pattern);
		format.setTimeZone(zone);
		final Input input = new Input(Input.TEXT, name, value == null ? "" : format.format(value));
		input.setTabindex(tabIndex);
		return input.toString();
	}

	/** A date field (see {@link #dateField}) that follows the date of the linked field of the form. */
	public static String linkedDateField(final java.util.ResourceBundle bundle, final String pattern,
			final java.util.Date value, final String formName, final String name,
			final com.lorlator.util.CalendarFactory calendars, final int tabIndex, final String linkedName,
			final java.util.TimeZone zone)
	{
		return dateField(bundle, pattern, value, formName, name, calendars, tabIndex, zone);
	}

	/** A push button of the group (its style class), possibly disabled, with its label. */
	public static CellModel button(final String name, final String group, final String label, final boolean disabled,
			final String value)
	{
		final Input input = createButton(name, value);
		input.setClass(group);
		input.setDisabled(disabled);
		return new CellModel(input, label);
	}

	/** A submit button. */
	/** Opens a form that posts to the page's transaction. */
	public static void appendFormStart(final StringBuilder sb)
	{
		sb.append("<form method=\"post\">");
	}

	/** A hidden input. */
	/** A hidden input holding the number. */
	public static Input hiddenField(final String name, final int value)
	{
		return createHiddenNumber(name, value);
	}

	/** The same as {@link #hiddenField(String, int)}, under the name that the exam regrade calls. */
	public static Input field(final String name, final int value)
	{
		return hiddenField(name, value);
	}

	/** The label of the field of the name, showing the text. */
	public static org.apache.ecs.html.Label label(final String name, final String text)
	{
		return new org.apache.ecs.html.Label(name).addElement(text);
	}

	/** Appends {@link #notice(String)} of the text. */
	public static void appendNotice(final StringBuilder sb, final String text)
	{
		sb.append(notice(text));
	}

	/** The same as {@link #hiddenField(String, int)}, under the name that the exam review calls. */
	public static Input hiddenInt(final String name, final int value)
	{
		return hiddenField(name, value);
	}

	/** A message box with the message, escaped, as markup; an error is marked as one. */
	public static String renderNotice(final String message, final boolean error, final UserSession session)
	{
		final StringBuilder sb = new StringBuilder();
		appendMessage(sb, message, true, null, error, session);
		return sb.toString();
	}

	/** A hidden input of the name, id and value. */
	public static Input hiddenField(final String name, final String id, final String value)
	{
		return hiddenInput(name, id, value);
	}

	/** A section's heading of the text, with the id. */
	public static org.apache.ecs.html.H2 sectionHeading(final String id, final String text)
	{
		final org.apache.ecs.html.H2 heading = new org.apache.ecs.html.H2(text);
		heading.setID(id);
		return heading;
	}

	/** A link of the id, to be given its address. */
	public static org.apache.ecs.html.A actionLink(final String id)
	{
		final org.apache.ecs.html.A link = new org.apache.ecs.html.A();
		link.setID(id);
		return link;
	}

	/** A caption paragraph of the text, escaped. */
	public static org.apache.ecs.html.P caption(final String text)
	{
		final org.apache.ecs.html.P caption = new org.apache.ecs.html.P();
		caption.setClass("caption");
		caption.addElement(StringEscapeUtils.escapeHtml4(text));
		return caption;
	}

	/** The text escaped, its line breaks as breaks; empty for null. */
	public static String formatText(final String text)
	{
		return text == null ? "" : StringEscapeUtils.escapeHtml4(text).replace("\n", "<br/>");
	}

	/** A label of the style class with the icon (where given), the text and the title. */
	public static org.apache.ecs.html.Span iconLabel(final String styleClass, final com.lorlator.view.component.icon.IconType icon, final String text, final String title)
	{
		final org.apache.ecs.html.Span label = new org.apache.ecs.html.Span();
		label.setClass(styleClass);
		if (icon != null) {
			label.addElement(icon.toElement());
		}
		label.addElement(text);
		if (title != null) {
			label.setTitle(title);
		}
		return label;
	}

	public static Input hiddenField(final String name, final String value)
	{
		return hiddenInput(name, value);
	}

	/** A hidden input without a value. */
	public static Input hiddenField(final String name)
	{
		return hiddenInput(name, "");
	}

	/** A text field. */
	public static Input input(final String name, final String value)
	{
		return createInput(name, value);
	}

	/** A text field of its own id, with its label. */
	public static com.lorlator.view.form.FormField textField(final String name, final String id, final String value, final String label)
	{
		final Input input = createInput(name, value);
		input.setID(id);
		return new com.lorlator.view.form.FormField(input, label);
	}

	/** A text area of its own id and size, with its label. */
	public static com.lorlator.view.form.TextAreaField textArea(final String name, final String id, final String value, final int rows,
			final int cols, final String label)
	{
		final org.apache.ecs.html.TextArea textArea = new org.apache.ecs.html.TextArea(name, rows, cols);
		textArea.setID(id);
		textArea.addElement(value == null ? "" : StringEscapeUtils.escapeHtml4(value));
		return new com.lorlator.view.form.TextAreaField(textArea, label);
	}

	/** A hint that follows a field's label. */
	public static String hint(final String text)
	{
		final org.apache.ecs.html.Span span = new org.apache.ecs.html.Span();
		span.setClass("hint");
		return span.addElement(text).toString();
	}

	/** The same as {@link #hiddenInput(String, String)}, under the name the certification form calls. */
	public static Input createHidden(final String name, final String value)
	{
		return hiddenInput(name, value);
	}

	/** A hidden input holding the number. */
	public static Input createHiddenNumber(final String name, final int value)
	{
		return hiddenInput(name, Integer.toString(value));
	}

	/** A row of a form. */
	public static org.apache.ecs.html.Div createRow()
	{
		return styledDiv("row");
	}

	/** A row of buttons. */
	public static org.apache.ecs.html.Div createButtonRow(final java.util.List<org.apache.ecs.Element> buttons)
	{
		final org.apache.ecs.html.Div row = styledDiv("buttons");
		for (final org.apache.ecs.Element button : buttons)
		{
			row.addElement(button);
		}
		return row;
	}

	/** A note below a field. */
	public static org.apache.ecs.Element createNote(final String text)
	{
		return new org.apache.ecs.StringElement(hint(text));
	}

	/** The same as {@link #textAreaField(String, String, int, int, String)}. */
	public static com.lorlator.view.form.TextAreaField createTextArea(final String name, final String value, final int rows,
			final int cols, final String label)
	{
		return textAreaField(name, value, rows, cols, label);
	}

	/** A text field for a short value (a number), with its label. */
	public static CellModel createShortTextField(final String name, final String value, final String label)
	{
		return createTextField(name, value, 5, 5, label);
	}

	/** The same as {@link #createCheckbox(String, String, String, boolean, String)}. */
	public static CheckboxElement createNamedCheckbox(final String id, final String name, final String value,
			final boolean checked, final String label)
	{
		return createCheckbox(id, name, value, checked, label);
	}

	/**
	 * A button that opens the upload popup of the action; the layout's labels name it, and a disabled one does not
	 * open it.
	 */
	public static org.apache.ecs.Element createUploadButton(final com.lorlator.screen.Layout layout,
			final java.util.ResourceBundle bundle, final boolean enabled, final String action, final String name)
	{
		final Input button = createButton(name, bundle.containsKey("button.upload") ? bundle.getString("button.upload") : name);
		button.setOnClick(action);
		button.setDisabled(!enabled);
		return button;
	}

	/**
	 * Appends selects of month, day and year under the names: each may be left blank where {@code allowBlank}; the
	 * years run from {@code yearsBefore} before to {@code yearsAfter} after the given year. A month or day of -1
	 * selects the blank entry.
	 */
	public static void appendDateSelect(final StringBuilder sb, final com.lorlator.util.CalendarFactory calendars,
			final java.util.ResourceBundle bundle, final int month, final int day, final int year, final String monthName,
			final String dayName, final String yearName, final boolean allowBlank, final boolean disabled,
			final int yearsBefore, final int yearsAfter, final boolean yearSelect)
	{
		final String[] monthNames = new java.text.DateFormatSymbols(bundle.getLocale()).getMonths();
		final org.apache.ecs.html.Select months = new org.apache.ecs.html.Select(monthName);
		final org.apache.ecs.html.Select days = new org.apache.ecs.html.Select(dayName);
		final org.apache.ecs.html.Select years = new org.apache.ecs.html.Select(yearName);
		if (allowBlank)
		{
			months.addElement(new org.apache.ecs.html.Option("").setSelected(month < 0));
			days.addElement(new org.apache.ecs.html.Option("").setSelected(day < 0));
		}
		for (int m = 0; m < 12; m++)
		{
			months.addElement(new org.apache.ecs.html.Option(Integer.toString(m)).addElement(monthNames[m]).setSelected(m == month));
		}
		for (int d = 1; d <= 31; d++)
		{
			days.addElement(new org.apache.ecs.html.Option(Integer.toString(d)).addElement(Integer.toString(d)).setSelected(d == day));
		}
		for (int y = year - yearsBefore; y <= year + yearsAfter; y++)
		{
			years.addElement(new org.apache.ecs.html.Option(Integer.toString(y)).addElement(Integer.toString(y)).setSelected(y == year));
		}
		months.setDisabled(disabled);
		days.setDisabled(disabled);
		years.setDisabled(disabled);
		sb.append(months).append(days).append(yearSelect ? years.toString() : hiddenInput(yearName, Integer.toString(year)).toString());
	}

	/** A block of the style class. */
	public static org.apache.ecs.html.Div classedDiv(final String cssClass)
	{
		return styledDiv(cssClass);
	}

	/** A row of a form's fields. */
	public static org.apache.ecs.html.Div fieldRow()
	{
		return styledDiv("fieldRow");
	}

	/** A hidden input of the name and id holding the value. */
	public static Input valueInput(final String name, final String id, final String value)
	{
		return hiddenInput(name, id, value);
	}

	/** A hidden input of the name (as id) holding "false", which the page's script sets. */
	public static Input hiddenFlag(final String name)
	{
		return hiddenInput(name, name, TextUtils.formatBoolean(false));
	}

	/** The same as {@link #contextFields(ViewContext2)}. */
	public static String contextInputs(final ViewContext2 context)
	{
		return contextFields(context);
	}

	/** The same as {@link #createTextField}. */
	public static CellModel sizedTextField(final String name, final String value, final int maxLength, final int size,
			final String label)
	{
		return createTextField(name, value, maxLength, size, label);
	}

	/** A push button of the label, possibly disabled, running the script. */
	public static org.apache.ecs.html.Button button(final String label, final boolean enabled, final String onClick)
	{
		final org.apache.ecs.html.Button button = new org.apache.ecs.html.Button();
		button.setType("button");
		button.addElement(label);
		button.setOnClick(onClick);
		button.setDisabled(!enabled);
		return button;
	}

	/** A text area of the rows and columns with its label; with the renderer it is marked for the rich text editor. */
	public static com.lorlator.view.form.TextAreaField textAreaField(final String name, final String value, final int rows,
			final int cols, final String label, final com.lorlator.util.PageRenderer renderer)
	{
		final com.lorlator.view.form.TextAreaField field = textAreaField(name, value, rows, cols, label);
		if (renderer != null)
		{
			field.getTextArea().addAttribute("data-editor", "true");
		}
		return field;
	}

	/** The same as {@link #textAreaField(String, String, int, int, String)}. */
	public static com.lorlator.view.form.TextAreaField plainTextArea(final String name, final String value, final int rows,
			final int cols, final String label)
	{
		return textAreaField(name, value, rows, cols, label);
	}

	/** The options of the languages (tags) named in the locale's language, the given ones selected. */
	public static java.util.List<org.apache.ecs.html.Option> localeOptions(final java.util.Collection<String> selected,
			final java.util.Locale locale, final com.lorlator.appl.nav.NavItem itemType, final boolean allowEmpty)
	{
		final java.util.List<org.apache.ecs.html.Option> options = new java.util.ArrayList<org.apache.ecs.html.Option>();
		if (allowEmpty)
		{
			options.add(new org.apache.ecs.html.Option(""));
		}
		for (final java.util.Locale available : java.util.Locale.getAvailableLocales())
		{
			final String tag = available.toLanguageTag();
			if (!available.getLanguage().isEmpty() && available.getCountry().isEmpty())
			{
				options.add(new org.apache.ecs.html.Option(tag).addElement(available.getDisplayName(locale))
						.setSelected(selected != null && selected.contains(tag)));
			}
		}
		return options;
	}

	/** A select of the numbers from min to max, the given one selected, possibly disabled, running the script on change. */
	public static org.apache.ecs.Element numberSelect(final java.util.ResourceBundle bundle, final String name,
			final int selected, final int min, final int max, final String onChange, final boolean enabled)
	{
		final org.apache.ecs.html.Select select = new org.apache.ecs.html.Select(name);
		select.setID(name);
		if (onChange != null)
		{
			select.setOnChange(onChange);
		}
		select.setDisabled(!enabled);
		for (int number = min; number <= max; number++)
		{
			select.addElement(new org.apache.ecs.html.Option(Integer.toString(number)).addElement(Integer.toString(number))
					.setSelected(number == selected));
		}
		return select;
	}

	/** An empty hidden input. */
	public static Input hiddenInput(final String name)
	{
		return hiddenInput(name, "");
	}

	/** The same as {@link #hiddenInput(String, String)}. */
	public static Input hiddenValue(final String name, final String value)
	{
		return hiddenInput(name, value);
	}

	/** A text area of the rows and columns with its label; the editor configuration marks it for the rich text editor. */
	public static com.lorlator.view.form.TextAreaField textArea(final String name, final String value, final int rows,
			final int cols, final String label, final String editorConfig)
	{
		final com.lorlator.view.form.TextAreaField field = textAreaField(name, value, rows, cols, label);
		if (editorConfig != null)
		{
			field.getTextArea().addAttribute("data-editor", editorConfig);
		}
		return field;
	}

	/** A checkbox with its label and the help shown over it. */
	public static CheckboxElement checkboxWithHelp(final String name, final String value, final boolean checked,
			final String label, final String help)
	{
		final CheckboxElement checkbox = new CheckboxElement(name, value, checked, label);
		checkbox.getInput().setTitle(help);
		return checkbox;
	}

	/** The same as {@link #checkbox(String, String, boolean, String)}. */
	public static CheckboxElement simpleCheckbox(final String name, final String value, final boolean checked,
			final String label)
	{
		return checkbox(name, value, checked, label);
	}

	/** A text field with its label, read-only where it is locked. */
	public static CellModel lockableField(final String name, final String value, final String label, final boolean locked)
	{
		final CellModel field = new CellModel(createInput(name, value), label);
		field.getInput().setReadOnly(locked);
		return field;
	}

	/** The same as {@link #createTextField}. */
	public static CellModel sizedField(final String name, final String value, final int maxLength, final int size,
			final String label)
	{
		return createTextField(name, value, maxLength, size, label);
	}

	/**
	 * Writes a picker: the hidden field holding the picked value, the read-only field showing its text (of the size),
	 * and the button of the title that opens the picker popup kept in the session under the key.
	 */
	public static void writePicker(final StringBuilder sb, final java.util.ResourceBundle bundle,
			final com.lorlator.screen.Layout layout, final String baseUrl, final String title, final String key,
			final String fieldName, final String value, final String displayName, final String displayValue,
			final String idName, final String requestContext, final String style, final int size, final String onChange)
	{
		sb.append(hiddenInput(fieldName, idName, value == null ? "" : value));
		final Input shown = new Input(Input.TEXT, displayName, displayValue == null ? "" : displayValue);
		shown.setReadOnly(true);
		shown.setSize(size);
		sb.append(shown);
		final Input button = new Input(Input.BUTTON, key, title);
		button.setOnClick("openPicker('" + StringEscapeUtils.escapeEcmaScript(baseUrl) + "', '"
			+ StringEscapeUtils.escapeEcmaScript(key) + "', false)");
		sb.append(button);
	}

	/** A radio button of its own id in the group of the name, with its label element, for pages that lay the two apart. */
	public static com.lorlator.view.widget.CellModel radioCell(final String id, final String name, final String value,
			final boolean checked, final String label)
	{
		final Input input = new Input(Input.RADIO, name, value);
		input.setID(id);
		input.setChecked(checked);
		return new com.lorlator.view.widget.CellModel(input, new org.apache.ecs.html.Label(id).addElement(label));
	}

	/** A text field of the name and id, possibly read-only, with its label element. */
	public static com.lorlator.view.widget.CellModel labeledTextField(final boolean readOnly, final String value,
			final int maxLength, final int size, final String name, final String id, final String label)
	{
		final Input input = createInput(name, value);
		input.setID(id);
		input.setMaxlength(maxLength);
		input.setSize(size);
		input.setReadOnly(readOnly);
		return new com.lorlator.view.widget.CellModel(input, new org.apache.ecs.html.Label(id).addElement(label));
	}

	/** The same as {@link #labeledTextField} with the name as id. */
	public static com.lorlator.view.widget.CellModel textField(final boolean readOnly, final String value,
			final int maxLength, final int size, final String name, final String label)
	{
		return labeledTextField(readOnly, value, maxLength, size, name, name, label);
	}

	/** An editable text field of the name (as id), with its label element. */
	public static com.lorlator.view.widget.CellModel inputField(final String name, final String value, final int maxLength,
			final int size, final String label)
	{
		return labeledTextField(false, value, maxLength, size, name, name, label);
	}

	/** A submit button of the name and id. */
	public static Input submitButton(final String name, final String id, final String label)
	{
		final Input button = submitButton(name, label);
		button.setID(id);
		return button;
	}

	/** A hidden input of the name and id. */
	public static Input hiddenIdField(final String name, final String id, final String value)
	{
		return hiddenInput(name, id, value);
	}

	/** A help text beside a field. */
	public static org.apache.ecs.Element helpText(final String text)
	{
		return new org.apache.ecs.StringElement(hint(text));
	}

	/**
	 * A select of the weekdays from first to last ({@link java.util.Calendar} numbers, 1 for Sunday) named in the
	 * bundle's language, with the given one selected.
	 */
	public static org.apache.ecs.Element weekdaySelect(final java.util.ResourceBundle bundle, final String name,
			final int selected, final int first, final int last, final String onChange, final boolean disabled)
	{
		final String[] names = new java.text.DateFormatSymbols(bundle.getLocale()).getWeekdays();
		final org.apache.ecs.html.Select select = new org.apache.ecs.html.Select(name);
		select.setID(name);
		select.setOnChange(onChange);
		select.setDisabled(disabled);
		for (int day = first; day <= last; day++)
		{
			select.addElement(new org.apache.ecs.html.Option(Integer.toString(day)).addElement(names[day]).setSelected(day == selected));
		}
		return select;
	}

	/**
	 * A date field of the form (see {@link #dateField}) holding the date in the time zone; the hour and minute of the
	 * day are picked apart from it.
	 */
	public static org.apache.ecs.Element dateTimePicker(final java.util.ResourceBundle bundle, final String serverZoneId,
			final java.util.Date value, final String formName, final String name,
			final com.lorlator.util.CalendarFactory calendars, final int hour, final int minute, final String onChange,
			final boolean editable, final String linkedName, final java.util.TimeZone zone)
	{
		return new org.apache.ecs.StringElement(dateField(bundle, com.lorlator.util.DateInputBuilder.DATE_PATTERN, value,
				formName, name, calendars, 0, zone));
	}

	/** A block of the style class. */
	public static org.apache.ecs.html.Div styledDiv(final String cssClass)
	{
		final org.apache.ecs.html.Div div = new org.apache.ecs.html.Div();
		div.setClass(cssClass);
		return div;
	}

	/** A button that submits the form. */
	public static Input submitButton(final String name, final String label)
	{
		return new Input(Input.SUBMIT, name, label);
	}

	/** A checkbox of its own id, with its label. */
	public static CheckboxElement labeledCheckbox(final String id, final String name, final String value, final boolean checked,
			final String label)
	{
		return new CheckboxElement(id, name, value, checked, label);
	}

	/** A node of a tree with the text as its label; its image links to the URL, which expands or collapses it. */
	public static String treeNode(final boolean collapsed, final String label, final String url, final String styleFolder)
	{
		final StringBuilder sb = new StringBuilder();
		appendTreeNode(sb, collapsed, attr(label), url, styleFolder);
		return sb.toString();
	}

	/** Appends a node of a tree with the markup as its label; its image links to the URL, which expands or collapses it. */
	public static void appendTreeNode(final StringBuilder sb, final boolean collapsed, final String labelHtml, final String url,
			final String styleFolder)
	{
		sb.append("<span class=\"").append(collapsed ? "treeNode collapsed" : "treeNode expanded").append("\">");
		sb.append("<a href=\"").append(attr(url)).append("\"><img src=\"").append(attr(styleFolder))
				.append(collapsed ? "collapsed.gif" : "expanded.gif").append("\" alt=\"\" border=\"0\"></a> ")
				.append(labelHtml).append("</span>");
	}

	public static Input button(final String name, final String label)
	{
		return new Input(Input.SUBMIT, name, label);
	}

	/** A submit button that names the action it asks for. */
	public static Input actionButton(final String name, final String label)
	{
		return button(name, label);
	}

	/** A hidden field for each name and value. */
	public static void appendHiddenFields(final StringBuilder sb, final Map<String, String> fields)
	{
		if (fields == null)
		{
			return;
		}
		for (final Map.Entry<String, String> field : fields.entrySet())
		{
			sb.append(hiddenInput(field.getKey(), field.getValue()));
		}
	}

	/**
	 * A message box: the message (escaped where {@code escape} is set) followed by the markup below
	 * it, in the session's language; an error is marked as one.
	 */
	public static void appendMessage(final StringBuilder sb, final String message, final boolean escape, final String below,
			final boolean error, final UserSession session)
	{
		sb.append("<div class=\"").append(error ? "message error" : "message").append('"');
		if (session != null && session.getLocale() != null)
		{
			sb.append(" lang=\"").append(attr(session.getLocale().toLanguageTag())).append('"');
		}
		sb.append('>').append(escape ? attr(message) : message);
		if (below != null)
		{
			sb.append(below);
		}
		sb.append("</div>");
	}

	/**
	 * A course row of a home page: the course's title linked to the URL (which carries the course's part under the
	 * parameter named), its description and the link to the course's page.
	 */
	public static void appendCourseRow(final StringBuilder sb, final String parameterName, final String url,
			final String title, final String description, final com.lorlator.appl.CourseOffering offering,
			final com.lorlator.appl.nav.NavItem type, final String courseLink, final com.lorlator.config.system.Config config)
	{
		sb.append("<a href=\"").append(StringEscapeUtils.escapeHtml4(url)).append("\">")
				.append(StringEscapeUtils.escapeHtml4(title)).append("</a>");
		if (description != null && !description.trim().isEmpty())
		{
			sb.append("<br>").append(StringEscapeUtils.escapeHtml4(description));
		}
		sb.append("<br>").append(courseLink);
	}

	/** A course row as above, whose second line is the course's due date (none where it has none). */
	public static void appendCourseRow(final StringBuilder sb, final String parameterName, final String url,
			final String title, final java.sql.Timestamp dueDate, final com.lorlator.appl.CourseOffering offering,
			final com.lorlator.appl.nav.NavItem type, final String courseLink, final com.lorlator.config.system.Config config)
	{
		appendCourseRow(sb, parameterName, url, title, dueDate == null ? null : java.text.DateFormat.getDateInstance().format(dueDate),
				offering, type, courseLink, config);
	}

	/**
	 * A course list title: the title linked to the URL (opened in the target window), with the course's tooltip; an
	 * editable entry is marked as such.
	 */
	public static void appendField(final StringBuilder sb, final String target, final String url, final String title,
			final boolean editable, final com.lorlator.appl.CourseOffering offering, final com.lorlator.appl.nav.NavItem type,
			final String tooltip, final com.lorlator.core.Settings userSettings)
	{
		sb.append("<a href=\"").append(StringEscapeUtils.escapeHtml4(url)).append('"');
		if (target != null && !target.isEmpty())
		{
			sb.append(" target=\"").append(StringEscapeUtils.escapeHtml4(target)).append('"');
		}
		if (tooltip != null)
		{
			sb.append(" title=\"").append(tooltip).append('"');
		}
		if (editable)
		{
			sb.append(" class=\"editable\"");
		}
		sb.append('>').append(title).append("</a>");
	}

	/**
	 * The link of a course in a course list: to the target (the launch or knowledge center URL), else to the course's
	 * page; in a new window where asked.
	 */
	public static org.apache.ecs.html.A createCourseLink(final String link, final String target, final String text,
			final boolean newWindow, final com.lorlator.appl.CourseOffering offering, final boolean knowledgeCenter,
			final String encryptedCode, final java.util.ResourceBundle bundle,
			final com.lorlator.config.system.Config config) {
		final org.apache.ecs.html.A a = new org.apache.ecs.html.A(target == null || target.isEmpty() ? link : target);
		a.addElement(text);
		if (newWindow) {
			a.setTarget("_blank");
		}
		return a;
	}

	/** The same as {@link #createOptions}, under the name that the session editor calls. */
	public static java.util.List<org.apache.ecs.html.Option> createSelectOptions(final String[] keys, final String[] texts, final String selected)
	{
		return createOptions(keys, texts, selected);
	}

	/** A submit button of the form. */
	/**
	 * Appends the link that launches the course: the title linked to the launch URL, in a new window where the item
	 * opens in one.
	 */
	public static void appendLaunchLink(final StringBuilder buffer, final String listClass, final String launchLink,
			final String title, final boolean showDelegation, final com.lorlator.appl.CourseOffering offering,
			final com.lorlator.appl.nav.NavItem navItem, final boolean autoLaunch, final boolean knowledgeCenter,
			final com.lorlator.config.system.Config config)
	{
		final org.apache.ecs.html.A link = new org.apache.ecs.html.A(launchLink, title);
		link.setClass(listClass);
		if (navItem != null && navItem.isNewWindow())
		{
			link.setTarget("_blank");
		}
		buffer.append(link.toString());
	}

	public static Input createFormButton(final String name, final String text)
	{
		return new Input(Input.SUBMIT, name, text);
	}

	/** The date as the lists show it (yyyy-MM-dd); nothing for none. */
	public static String formatDate(final java.sql.Timestamp date)
	{
		return date == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** An unchecked checkbox with its label. */
	public static org.apache.ecs.Element labelledCheckbox(final String name, final String value, final String label)
	{
		return checkbox(name, value, false, label).toElement();
	}

	/** A hidden block with the id, for content that scripts show. */
	public static org.apache.ecs.html.Div hiddenDiv(final String id)
	{
		final org.apache.ecs.html.Div div = new org.apache.ecs.html.Div();
		div.setID(id);
		div.setStyle("display:none");
		return div;
	}

	/** A hidden field whose value is escaped for HTML. */
	public static Input escapedHidden(final String name, final String value)
	{
		return hidden(name, org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(value));
	}
}
