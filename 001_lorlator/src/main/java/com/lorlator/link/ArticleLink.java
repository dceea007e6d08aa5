package com.lorlator.link;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker of an article's recipients of one kind (a group type): its mode, title, the form field that takes the
 * chosen ids, whether several may be chosen, and the chosen ones.
 */
public class ArticleLink extends com.lorlator.pickers.PickerList {

	private String mode;

	private String fieldName;

	private int typeId;

	private final List<String> selectedIds = new ArrayList<String>();

	public ArticleLink(int id) {
		super(id);
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/** The kind (group type, 1 to 8) of the recipients. */
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public void setSelectedIds(List<String> ids) {
		selectedIds.clear();
		selectedIds.addAll(ids);
	}
}
