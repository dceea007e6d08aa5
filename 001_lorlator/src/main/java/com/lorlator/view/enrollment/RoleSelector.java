/*
 * Builds a select named role with one option per enabled feature.
 */
package com.lorlator.view.enrollment;

import com.lorlator.core.Feature;
import com.lorlator.dao.competency.CompetencyRef;
import com.lorlator.service.model.CompetencyRecord;

import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

/** The select of the role (one of the enabled features) that a record serves, the one of the key selected. */
final class RoleSelector {

	private final Set<Feature> enabledFeatures;

	private final String roleKey;

	RoleSelector(Set<Feature> enabledFeatures, ResourceBundle bundle, CompetencyRecord record, List<CompetencyRef> learningRecords, String roleKey) {
		this.enabledFeatures = enabledFeatures;
		this.roleKey = roleKey;
	}

	ElementContainer build() {
		Select select = new Select("role");
		// The options follow the set's iteration order.
		for (Feature feature : enabledFeatures) {
			// The option's value and its visible text are both the feature's name.
			Option option = new Option(feature.name()).addElement(feature.name());
			// An option is selected only on an exact, case-sensitive match with roleKey; a null
			// key selects nothing, so the browser shows the first option.
			option.setSelected(feature.name().equals(roleKey));
			select.addElement(option);
		}
		return new ElementContainer(select);
	}
}
