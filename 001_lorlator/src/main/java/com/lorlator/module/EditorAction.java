package com.lorlator.module;

import com.lorlator.appl.ApplicationException;
import com.lorlator.dao.question.LanguageBundle;

/**
 * What the module editor is asked to do with the bundle: show it, or save the request's values into it. Saving first
 * checks that the user may change the bundle and reach its catalog (by the selected name where the bundle has no
 * source), then checks the fields' lengths and numbers.
 */
public enum EditorAction {
	VIEW, SAVE;

	/** The action of the request parameter; showing where none is asked for. */
	public static EditorAction resolve(String name, boolean hasSource, ModuleEditorPage page) {
		return name == null || name.trim().isEmpty() ? VIEW : valueOf(name);
	}

	/** Checks that the action may be done. */
	public void start(ModuleEditorPage page) throws ApplicationException {
		if (this == SAVE) {
			if (page.hasSource()) {
				page.validatePermission();
				page.validateCatalogAccess();
			} else {
				page.validatePermissionWithName();
				page.validateCatalogAccessWithName();
				page.validateName();
			}
		}
	}

	/** Applies the request's values to the bundle; whether it changed. */
	public boolean apply(ModuleEditorPage page, LanguageBundle bundle) throws ApplicationException {
		if (this != SAVE) {
			return false;
		}
		page.validateFields();
		page.validateNameList();
		page.validateRequiredNumbers();
		bundle.setTitle(page.getTitleValue());
		bundle.setDescription(page.getDescriptionValue());
		page.applyCourseParameters(bundle.getQuestionParameters(), true);
		return true;
	}

	/** Ends the action; nothing is left to do once applied. */
	public void finish(ModuleEditorPage page) throws ApplicationException {
	}
}
