// Stand-in for the customer's certification program lookup (com.lorlator.custom.porsche.model), which no registry
// serves. No customer certification program is configured here: no course key, modules or competencies, and no
// course or class is offered for a certification.
package com.lorlator.custom.porsche.model;

import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.user.Assignment;
import com.lorlator.config.system.Config;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.competency.CompetencyRef;
import com.lorlator.schema.module.ModuleDefinition;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CertificationHelper {

	public CertificationHelper(Connection connection, Config config) {
	}

	/** The key of the competency that the certification program is kept under; none here. */
	public static String getCourseKey(Config config) {
		return null;
	}

	/** The competencies of the program's modules; none here. */
	public List<CompetencyRef> getCompetencies() {
		return Collections.emptyList();
	}

	/** The modules of the program, by level; none here. */
	public List<ModuleDefinition> getModules() {
		return Collections.emptyList();
	}

	/** The classes, by level, that the learner may take instead of the course and class; none here. */
	public Map<Integer, CatalogLookup> findChoices(ContextManager contextManager, String courseId, String classId,
			Assignment assignment, CertificationType type, boolean active) {
		return Collections.emptyMap();
	}

	/** The class of the offering that the learner is certified in; none here. */
	public CatalogLookup findOffering(CourseOffering offering, Assignment assignment, String userId, Timestamp now) {
		return null;
	}

	/** The catalog entry of the course and class for the certification; none here. */
	public CatalogLookup findCatalog(ContextManager contextManager, String courseId, String classId,
			Assignment assignment, CertificationType type) {
		return null;
	}
}
