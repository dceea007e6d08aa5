/*
 * Builds one form for the module editor page and appends it to the page buffer. The bundle
 * supplies the title and the field values, while the page supplies the catalog id, the course item
 * section and the list of actions.
 */
package com.lorlator.view.editor;

import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.course.CourseGroup;
import com.lorlator.appl.language.LanguageBundleManager;
import com.lorlator.dao.question.LanguageBundle;
import com.lorlator.module.EditorAction;
import com.lorlator.module.ModuleEditorPage;
import com.lorlator.util.FormElements;
import com.lorlator.view.PageContext;

import org.apache.ecs.html.Form;
import org.apache.ecs.html.Input;

/**
 * The module editor's page: the bundle's title and description, the module's widget settings, and the editor's action
 * buttons where the user may edit the bundle.
 */
public class ModuleEditorView extends BundleEditorView<LanguageBundle, LanguageBundleManager, ModuleEditorPage> {

	private final LanguageBundle bundle;

	private final CourseOffering module;

	private final boolean editable;

	private final ModuleEditorPage page;

	public ModuleEditorView(LanguageBundle bundle, CourseOffering module, EditorAction action, boolean editable,
			ModuleEditorPage page) {
		this.bundle = bundle;
		this.module = module;
		this.editable = editable;
		this.page = page;
	}

	@Override
	protected String getTitle(PageContext context) {
		return bundle.getTitle();
	}

	@Override
	protected void formatBody(PageContext context) {
		// The form posts back to the current transaction's URL and carries a CSRF token.
		Form form = context.newFormWithCsrfToken(context.getTransactionUrl(context.getTxCode()));
		form.addElement(FormElements.hiddenInput(ModuleEditorPage.catalogIdParam, page.getCatalogId()));
		// The title field holds up to 255 characters in a box 50 wide; the description area below
		// is 4 rows by 50 columns.
		form.addElement(FormElements.createTextField(ModuleEditorPage.titleParam, bundle.getTitle(), 255, 50,
				context.getResourceString("label.title")).render());
		form.addElement(FormElements.createTextArea(ModuleEditorPage.descriptionParam, bundle.getDescription(), 4, 50,
				context.getResourceString("label.description")).render());
		// Only course groups get the page's course item section.
		if (module instanceof CourseGroup) {
			form.addElement(page.renderCourseItem(bundle, context, module));
		}
		if (editable) {
			// Adds one submit button per action, named by actionParam with the enum name as its
			// value, so pressing SAVE sends actionParam=SAVE.
			for (EditorActionItem item : page.getActions(module.getItemType())) {
				form.addElement(new Input(Input.SUBMIT, ModuleEditorPage.actionParam, item.getAction().name()));
			}
		}
		context.getPageBuffer().append(form);
	}
}
