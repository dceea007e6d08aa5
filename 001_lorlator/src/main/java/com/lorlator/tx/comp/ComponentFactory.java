package com.lorlator.tx.comp;

import com.lorlator.service.model.FormField;
import com.lorlator.util.Restriction;
import com.lorlator.view.PageContext;
import com.lorlator.view.util.ListContext;

import java.util.List;
import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.Span;

/** The widgets of the competency pages: the module list, the module selector and the period fields. */
public final class ComponentFactory {

	private ComponentFactory() {
	}

	/** The list of the modules, one row each, under the name. */
	public static ListContext createListContext(List<FormField> modules, String name) {
		ListContext list = new ListContext();
		if (modules != null) {
			for (FormField module : modules) {
				Span row = new Span();
				row.setClass(name);
				list.addRow(row.addElement(module.getName()));
			}
		}
		return list;
	}

	/** The field of the selected module (its name, and its id carried with the form) followed by the module list. */
	public static Element createPathSelector(PageContext context, String moduleName, String moduleId, ListContext modules, boolean readOnly,
			boolean required) {
		ElementContainer container = new ElementContainer();
		Input name = new Input(Input.TEXT, "moduleName", moduleName == null ? "" : moduleName);
		name.setDisabled(readOnly);
		container.addElement(name);
		container.addElement(new Input(Input.HIDDEN, "moduleId", moduleId == null ? "" : moduleId));
		Span list = new Span();
		modules.render(context, list, null);
		return container.addElement(list);
	}

	public static Restriction createRestriction(Restriction.Unit unit, int amount, boolean enabled) {
		return new Restriction(unit, enabled ? amount : 0);
	}

	/** The amount field and the unit select of the period. */
	public static Element renderRestriction(Restriction restriction, ResourceBundle bundle, String amountName, String unitName) {
		return renderRestrictionInput(restriction, bundle, amountName, unitName, null, null);
	}

	/** The amount field and the unit select of the period, the amount field of the id where given. */
	public static Element renderRestrictionInput(Restriction restriction, ResourceBundle bundle, String amountName, String unitName, String id,
			String cssClass) {
		Input amount = new Input(Input.TEXT, amountName, String.valueOf(restriction.getAmount()));
		amount.setSize(3);
		if (id != null) {
			amount.setID(id);
		}
		if (cssClass != null) {
			amount.setClass(cssClass);
		}
		Select unit = new Select(unitName);
		for (Restriction.Unit value : Restriction.Unit.values()) {
			Option option = new Option(value.name()).addElement(value.name());
			option.setSelected(value == restriction.getUnit());
			unit.addElement(option);
		}
		return new ElementContainer(amount).addElement(unit);
	}

	/** The date a completion finally expires: the end of its grace period where it has one, else its expiry date. */
	public static java.sql.Timestamp getComingExpiryDate(java.sql.Timestamp expiryDate,
			com.lorlator.util.Range<java.sql.Timestamp> gracePeriod) {
		if (gracePeriod != null && gracePeriod.end.isPresent()) {
			return gracePeriod.end.get();
		}
		return expiryDate;
	}

	/** The date the user completed the competency: the latest completion of its completed learning modules, if any. */
	public static com.google.common.base.Optional<java.sql.Timestamp> getCompletionDate(com.lorlator.appl.manager.CompetencyDrillDownData competency) {
		java.sql.Timestamp latest = null;
		for (com.lorlator.appl.manager.LearningModuleDrillDownData module : competency.getLearningModules()) {
			java.sql.Timestamp date = module.getCompleteDate();
			if (com.lorlator.appl.manager.LearningModuleDrillDownData.IS_COMPLETED.apply(module) && date != null && (latest == null || date.after(latest))) {
				latest = date;
			}
		}
		return com.google.common.base.Optional.fromNullable(latest);
	}
}
