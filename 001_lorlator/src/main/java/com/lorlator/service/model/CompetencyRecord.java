package com.lorlator.service.model;

import com.lorlator.appl.UserField;
import com.lorlator.util.Restriction;

/**
 * A competency record as its edit page shows it: its details, how long a completion holds, the window and date basis
 * of completions, its capacity and the user field that restricts it.
 */
public interface CompetencyRecord {

	String getId();

	String getTitle();

	String getCode();

	int getRevision();

	String getDescription();

	String getLastUpdated();

	boolean isVisible();

	boolean isEditable();

	Restriction getValidity();

	Restriction getCompletionWindow();

	DateField getDateBasis();

	boolean isCompletionCounted();

	boolean isUserRestricted();

	UserField getUserField();

	Restriction getCapacity();
}
