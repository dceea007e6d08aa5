package com.lorlator.newreports;

import com.lorlator.clock.DatabaseType;

import java.util.Optional;

/**
 * The search options of a report run: for each option its label ({@code values[i][0]}) and the value given
 * ({@code values[i][1]}), and the type of the database that the filters are written for.
 */
public final class ExtendedParams {

  /** The number of search options. */
  static final int SIZE = 25;

  public DatabaseType database;

  public final String[][] values = new String[SIZE][2];

  /** The entry, absent where it is blank. */
  public Optional<String> getValue(int row, int column) {
    String value = values[row][column];
    return value == null || value.trim().isEmpty() ? Optional.empty() : Optional.of(value);
  }
}
