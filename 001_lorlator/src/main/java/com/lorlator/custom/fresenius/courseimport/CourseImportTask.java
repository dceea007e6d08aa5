/*
 * Imports course documents from a folder as a scheduled task. execute lists the XML files, parses
 * each with JAXB, renames it aside and hands it to importCourse over one shared connection.
 * importCourse builds a course with one term, runs the CourseDocumentImporter steps in a fixed
 * order, and stores the course row and the remaining parts in one transaction. execute sets the
 * contextManager field and importCourse reads it, so execute must run first. prepareDocument and
 * buildDocumentType supply the parsed document and its course part to the DocumentImporter base.
 */
package com.lorlator.custom.fresenius.courseimport;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.course.CourseGroup;
import com.lorlator.appl.course.DeliveryType;
import com.lorlator.appl.course.PrerequisiteChecker;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.course.CourseDao;
import com.lorlator.dao.appl.evaluation.template.EvaluationTemplateDao;
import com.lorlator.schedule.TaskContext;
import com.lorlator.schedule.TaskProperty;
import com.lorlator.util.importing.report.ImportError;
import com.netdimensions.custom.fr.course.DocumentType;
import com.netdimensions.custom.fr.courseimporter.DocumentContent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.util.Collections;
import java.util.TimeZone;

import javax.xml.bind.JAXB;

/**
 * Scheduled task, the Fresenius course import: each course document ({@code *.xml}) in the folder of the setting
 * {@code fresenius.courseImport.folder} is applied to a new course, owned by the program's user, which is stored. An
 * imported document is renamed to {@code *.xml.imported}; the error of one that fails goes to the import log, and the
 * document is tried again on the next run.
 */
public final class CourseImportTask extends DocumentImporter {

	/**
	 * Set at the start of each execute; importCourse reads it, so calling importCourse before any
	 * execute would find it null.
	 */
	private ContextManager contextManager;

	public void execute(TaskContext context, TaskProperty property) throws Exception {
		contextManager = context.contextManager;
		File[] files = context.listFiles("fresenius.courseImport.folder", (dir, name) -> name.endsWith(".xml"));
		// A null listing ends the run before any connection is taken.
		if (files == null) {
			return;
		}
		// One connection serves every file of the run and is released in the finally below, even
		// when a file fails or an Error escapes the loop.
		Connection connection = contextManager.getConnectionProvider().getConnection(this);
		try {
			for (File file : files) {
				try {
					// Parsing comes before the rename, so a document that cannot be read keeps its
					// .xml name and is logged and retried on the next run.
					DocumentContent content = JAXB.unmarshal(file, DocumentContent.class);
					Path imported = Paths.get(file.getPath() + ".imported");
					// The rename takes the file out of the .xml filter; if the import fails, the
					// catch below moves it back so the next run lists it again.
					Files.move(file.toPath(), imported);
					try {
						importCourse(content, connection);
					} catch (Throwable importFailure) {
						Files.move(imported, file.toPath());
						throw importFailure;
					}
				} catch (Exception e) {
					// Only Exceptions are logged here, with the file name and message, and the
					// loop goes on to the next file; an Error rethrown above leaves the loop and
					// ends the run.
					contextManager.getImportLog().log(connection, new ImportError(file.getName(), e.getMessage()));
				}
			}
		} finally {
			contextManager.getConnectionProvider().release(connection);
		}
	}

	@Override
	public void prepareDocument(DocumentContent content, Connection connection) {
		// Keeps the parsed document in the inherited document field.
		document = content;
	}

	@Override
	public DocumentType buildDocumentType(DocumentContent content, Connection connection) {
		return content.getCourse();
	}

	/** Applies the document to a new course of one term, step by step, and stores the course. */
	CourseGroup importCourse(DocumentContent content, Connection connection) throws Exception {
		DocumentType documentType = importDocument(content, connection);
		String ownerId = contextManager.getUserId();
		CourseDao courseDao = new CourseDao(connection);
		// The term takes its id from the term sequence and is the only entry, keyed by that id, in
		// the course's term map.
		CourseTerm term = new CourseTerm(courseDao.idGenerator.getTermSequence().nextValue(), null, DeliveryType.ONLINE,
				null, CatalogLookup.forContext(contextManager), TimeZone.getDefault());
		CourseGroup course = new CourseGroup(null, CourseOffering.nextCode(connection), null,
				Collections.singletonMap(term.getId(), term));
		CourseDocumentImporter importer = new CourseDocumentImporter(false, connection, courseDao,
				new PrerequisiteChecker(null, ownerId), contextManager.getCatalogService(), contextManager, ownerId);
		EvaluationTemplateDao templateDao = new EvaluationTemplateDao(connection);

		// These steps run before auto-commit is switched off, so when the connection arrives in
		// auto-commit mode, anything they write through it is outside the rollback below.
		importer.importCourseId(course, documentType);
		term.setCourse(course);
		importer.importTitle(course, documentType);
		importer.importCatalogs(course, documentType);
		importer.importESignatures(course, documentType);
		importer.importAudiences(course, documentType);
		importer.importExams(course, documentType, templateDao);
		importer.importCertification(course, documentType);
		importer.importEvaluation(course, documentType, templateDao);
		importer.importEnrollmentPolicy(course, documentType);
		// The prior mode is saved and restored in finally; from here on, the course row and the
		// remaining steps commit or roll back together.
		boolean autoCommit = connection.getAutoCommit();
		connection.setAutoCommit(false);
		try {
			// The course row is inserted first, and the content object, sessions and the other
			// steps follow it inside the same transaction.
			QueryRunner.update("CourseImportTask.importCourse", connection,
					"INSERT INTO course_offering (id, code, title, owner_id) VALUES (?, ?, ?, ?)",
					new StringParam(course.getId()), new StringParam(course.getCode()), new StringParam(course.getTitle()),
					new StringParam(ownerId));
			importer.importContentObject(course, documentType, contextManager.getInfo(), contextManager.getProcessContext(),
					contextManager, connection);
			importer.importSessions(course, documentType);
			importer.importPermissions(course, documentType);
			importer.importShowInCatalog(course, documentType);
			importer.importDescription(course, documentType);
			importer.importModuleAttributes(course, documentType);
			connection.commit();
		} catch (Throwable e) {
			// Any Throwable undoes the transaction and is rethrown, so execute moves the document
			// back to its .xml name.
			connection.rollback();
			throw e;
		} finally {
			connection.setAutoCommit(autoCommit);
		}
		return course;
	}
}
