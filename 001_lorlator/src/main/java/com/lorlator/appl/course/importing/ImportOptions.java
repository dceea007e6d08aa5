package com.lorlator.appl.course.importing;

import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.language.LanguageContext;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.course.CourseDao;
import com.lorlator.dao.question.LanguageBundle;
import com.lorlator.log.OperationLogger;
import com.lorlator.util.AttributeValueInfo;

import java.sql.Connection;
import java.util.List;

/**
 * What an import into a course works with: the course, its owner, catalogs and primary bundle, and how enrolled
 * learners are treated. The imports here read the course alone; the only caller passes null in the three
 * {@code Object} places, whose meaning it does not show.
 */
public class ImportOptions {

	/** The course imported into: its code ({@code title}) and id. */
	public final AttributeValueInfo course;

	public ImportOptions(ContextManager contextManager, Connection connection, LanguageContext.Dictionary dictionary,
			CourseDao courseDao, String ownerId, AttributeValueInfo course, int courseType, String creatorId,
			List<String> catalogCodes, List<String> ownerIds, Object option11, Object option12,
			OperationLogger operationLogger, AssignmentIdHelper audit, ReEnrollmentMode reEnrollmentMode,
			LanguageBundle primaryBundle, Object option17) {
		this.course = course;
	}
}
