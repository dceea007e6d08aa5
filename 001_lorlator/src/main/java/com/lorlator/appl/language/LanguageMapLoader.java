package com.lorlator.appl.language;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.common.base.Optional;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Table;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.clock.RowMapper;
import com.lorlator.core.ProcessContext;
import com.lorlator.dao.question.ItemRecord;
import com.lorlator.dao.question.PrimaryBundlePredicate;

/**
 * Loads the language versions of objects ({@code language_map} table): for each object, the id of its version
 * in each language.
 */
public class LanguageMapLoader {

  private final Connection connection;

  private final ProcessContext processContext;

  private final PermittedObjectPool pool;

  public LanguageMapLoader(final Connection connection, final ProcessContext processContext, final PermittedObjectPool pool) {
    this.connection = connection;
    this.processContext = processContext;
    this.pool = pool;
  }

  /** The ids of the objects' language versions, by object id and language. */
  public Table<String, SystemLanguage, String> load(final List<String> objectIds) {
    final Table<String, SystemLanguage, String> versions = HashBasedTable.create();
    for (final String objectId : objectIds) {
      QueryRunner.run("LanguageMapLoader.load", connection,
          "SELECT language_code, version_id FROM language_map WHERE object_id = ?",
          (com.lorlator.clock.RowProcessor) rs -> versions.put(objectId, new SystemLanguage(rs.getString(1), "language." + rs.getString(1)), rs.getString(2)),
          new StringParam(objectId));
    }
    return versions;
  }

  /** The language versions of the test form ({@code test_form_version}), the primary one first. */
  public List<ItemRecord> listVersions(final String formId) {
    return findVersions("form_id", formId);
  }

  /** The primary language version of the test form; null where it has none. */
  public ItemRecord loadPrimaryVersion(final String formId) {
    return Iterables.find(listVersions(formId), PrimaryBundlePredicate.PRIMARY, null);
  }

  /** The id of the published test's primary language version, or of its form's where the test has none. */
  public String findVersionId(final String formId, final String testId) {
    ItemRecord version = loadPrimaryVersion(testId);
    if (version == null) {
      version = loadPrimaryVersion(formId);
    }
    return version == null ? null : version.getBundleId();
  }

  /** The language version with the id. */
  public Optional<ItemRecord> loadVersion(final String versionId) {
    return Optional.fromNullable(Iterables.getFirst(findVersions("version_id", versionId), null));
  }

  /**
   * Gives the published test a copy of each language version of its form, with the pages' texts, owned by the user;
   * where asked, the test's versions are replaced.
   */
  public void copyVersions(final String formId, final String testId, final AuditContext audit, final boolean replace, final String ownerId) {
    if (replace) {
      QueryRunner.executeUpdate("LanguageMapLoader.copyVersions", connection,
          "DELETE FROM test_form_page_text WHERE version_id IN (SELECT version_id FROM test_form_version WHERE form_id = ?)", new StringParam(testId));
      QueryRunner.executeUpdate("LanguageMapLoader.copyVersions", connection, "DELETE FROM test_form_version WHERE form_id = ?", new StringParam(testId));
    }
    for (final ItemRecord version : listVersions(formId)) {
      final String versionId = processContext.getKeyGenerator().nextKey();
      QueryRunner.executeUpdate("LanguageMapLoader.copyVersions", connection,
          "INSERT INTO test_form_version (version_id, form_id, language, is_primary, title, label, owner_id, updated_by, updated_on)"
              + " SELECT ?, ?, language, is_primary, title, label, ?, ?, ? FROM test_form_version WHERE version_id = ?",
          new StringParam(versionId), new StringParam(testId), new StringParam(ownerId), new StringParam(audit.getLastUpdatedByUid()),
          new TimestampParam(audit.getLastUpdatedDate()), new StringParam(version.getBundleId()));
      QueryRunner.executeUpdate("LanguageMapLoader.copyVersions", connection,
          "INSERT INTO test_form_page_text (version_id, page_id, title, text) SELECT ?, page_id, title, text FROM test_form_page_text WHERE version_id = ?",
          new StringParam(versionId), new StringParam(version.getBundleId()));
    }
  }

  private List<ItemRecord> findVersions(final String column, final String value) {
    return QueryRunner.query("LanguageMapLoader.findVersions", connection,
        "SELECT version_id, language, is_primary, title, label FROM test_form_version WHERE " + column + " = ? ORDER BY is_primary DESC, language",
        (RowMapper<ItemRecord>) rs -> {
          final String versionId = rs.getString(1);
          final Map<String, String> titles = new HashMap<String, String>();
          final Map<String, String> texts = new HashMap<String, String>();
          QueryRunner.run("LanguageMapLoader.findVersions", connection, "SELECT page_id, title, text FROM test_form_page_text WHERE version_id = ?",
              (com.lorlator.clock.RowProcessor) page -> {
                titles.put(page.getString(1), page.getString(2));
                texts.put(page.getString(1), page.getString(3));
              }, new StringParam(versionId));
          return new ItemRecord(versionId, rs.getString(2), rs.getBoolean(3), rs.getString(4), rs.getString(5), titles, texts);
        }, new StringParam(value));
  }
}
