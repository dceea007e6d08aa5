package com.lorlator.appl.language;

import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.ApplicationException;
import com.lorlator.appl.catalog.session.CatalogSessionHelper;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.clock.ColumnType;
import com.lorlator.core.ProcessContext;
import com.lorlator.dao.question.AbstractDao;
import com.lorlator.dao.question.BundleField;
import com.lorlator.dao.question.BundleSection;
import com.lorlator.dao.question.LanguageBundle;
import com.lorlator.dao.question.LocalizedTextDao;
import com.lorlator.dao.question.PrimaryBundlePredicate;
import com.lorlator.objects.ObjectType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

/**
 * Saves, loads and deletes the language bundles of learning objects ({@code language_bundle} table): the steps that
 * differ by kind of object are left to the subclass.
 */
public abstract class LearningObjectService {

	private static final String BUNDLE_SELECT = "SELECT course_id, bundle_id, is_primary, language, title, summary,"
			+ " keywords, objectives, notes FROM language_bundle";

	private final Connection connection;

	private final ProcessContext processContext;

	private final AbstractDao<?> dao;

	private final PermittedObjectPool pool;

	protected LearningObjectService(Connection connection, ProcessContext processContext, AbstractDao<?> dao,
			PermittedObjectPool pool) {
		this.connection = connection;
		this.processContext = processContext;
		this.dao = dao;
		this.pool = pool;
	}

	protected Connection getConnection() {
		return connection;
	}

	/** The context of the work: who does it, and where new keys come from. */
	protected ProcessContext getCatalogKey() {
		return processContext;
	}

	/** The permissions of the user the work is done for; null where all is permitted. */
	protected PermittedObjectPool getCourseKeyFor() {
		return pool;
	}

	protected AbstractDao<?> getDao() {
		return dao;
	}

	protected LocalizedTextDao getLocalizedTextDao() {
		return new LocalizedTextDao(connection);
	}

	protected abstract ObjectType getLearningObjectType();

	protected abstract BundleSection[] getDefaultTypes();

	public abstract boolean isAssigned(Connection conn, String courseId);

	public abstract PrimaryBundlePredicate createLearningObject(String courseId, String curriculumId, String bundleId,
			AuditContext auditContext, boolean primary);

	public abstract boolean isPermitted(PrimaryBundlePredicate document);

	public abstract boolean hasPermission(PrimaryBundlePredicate document);

	protected abstract void indexLearningObject(PrimaryBundlePredicate document, boolean primary);

	protected abstract void cacheLearningObject(PrimaryBundlePredicate document, boolean primary);

	protected abstract void deleteLearningObject(PrimaryBundlePredicate document) throws ApplicationException;

	protected abstract void validateLanguages(PrimaryBundlePredicate document) throws ApplicationException;

	protected abstract PrimaryBundlePredicate setBundleKey(PrimaryBundlePredicate document, String key)
			throws ApplicationException;

	/**
	 * Saves the bundle: a new one is checked and added, an existing one written over; then the caches and the search
	 * index are brought up to date.
	 */
	public void saveBundle(PrimaryBundlePredicate document, boolean existing) throws ApplicationException {
		boolean primary = ((LanguageBundle) document).isPrimary();
		if (!existing)
			validateCreate(document);
		validateLanguages(document);
		saveLearningObject(document, existing, false, primary);
		cacheLearningObject(document, primary);
		indexLearningObject(document, primary);
	}

	/** Deletes the bundle with what hangs on it. */
	public void deleteBundle(PrimaryBundlePredicate document) throws ApplicationException {
		deleteLearningObject(document);
		QueryRunner.update("LearningObjectService.deleteBundle", connection,
				"DELETE FROM language_bundle WHERE bundle_id = ?", new StringParam(document.getBundleId()));
	}

	/** Deletes the language bundles of the catalog session of the course. */
	public void deleteBySession(String sessionId, String courseId) {
		QueryRunner.update("LearningObjectService.deleteBySession", connection,
				"DELETE FROM language_bundle WHERE course_id = ?",
				new StringParam(CatalogSessionHelper.buildObjectId(sessionId, courseId)));
	}

	/** Writes the bundle's row: over the stored one where it exists, else as a new one that is then set up. */
	protected void saveLearningObject(PrimaryBundlePredicate document, boolean existing, boolean breezeBundle,
			boolean primary) throws ApplicationException {
		LanguageBundle bundle = (LanguageBundle) document;
		if (existing) {
			QueryRunner.update("LearningObjectService.update", connection,
					"UPDATE language_bundle SET title = ?, summary = ?, keywords = ?, objectives = ?, notes = ?"
							+ " WHERE bundle_id = ?",
					new StringParam(bundle.getTitle()), new StringParam(bundle.getSummary()),
					new StringParam(bundle.getKeywords()), new StringParam(bundle.getObjectives()),
					new StringParam(bundle.getNotes()), new StringParam(bundle.getBundleId()));
			return;
		}
		QueryRunner.update("LearningObjectService.insert", connection,
				"INSERT INTO language_bundle (course_id, bundle_id, is_primary, language, title, summary, keywords,"
						+ " objectives, notes) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new StringParam(bundle.getCourseId()), new StringParam(bundle.getBundleId()),
				ParameterFactory.ofBoolean(primary), new StringParam(bundle.getLanguage()),
				new StringParam(bundle.getTitle()), new StringParam(bundle.getSummary()),
				new StringParam(bundle.getKeywords()), new StringParam(bundle.getObjectives()),
				new StringParam(bundle.getNotes()));
		updateLearningObject(document, null);
	}

	/** Sets up a bundle just added; where it had a key before, the key is given to it. */
	protected void updateLearningObject(PrimaryBundlePredicate document, String oldKey) throws ApplicationException {
		if (oldKey != null)
			setBundleKey(document, oldKey);
	}

	/** A new bundle must be of a language that the object has no bundle of yet. */
	protected void validateCreate(PrimaryBundlePredicate document) throws ApplicationException {
		LanguageBundle bundle = (LanguageBundle) document;
		Integer count = QueryRunner.selectValue("LearningObjectService.validateCreate", connection,
				"SELECT COUNT(*) FROM language_bundle WHERE course_id = ? AND language = ?", ColumnType.INTEGER,
				new StringParam(bundle.getCourseId()), new StringParam(bundle.getLanguage()));
		if (count != null && count.intValue() > 0)
			throw new ApplicationException("a bundle of the language exists: " + bundle.getLanguage());
	}

	/** The primary bundle must have a text in each of its fields. */
	protected void validateLanguagesFor(Collection<List<BundleField>> sections, BundleSection[] types, String courseId,
			boolean primary) throws ApplicationException {
		if (!primary)
			return;
		for (List<BundleField> fields : sections)
			for (BundleField field : fields)
				if (field.getText() == null || field.getText().trim().isEmpty())
					throw new ApplicationException("a text of the primary bundle is empty: " + courseId);
	}

	/** Reads the bundle's texts from its stored row. */
	protected void loadBundleFields(PrimaryBundlePredicate document) {
		LanguageBundle bundle = (LanguageBundle) document;
		List<LanguageBundle> stored = QueryRunner.query("LearningObjectService.loadBundleFields", connection,
				BUNDLE_SELECT + " WHERE bundle_id = ?", LearningObjectService::toBundle,
				new StringParam(bundle.getBundleId()));
		if (!stored.isEmpty())
			bundle.setFields(stored.get(0).getFields());
	}

	/** The object's language bundles, the primary one first. */
	public List<LanguageBundle> findLanguageBundles(String courseId) {
		return QueryRunner.query("LearningObjectService.findLanguageBundles", connection,
				BUNDLE_SELECT + " WHERE course_id = ? ORDER BY is_primary DESC, language", LearningObjectService::toBundle,
				new StringParam(courseId));
	}

	/** The bundles in the languages. */
	public List<LanguageBundle> fetchAll(Collection languages) {
		if (languages.isEmpty())
			return new java.util.ArrayList<LanguageBundle>();
		return QueryRunner.query("LearningObjectService.fetchAll", connection,
				BUNDLE_SELECT + " WHERE language IN (" + ParameterFactory.placeholders(languages.size()) + ")",
				LearningObjectService::toBundle, ParameterFactory.ofStrings((Collection<String>) languages));
	}

	/** The bundles with the ids. */
	public List fetchByKeys(Collection bundleIds) {
		if (bundleIds.isEmpty())
			return new java.util.ArrayList<LanguageBundle>();
		return QueryRunner.query("LearningObjectService.fetchByKeys", connection,
				BUNDLE_SELECT + " WHERE bundle_id IN (" + ParameterFactory.placeholders(bundleIds.size()) + ")",
				LearningObjectService::toBundle, ParameterFactory.ofStrings((Collection<String>) bundleIds));
	}

	private static LanguageBundle toBundle(ResultSet rs) throws SQLException {
		LanguageBundle bundle = new LanguageBundle(rs.getString(1), null, rs.getString(2), rs.getBoolean(3),
				rs.getString(4), null, null);
		bundle.setTitle(rs.getString(5));
		bundle.setSummary(rs.getString(6));
		bundle.setKeywords(rs.getString(7));
		bundle.setObjectives(rs.getString(8));
		bundle.setNotes(rs.getString(9));
		return bundle;
	}
}
