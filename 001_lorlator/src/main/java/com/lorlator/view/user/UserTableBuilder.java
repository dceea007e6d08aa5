package com.lorlator.view.user;

import com.lorlator.view.PageContext;

import java.util.ResourceBundle;

import org.apache.ecs.html.Table;

/** Builds the table of the users that an object is restricted to. */
public interface UserTableBuilder {

	Table buildTable(PageContext context, ResourceBundle bundle, String objectId, String filter, boolean editable);
}
