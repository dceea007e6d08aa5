package com.lorlator.appl.course.importing;

import com.lorlator.appl.course.CourseAttempt;
import com.lorlator.appl.course.importer.Importable;
import com.lorlator.tx.catalog.importer.contentpackage.ContentPackageImportException;
import com.lorlator.util.importing.report.ImportReport;

import java.sql.Timestamp;

/**
 * Content that can be imported into a course, as its content or as a new revision of it; also, as an
 * {@link Importable}, into a version of a course.
 */
public interface IImportable extends Importable {

	/** Imports the content as a revision of the course's content, dated at the date. */
	ImportReport importRevision(ImportOptions options, int revisionId, Timestamp revisionDate)
			throws ContentPackageImportException;

	/** Imports the content as the course's content, for the attempt. */
	void importInto(ImportOptions options, String labelProperty, CourseAttempt attempt)
			throws ContentPackageImportException;
}
