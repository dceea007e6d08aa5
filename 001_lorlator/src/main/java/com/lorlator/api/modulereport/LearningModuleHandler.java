/*
 * Answers one learning module's report: loads the modules for the id, finds the module, and builds
 * its node on the shared report.
 */
package com.lorlator.api.modulereport;

import com.lorlator.api.ApiRequest;
import com.lorlator.api.RequestHandler;
import com.lorlator.appl.CourseOffering;
import com.lorlator.xml.XmlElement;

/**
 * Answers a request for the report on one learning module.
 */
class LearningModuleHandler implements RequestHandler {

	private final LearningModuleReport report;

	LearningModuleHandler(LearningModuleReport report) {
		this.report = report;
	}

	@Override
	public XmlElement handle(ApiRequest request, String id) {
		LearningModuleReport.loadModulesFor(report, request, id, null);
		CourseOffering module = LearningModuleReport.findModuleFor(report, request.connection, id);
		// An unknown id ends in IllegalArgumentException rather than a null answer.
		if (module == null) {
			throw new IllegalArgumentException("no learning module " + id);
		}
		return LearningModuleReport.buildModuleNodeFor(report, request, module);
	}
}
