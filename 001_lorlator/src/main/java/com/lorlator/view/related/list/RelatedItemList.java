package com.lorlator.view.related.list;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.UL;

import com.lorlator.appl.appraisal.related.RelatedRecord;
import com.lorlator.format.IdFormat2;
import com.lorlator.util.AttributeValueInfo;

/** The records an object is related to, as a list of their titles and ids. */
public class RelatedItemList<T extends RelatedRecord> {

	private final List<T> entries;

	public RelatedItemList(final List<T> entries) {
		this.entries = entries == null ? new ArrayList<T>() : entries;
	}

	public List<T> getEntries() {
		return entries;
	}

	/** The button that opens the picker of records to add. */
	public Element renderAddControl() {
		final Input add = new Input(Input.BUTTON, "addRelated", "+");
		add.setID("addRelated");
		return add;
	}

	/** The list: each record's title and id in the format, with a button that removes it where the mode asks. */
	public Element render(final ResourceBundle bundle, final ListMode mode, final IdFormat2 format) {
		final UL list = new UL();
		for (final T entry : entries) {
			final LI item = new LI(format.format(new AttributeValueInfo(entry.getTitle(), entry.getId())));
			if (mode == ListMode.WITH_DELETE) {
				final Input remove = new Input(Input.BUTTON, "removeRelated", bundle.getString("button.remove"));
				remove.setOnClick("removeRelated('" + StringEscapeUtils.escapeEcmaScript(entry.getId()) + "')");
				item.addElement(remove);
			}
			list.addElement(item);
		}
		return list;
	}
}
