/*
 * Lets a Resource be imported through the import interface. Both connection-based paths call
 * store, which replaces the course's content_resource row with the resource's environment, test id
 * and href. importRevision also writes a content_revision row with the href, and turns a runtime
 * failure into an error in the returned report. The ImportOptions form of importInto throws
 * ContentPackageImportException instead. The CourseImport form writes nothing through the
 * connection and hands the resource's package data to the import.
 */
package com.lorlator.appl.content;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.appl.course.CourseAttempt;
import com.lorlator.appl.course.CourseInfo;
import com.lorlator.appl.course.importer.CourseImport;
import com.lorlator.appl.course.importing.IImportable;
import com.lorlator.appl.course.importing.ImportOptions;
import com.lorlator.tx.catalog.importer.contentpackage.ContentPackageImportException;
import com.lorlator.util.importing.report.ImportError;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.importing.report.ImportReport;

import java.sql.Connection;
import java.sql.Timestamp;

/**
 * A resource imported into a course: it becomes the resource that the course's content item launches
 * ({@code content_resource}, the item's id being the course's), and a revision is recorded in {@code content_revision};
 * or a package added to a version of a course by a content-package import.
 */
class ResourceImportable implements IImportable {

	private final Resource resource;

	private final Connection connection;

	ResourceImportable(Resource resource, Connection connection) {
		this.resource = resource;
		this.connection = connection;
	}

	@Override
	public ImportReport importRevision(ImportOptions options, int revisionId, Timestamp revisionDate) {
		String courseId = options.course.id;
		try {
			store(courseId);
			// Runs after store, so the revision row is written only after the resource row is in
			// place.
			QueryRunner.update("ResourceImportable.importRevision", connection,
					"INSERT INTO content_revision (item_id, revision_id, revision_date, href) VALUES (?, ?, ?, ?)",
					new StringParam(courseId), new IntParam(revisionId), new TimestampParam(revisionDate),
					new StringParam(resource.getHref()));
			return new ImportReport();
		} catch (RuntimeException e) {
			// A failure of any of the three statements ends up here as an error keyed by the
			// course id; this method rolls back nothing already written.
			return new ImportReport(new ImportError(courseId, e.getMessage()));
		}
	}

	@Override
	public void importInto(ImportOptions options, String labelProperty, CourseAttempt attempt)
			throws ContentPackageImportException {
		try {
			store(options.course.id);
		} catch (RuntimeException e) {
			// The href in the exception names the package that failed.
			throw new ContentPackageImportException(resource.getHref(), e);
		}
	}

	@Override
	public AttributeValueInfo defaultTitleAndId() {
		return resource.titleAndId();
	}

	@Override
	public void importInto(CourseImport courseImport, String labelPropertyName, CourseInfo info) {
		resource.addPackageTo(courseImport);
	}

	/**
	 * Deleting before inserting means a repeat import of the same course replaces its resource row
	 * instead of adding a second one.
	 */
	private void store(String courseId) {
		QueryRunner.update("ResourceImportable.store", connection, "DELETE FROM content_resource WHERE item_id = ?",
				new StringParam(courseId));
		QueryRunner.update("ResourceImportable.store", connection,
				"INSERT INTO content_resource (item_id, runtime_env, test_id, href) VALUES (?, ?, ?, ?)",
				new StringParam(courseId), new StringParam(resource.getRunTimeEnvironment().name()),
				new StringParam(resource.getTestId()), new StringParam(resource.getHref()));
	}
}
