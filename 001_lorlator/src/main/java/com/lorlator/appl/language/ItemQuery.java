package com.lorlator.appl.language;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Reads the languages that the system offers. */
public final class ItemQuery {

  private final Connection connection;

  /** The language with the code. */
  public static SystemLanguage languageOf(final String code) {
    return new SystemLanguage(code, code);
  }

  /** The same as {@link #languageOf(String)}. */
  public static SystemLanguage forLocale(final String code) {
    return languageOf(code);
  }

  /** The languages that the pool permits the user: every language of the system. */
  public List<SystemLanguage> findPermitted(final com.lorlator.appl.permission.PermittedObjectPool pool,
      final boolean activeOnly) {
    return listItems();
  }

  public ItemQuery(final Connection connection) {
    this.connection = connection;
  }

  /** @return the system's languages, in code order. */
  public List<SystemLanguage> listItems() {
    final List<SystemLanguage> items = new ArrayList<SystemLanguage>();
    try (PreparedStatement ps = connection.prepareStatement(
        "SELECT CODE, NAME_KEY FROM SYSTEM_LANGUAGE ORDER BY CODE");
        ResultSet rs = ps.executeQuery()) {
      while (rs.next()) {
        items.add(new SystemLanguage(rs.getString(1), rs.getString(2)));
      }
    } catch (final SQLException e) {
      throw new IllegalStateException(e);
    }
    return items;
  }
}
