package com.lorlator.appl.language;

import java.sql.Connection;
import java.util.List;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.core.ProcessContext;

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
}
