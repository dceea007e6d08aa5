/*
 * Presents one result set through another object that forwards each ResultSet call to it, with
 * unwrap and isWrapperFor first checking the wrapper itself. Besides the delegate the wrapper
 * holds no state: each method passes its arguments through unchanged, returns the delegate's
 * result, and lets any SQLException reach the caller as thrown. Because cursor moves, updates and
 * closing all act on the delegate, a call made through either object is seen through both. Being
 * package-private and final, it is built only from code in this package and cannot be extended.
 */
package com.lorlator.A.values;

import java.sql.ResultSet;

/**
 * A result set that hands every call on to the wrapped one.
 */
@SuppressWarnings("deprecation")
final class ResultSetWrapper implements ResultSet {

  /**
   * The only delegate, set once and never replaced; the constructor does not check it, so a null
   * fails only as a NullPointerException on the first forwarded call.
   */
  private final ResultSet rs;

  /**
   * Takes the caller's result set as is, without copying rows, so the wrapper and any other holder
   * of that set share one cursor and one open or closed state.
   */
  ResultSetWrapper(ResultSet rs) {
    this.rs = rs;
  }

  @Override
  public boolean next() throws java.sql.SQLException {
    // Advancing here moves the wrapped cursor itself; nothing is read ahead or buffered, so a row
    // passed through the wrapper is passed for every holder.
    return rs.next();
  }

  @Override
  public void close() throws java.sql.SQLException {
    // Closes the wrapped set itself, not just this view, so any other code still holding it finds
    // it closed afterwards.
    rs.close();
  }

  @Override
  public boolean wasNull() throws java.sql.SQLException {
    // Reports on the last column read from the wrapped set, which may have been read directly
    // rather than through this wrapper, since both share one state.
    return rs.wasNull();
  }

  @Override
  public String getString(int a0) throws java.sql.SQLException {
    // Index-based getters pass the 1-based JDBC column index through unchanged; range checks and
    // type conversion are left to the wrapped set.
    return rs.getString(a0);
  }

  @Override
  public boolean getBoolean(int a0) throws java.sql.SQLException {
    return rs.getBoolean(a0);
  }

  @Override
  public byte getByte(int a0) throws java.sql.SQLException {
    return rs.getByte(a0);
  }

  @Override
  public short getShort(int a0) throws java.sql.SQLException {
    return rs.getShort(a0);
  }

  @Override
  public int getInt(int a0) throws java.sql.SQLException {
    return rs.getInt(a0);
  }

  @Override
  public long getLong(int a0) throws java.sql.SQLException {
    return rs.getLong(a0);
  }

  @Override
  public float getFloat(int a0) throws java.sql.SQLException {
    return rs.getFloat(a0);
  }

  @Override
  public double getDouble(int a0) throws java.sql.SQLException {
    return rs.getDouble(a0);
  }

  @Override
  public java.math.BigDecimal getBigDecimal(int a0, int a1) throws java.sql.SQLException {
    // The scale-taking getBigDecimal and getUnicodeStream are deprecated in JDBC; the class-level
    // deprecation suppression covers these overrides.
    return rs.getBigDecimal(a0, a1);
  }

  @Override
  public byte[] getBytes(int a0) throws java.sql.SQLException {
    return rs.getBytes(a0);
  }

  @Override
  public java.sql.Date getDate(int a0) throws java.sql.SQLException {
    return rs.getDate(a0);
  }

  @Override
  public java.sql.Time getTime(int a0) throws java.sql.SQLException {
    return rs.getTime(a0);
  }

  @Override
  public java.sql.Timestamp getTimestamp(int a0) throws java.sql.SQLException {
    return rs.getTimestamp(a0);
  }

  @Override
  public java.io.InputStream getAsciiStream(int a0) throws java.sql.SQLException {
    return rs.getAsciiStream(a0);
  }

  @Override
  public java.io.InputStream getUnicodeStream(int a0) throws java.sql.SQLException {
    return rs.getUnicodeStream(a0);
  }

  @Override
  public java.io.InputStream getBinaryStream(int a0) throws java.sql.SQLException {
    return rs.getBinaryStream(a0);
  }

  /**
   * Label-based getters hand the column label to the wrapped set to resolve; under JDBC, duplicate
   * labels resolve to the first matching column.
   */
  @Override
  public String getString(String a0) throws java.sql.SQLException {
    return rs.getString(a0);
  }

  @Override
  public boolean getBoolean(String a0) throws java.sql.SQLException {
    return rs.getBoolean(a0);
  }

  @Override
  public byte getByte(String a0) throws java.sql.SQLException {
    return rs.getByte(a0);
  }

  @Override
  public short getShort(String a0) throws java.sql.SQLException {
    return rs.getShort(a0);
  }

  @Override
  public int getInt(String a0) throws java.sql.SQLException {
    return rs.getInt(a0);
  }

  @Override
  public long getLong(String a0) throws java.sql.SQLException {
    return rs.getLong(a0);
  }

  @Override
  public float getFloat(String a0) throws java.sql.SQLException {
    return rs.getFloat(a0);
  }

  @Override
  public double getDouble(String a0) throws java.sql.SQLException {
    return rs.getDouble(a0);
  }

  @Override
  public java.math.BigDecimal getBigDecimal(String a0, int a1) throws java.sql.SQLException {
    return rs.getBigDecimal(a0, a1);
  }

  @Override
  public byte[] getBytes(String a0) throws java.sql.SQLException {
    return rs.getBytes(a0);
  }

  @Override
  public java.sql.Date getDate(String a0) throws java.sql.SQLException {
    return rs.getDate(a0);
  }

  @Override
  public java.sql.Time getTime(String a0) throws java.sql.SQLException {
    return rs.getTime(a0);
  }

  @Override
  public java.sql.Timestamp getTimestamp(String a0) throws java.sql.SQLException {
    return rs.getTimestamp(a0);
  }

  @Override
  public java.io.InputStream getAsciiStream(String a0) throws java.sql.SQLException {
    return rs.getAsciiStream(a0);
  }

  @Override
  public java.io.InputStream getUnicodeStream(String a0) throws java.sql.SQLException {
    return rs.getUnicodeStream(a0);
  }

  @Override
  public java.io.InputStream getBinaryStream(String a0) throws java.sql.SQLException {
    return rs.getBinaryStream(a0);
  }

  @Override
  public java.sql.SQLWarning getWarnings() throws java.sql.SQLException {
    // Warnings come from the wrapped set; the wrapper keeps none of its own, and clearWarnings
    // below clears them there.
    return rs.getWarnings();
  }

  @Override
  public void clearWarnings() throws java.sql.SQLException {
    rs.clearWarnings();
  }

  @Override
  public String getCursorName() throws java.sql.SQLException {
    return rs.getCursorName();
  }

  @Override
  public java.sql.ResultSetMetaData getMetaData() throws java.sql.SQLException {
    // The metadata describes the wrapped set's columns, so the column counts and names it gives
    // match the data these getters return.
    return rs.getMetaData();
  }

  @Override
  public Object getObject(int a0) throws java.sql.SQLException {
    return rs.getObject(a0);
  }

  @Override
  public Object getObject(String a0) throws java.sql.SQLException {
    return rs.getObject(a0);
  }

  @Override
  public int findColumn(String a0) throws java.sql.SQLException {
    // Gives the index the wrapped set uses for a label, which the index-based getters of this
    // wrapper accept unchanged.
    return rs.findColumn(a0);
  }

  @Override
  public java.io.Reader getCharacterStream(int a0) throws java.sql.SQLException {
    return rs.getCharacterStream(a0);
  }

  @Override
  public java.io.Reader getCharacterStream(String a0) throws java.sql.SQLException {
    return rs.getCharacterStream(a0);
  }

  @Override
  public java.math.BigDecimal getBigDecimal(int a0) throws java.sql.SQLException {
    return rs.getBigDecimal(a0);
  }

  @Override
  public java.math.BigDecimal getBigDecimal(String a0) throws java.sql.SQLException {
    return rs.getBigDecimal(a0);
  }

  @Override
  public boolean isBeforeFirst() throws java.sql.SQLException {
    // Position queries read the wrapped cursor, so they also reflect moves made on the wrapped set
    // directly.
    return rs.isBeforeFirst();
  }

  @Override
  public boolean isAfterLast() throws java.sql.SQLException {
    return rs.isAfterLast();
  }

  @Override
  public boolean isFirst() throws java.sql.SQLException {
    return rs.isFirst();
  }

  @Override
  public boolean isLast() throws java.sql.SQLException {
    return rs.isLast();
  }

  @Override
  public void beforeFirst() throws java.sql.SQLException {
    // Scrolling calls such as beforeFirst, first, absolute and previous work only on a scrollable
    // wrapped set; on a TYPE_FORWARD_ONLY set JDBC throws SQLException, which reaches the caller
    // unchanged.
    rs.beforeFirst();
  }

  @Override
  public void afterLast() throws java.sql.SQLException {
    rs.afterLast();
  }

  @Override
  public boolean first() throws java.sql.SQLException {
    return rs.first();
  }

  @Override
  public boolean last() throws java.sql.SQLException {
    return rs.last();
  }

  @Override
  public int getRow() throws java.sql.SQLException {
    return rs.getRow();
  }

  @Override
  public boolean absolute(int a0) throws java.sql.SQLException {
    // The row number passes through as is, including negative values that JDBC counts from the
    // end; the wrapper does not adjust it.
    return rs.absolute(a0);
  }

  @Override
  public boolean relative(int a0) throws java.sql.SQLException {
    return rs.relative(a0);
  }

  @Override
  public boolean previous() throws java.sql.SQLException {
    return rs.previous();
  }

  @Override
  public void setFetchDirection(int a0) throws java.sql.SQLException {
    // Fetch direction and size are hints kept by the wrapped set; the getters below read its
    // values back.
    rs.setFetchDirection(a0);
  }

  @Override
  public int getFetchDirection() throws java.sql.SQLException {
    return rs.getFetchDirection();
  }

  @Override
  public void setFetchSize(int a0) throws java.sql.SQLException {
    rs.setFetchSize(a0);
  }

  @Override
  public int getFetchSize() throws java.sql.SQLException {
    return rs.getFetchSize();
  }

  @Override
  public int getType() throws java.sql.SQLException {
    // Type and concurrency are the wrapped set's, so a caller can check for a scrollable type or
    // CONCUR_UPDATABLE here before scrolling or updating.
    return rs.getType();
  }

  @Override
  public int getConcurrency() throws java.sql.SQLException {
    return rs.getConcurrency();
  }

  @Override
  public boolean rowUpdated() throws java.sql.SQLException {
    // rowUpdated, rowInserted and rowDeleted report on the wrapped set's current row.
    return rs.rowUpdated();
  }

  @Override
  public boolean rowInserted() throws java.sql.SQLException {
    return rs.rowInserted();
  }

  @Override
  public boolean rowDeleted() throws java.sql.SQLException {
    return rs.rowDeleted();
  }

  @Override
  public void updateNull(int a0) throws java.sql.SQLException {
    // Update methods change only the wrapped set's current row or insert row; under JDBC nothing
    // reaches the database until updateRow or insertRow, and a read-only set rejects them with
    // SQLException.
    rs.updateNull(a0);
  }

  @Override
  public void updateBoolean(int a0, boolean a1) throws java.sql.SQLException {
    rs.updateBoolean(a0, a1);
  }

  @Override
  public void updateByte(int a0, byte a1) throws java.sql.SQLException {
    rs.updateByte(a0, a1);
  }

  @Override
  public void updateShort(int a0, short a1) throws java.sql.SQLException {
    rs.updateShort(a0, a1);
  }

  @Override
  public void updateInt(int a0, int a1) throws java.sql.SQLException {
    rs.updateInt(a0, a1);
  }

  @Override
  public void updateLong(int a0, long a1) throws java.sql.SQLException {
    rs.updateLong(a0, a1);
  }

  @Override
  public void updateFloat(int a0, float a1) throws java.sql.SQLException {
    rs.updateFloat(a0, a1);
  }

  @Override
  public void updateDouble(int a0, double a1) throws java.sql.SQLException {
    rs.updateDouble(a0, a1);
  }

  @Override
  public void updateBigDecimal(int a0, java.math.BigDecimal a1) throws java.sql.SQLException {
    rs.updateBigDecimal(a0, a1);
  }

  @Override
  public void updateString(int a0, String a1) throws java.sql.SQLException {
    rs.updateString(a0, a1);
  }

  @Override
  public void updateBytes(int a0, byte[] a1) throws java.sql.SQLException {
    rs.updateBytes(a0, a1);
  }

  @Override
  public void updateDate(int a0, java.sql.Date a1) throws java.sql.SQLException {
    rs.updateDate(a0, a1);
  }

  @Override
  public void updateTime(int a0, java.sql.Time a1) throws java.sql.SQLException {
    rs.updateTime(a0, a1);
  }

  @Override
  public void updateTimestamp(int a0, java.sql.Timestamp a1) throws java.sql.SQLException {
    rs.updateTimestamp(a0, a1);
  }

  @Override
  public void updateAsciiStream(int a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
    rs.updateAsciiStream(a0, a1, a2);
  }

  @Override
  public void updateBinaryStream(int a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
    rs.updateBinaryStream(a0, a1, a2);
  }

  @Override
  public void updateCharacterStream(int a0, java.io.Reader a1, int a2) throws java.sql.SQLException {
    rs.updateCharacterStream(a0, a1, a2);
  }

  @Override
  public void updateObject(int a0, Object a1, int a2) throws java.sql.SQLException {
    rs.updateObject(a0, a1, a2);
  }

  @Override
  public void updateObject(int a0, Object a1) throws java.sql.SQLException {
    rs.updateObject(a0, a1);
  }

  @Override
  public void updateNull(String a0) throws java.sql.SQLException {
    // Label-based update forms resolve the label in the wrapped set, in the same way as the
    // label-based getters.
    rs.updateNull(a0);
  }

  @Override
  public void updateBoolean(String a0, boolean a1) throws java.sql.SQLException {
    rs.updateBoolean(a0, a1);
  }

  @Override
  public void updateByte(String a0, byte a1) throws java.sql.SQLException {
    rs.updateByte(a0, a1);
  }

  @Override
  public void updateShort(String a0, short a1) throws java.sql.SQLException {
    rs.updateShort(a0, a1);
  }

  @Override
  public void updateInt(String a0, int a1) throws java.sql.SQLException {
    rs.updateInt(a0, a1);
  }

  @Override
  public void updateLong(String a0, long a1) throws java.sql.SQLException {
    rs.updateLong(a0, a1);
  }

  @Override
  public void updateFloat(String a0, float a1) throws java.sql.SQLException {
    rs.updateFloat(a0, a1);
  }

  @Override
  public void updateDouble(String a0, double a1) throws java.sql.SQLException {
    rs.updateDouble(a0, a1);
  }

  @Override
  public void updateBigDecimal(String a0, java.math.BigDecimal a1) throws java.sql.SQLException {
    rs.updateBigDecimal(a0, a1);
  }

  @Override
  public void updateString(String a0, String a1) throws java.sql.SQLException {
    rs.updateString(a0, a1);
  }

  @Override
  public void updateBytes(String a0, byte[] a1) throws java.sql.SQLException {
    rs.updateBytes(a0, a1);
  }

  @Override
  public void updateDate(String a0, java.sql.Date a1) throws java.sql.SQLException {
    rs.updateDate(a0, a1);
  }

  @Override
  public void updateTime(String a0, java.sql.Time a1) throws java.sql.SQLException {
    rs.updateTime(a0, a1);
  }

  @Override
  public void updateTimestamp(String a0, java.sql.Timestamp a1) throws java.sql.SQLException {
    rs.updateTimestamp(a0, a1);
  }

  @Override
  public void updateAsciiStream(String a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
    rs.updateAsciiStream(a0, a1, a2);
  }

  @Override
  public void updateBinaryStream(String a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
    rs.updateBinaryStream(a0, a1, a2);
  }

  @Override
  public void updateCharacterStream(String a0, java.io.Reader a1, int a2) throws java.sql.SQLException {
    rs.updateCharacterStream(a0, a1, a2);
  }

  @Override
  public void updateObject(String a0, Object a1, int a2) throws java.sql.SQLException {
    rs.updateObject(a0, a1, a2);
  }

  @Override
  public void updateObject(String a0, Object a1) throws java.sql.SQLException {
    rs.updateObject(a0, a1);
  }

  @Override
  public void insertRow() throws java.sql.SQLException {
    // Writes the insert row built by the update methods; JDBC requires moveToInsertRow before
    // this, and the wrapper does not check that.
    rs.insertRow();
  }

  @Override
  public void updateRow() throws java.sql.SQLException {
    // Writes the current row's pending changes; calling cancelRowUpdates before this drops them
    // instead.
    rs.updateRow();
  }

  @Override
  public void deleteRow() throws java.sql.SQLException {
    rs.deleteRow();
  }

  @Override
  public void refreshRow() throws java.sql.SQLException {
    // Reloads the current row through the wrapped set, and under JDBC any updates not yet written
    // by updateRow are lost.
    rs.refreshRow();
  }

  @Override
  public void cancelRowUpdates() throws java.sql.SQLException {
    rs.cancelRowUpdates();
  }

  @Override
  public void moveToInsertRow() throws java.sql.SQLException {
    // moveToInsertRow and moveToCurrentRow switch the wrapped cursor between the insert row and
    // the row it remembers.
    rs.moveToInsertRow();
  }

  @Override
  public void moveToCurrentRow() throws java.sql.SQLException {
    rs.moveToCurrentRow();
  }

  @Override
  public java.sql.Statement getStatement() throws java.sql.SQLException {
    // Returns the wrapped set's statement, not one tied to the wrapper; closing that statement
    // also closes the wrapped set, and so this view too.
    return rs.getStatement();
  }

  @Override
  public Object getObject(int a0, java.util.Map<String, Class<?>> a1) throws java.sql.SQLException {
    // The type map goes to the wrapped set, which applies it to user-defined types.
    return rs.getObject(a0, a1);
  }

  @Override
  public java.sql.Ref getRef(int a0) throws java.sql.SQLException {
    return rs.getRef(a0);
  }

  @Override
  public java.sql.Blob getBlob(int a0) throws java.sql.SQLException {
    // Blob, Clob and Array handles come from the wrapped set and are returned as is; the wrapper
    // keeps no reference to them.
    return rs.getBlob(a0);
  }

  @Override
  public java.sql.Clob getClob(int a0) throws java.sql.SQLException {
    return rs.getClob(a0);
  }

  @Override
  public java.sql.Array getArray(int a0) throws java.sql.SQLException {
    return rs.getArray(a0);
  }

  @Override
  public Object getObject(String a0, java.util.Map<String, Class<?>> a1) throws java.sql.SQLException {
    return rs.getObject(a0, a1);
  }

  @Override
  public java.sql.Ref getRef(String a0) throws java.sql.SQLException {
    return rs.getRef(a0);
  }

  @Override
  public java.sql.Blob getBlob(String a0) throws java.sql.SQLException {
    return rs.getBlob(a0);
  }

  @Override
  public java.sql.Clob getClob(String a0) throws java.sql.SQLException {
    return rs.getClob(a0);
  }

  @Override
  public java.sql.Array getArray(String a0) throws java.sql.SQLException {
    return rs.getArray(a0);
  }

  @Override
  public java.sql.Date getDate(int a0, java.util.Calendar a1) throws java.sql.SQLException {
    // Calendar forms pass the calendar to the wrapped set, which uses its time zone to build the
    // value.
    return rs.getDate(a0, a1);
  }

  @Override
  public java.sql.Date getDate(String a0, java.util.Calendar a1) throws java.sql.SQLException {
    return rs.getDate(a0, a1);
  }

  @Override
  public java.sql.Time getTime(int a0, java.util.Calendar a1) throws java.sql.SQLException {
    return rs.getTime(a0, a1);
  }

  @Override
  public java.sql.Time getTime(String a0, java.util.Calendar a1) throws java.sql.SQLException {
    return rs.getTime(a0, a1);
  }

  @Override
  public java.sql.Timestamp getTimestamp(int a0, java.util.Calendar a1) throws java.sql.SQLException {
    return rs.getTimestamp(a0, a1);
  }

  @Override
  public java.sql.Timestamp getTimestamp(String a0, java.util.Calendar a1) throws java.sql.SQLException {
    return rs.getTimestamp(a0, a1);
  }

  @Override
  public java.net.URL getURL(int a0) throws java.sql.SQLException {
    // A value that is not a well-formed URL makes the wrapped set throw SQLException, which passes
    // on unchanged.
    return rs.getURL(a0);
  }

  @Override
  public java.net.URL getURL(String a0) throws java.sql.SQLException {
    return rs.getURL(a0);
  }

  @Override
  public void updateRef(int a0, java.sql.Ref a1) throws java.sql.SQLException {
    rs.updateRef(a0, a1);
  }

  @Override
  public void updateRef(String a0, java.sql.Ref a1) throws java.sql.SQLException {
    rs.updateRef(a0, a1);
  }

  @Override
  public void updateBlob(int a0, java.sql.Blob a1) throws java.sql.SQLException {
    rs.updateBlob(a0, a1);
  }

  @Override
  public void updateBlob(String a0, java.sql.Blob a1) throws java.sql.SQLException {
    rs.updateBlob(a0, a1);
  }

  @Override
  public void updateClob(int a0, java.sql.Clob a1) throws java.sql.SQLException {
    rs.updateClob(a0, a1);
  }

  @Override
  public void updateClob(String a0, java.sql.Clob a1) throws java.sql.SQLException {
    rs.updateClob(a0, a1);
  }

  @Override
  public void updateArray(int a0, java.sql.Array a1) throws java.sql.SQLException {
    rs.updateArray(a0, a1);
  }

  @Override
  public void updateArray(String a0, java.sql.Array a1) throws java.sql.SQLException {
    rs.updateArray(a0, a1);
  }

  @Override
  public java.sql.RowId getRowId(int a0) throws java.sql.SQLException {
    return rs.getRowId(a0);
  }

  @Override
  public java.sql.RowId getRowId(String a0) throws java.sql.SQLException {
    return rs.getRowId(a0);
  }

  @Override
  public void updateRowId(int a0, java.sql.RowId a1) throws java.sql.SQLException {
    rs.updateRowId(a0, a1);
  }

  @Override
  public void updateRowId(String a0, java.sql.RowId a1) throws java.sql.SQLException {
    rs.updateRowId(a0, a1);
  }

  @Override
  public int getHoldability() throws java.sql.SQLException {
    // The holdability is the wrapped set's, and it decides whether the set stays open past a
    // commit.
    return rs.getHoldability();
  }

  @Override
  public boolean isClosed() throws java.sql.SQLException {
    // Also true when other code closed the wrapped set or its statement, since the wrapper has no
    // closed flag of its own.
    return rs.isClosed();
  }

  @Override
  public void updateNString(int a0, String a1) throws java.sql.SQLException {
    // National-character forms (NString, NClob, NCharacterStream) forward in the same way as their
    // plain counterparts.
    rs.updateNString(a0, a1);
  }

  @Override
  public void updateNString(String a0, String a1) throws java.sql.SQLException {
    rs.updateNString(a0, a1);
  }

  @Override
  public void updateNClob(int a0, java.sql.NClob a1) throws java.sql.SQLException {
    rs.updateNClob(a0, a1);
  }

  @Override
  public void updateNClob(String a0, java.sql.NClob a1) throws java.sql.SQLException {
    rs.updateNClob(a0, a1);
  }

  @Override
  public java.sql.NClob getNClob(int a0) throws java.sql.SQLException {
    return rs.getNClob(a0);
  }

  @Override
  public java.sql.NClob getNClob(String a0) throws java.sql.SQLException {
    return rs.getNClob(a0);
  }

  @Override
  public java.sql.SQLXML getSQLXML(int a0) throws java.sql.SQLException {
    return rs.getSQLXML(a0);
  }

  @Override
  public java.sql.SQLXML getSQLXML(String a0) throws java.sql.SQLException {
    return rs.getSQLXML(a0);
  }

  @Override
  public void updateSQLXML(int a0, java.sql.SQLXML a1) throws java.sql.SQLException {
    rs.updateSQLXML(a0, a1);
  }

  @Override
  public void updateSQLXML(String a0, java.sql.SQLXML a1) throws java.sql.SQLException {
    rs.updateSQLXML(a0, a1);
  }

  @Override
  public String getNString(int a0) throws java.sql.SQLException {
    return rs.getNString(a0);
  }

  @Override
  public String getNString(String a0) throws java.sql.SQLException {
    return rs.getNString(a0);
  }

  @Override
  public java.io.Reader getNCharacterStream(int a0) throws java.sql.SQLException {
    return rs.getNCharacterStream(a0);
  }

  @Override
  public java.io.Reader getNCharacterStream(String a0) throws java.sql.SQLException {
    return rs.getNCharacterStream(a0);
  }

  @Override
  public void updateNCharacterStream(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
    // The long-length stream updates pass the length through unchanged; the int-length forms above
    // and the length-less forms below are separate overloads that forward the same way.
    rs.updateNCharacterStream(a0, a1, a2);
  }

  @Override
  public void updateNCharacterStream(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
    rs.updateNCharacterStream(a0, a1, a2);
  }

  @Override
  public void updateAsciiStream(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
    rs.updateAsciiStream(a0, a1, a2);
  }

  @Override
  public void updateBinaryStream(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
    rs.updateBinaryStream(a0, a1, a2);
  }

  @Override
  public void updateCharacterStream(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
    rs.updateCharacterStream(a0, a1, a2);
  }

  @Override
  public void updateAsciiStream(String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
    rs.updateAsciiStream(a0, a1, a2);
  }

  @Override
  public void updateBinaryStream(String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
    rs.updateBinaryStream(a0, a1, a2);
  }

  @Override
  public void updateCharacterStream(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
    rs.updateCharacterStream(a0, a1, a2);
  }

  @Override
  public void updateBlob(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
    rs.updateBlob(a0, a1, a2);
  }

  @Override
  public void updateBlob(String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
    rs.updateBlob(a0, a1, a2);
  }

  @Override
  public void updateClob(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
    rs.updateClob(a0, a1, a2);
  }

  @Override
  public void updateClob(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
    rs.updateClob(a0, a1, a2);
  }

  @Override
  public void updateNClob(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
    rs.updateNClob(a0, a1, a2);
  }

  @Override
  public void updateNClob(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
    rs.updateNClob(a0, a1, a2);
  }

  @Override
  public void updateNCharacterStream(int a0, java.io.Reader a1) throws java.sql.SQLException {
    // Length-less stream updates leave it to the wrapped set to read the stream up to its end.
    rs.updateNCharacterStream(a0, a1);
  }

  @Override
  public void updateNCharacterStream(String a0, java.io.Reader a1) throws java.sql.SQLException {
    rs.updateNCharacterStream(a0, a1);
  }

  @Override
  public void updateAsciiStream(int a0, java.io.InputStream a1) throws java.sql.SQLException {
    rs.updateAsciiStream(a0, a1);
  }

  @Override
  public void updateBinaryStream(int a0, java.io.InputStream a1) throws java.sql.SQLException {
    rs.updateBinaryStream(a0, a1);
  }

  @Override
  public void updateCharacterStream(int a0, java.io.Reader a1) throws java.sql.SQLException {
    rs.updateCharacterStream(a0, a1);
  }

  @Override
  public void updateAsciiStream(String a0, java.io.InputStream a1) throws java.sql.SQLException {
    rs.updateAsciiStream(a0, a1);
  }

  @Override
  public void updateBinaryStream(String a0, java.io.InputStream a1) throws java.sql.SQLException {
    rs.updateBinaryStream(a0, a1);
  }

  @Override
  public void updateCharacterStream(String a0, java.io.Reader a1) throws java.sql.SQLException {
    rs.updateCharacterStream(a0, a1);
  }

  @Override
  public void updateBlob(int a0, java.io.InputStream a1) throws java.sql.SQLException {
    rs.updateBlob(a0, a1);
  }

  @Override
  public void updateBlob(String a0, java.io.InputStream a1) throws java.sql.SQLException {
    rs.updateBlob(a0, a1);
  }

  @Override
  public void updateClob(int a0, java.io.Reader a1) throws java.sql.SQLException {
    rs.updateClob(a0, a1);
  }

  @Override
  public void updateClob(String a0, java.io.Reader a1) throws java.sql.SQLException {
    rs.updateClob(a0, a1);
  }

  @Override
  public void updateNClob(int a0, java.io.Reader a1) throws java.sql.SQLException {
    rs.updateNClob(a0, a1);
  }

  @Override
  public void updateNClob(String a0, java.io.Reader a1) throws java.sql.SQLException {
    rs.updateNClob(a0, a1);
  }

  @Override
  public <T> T getObject(int a0, Class<T> a1) throws java.sql.SQLException {
    // Conversion to the requested class is left to the wrapped set, which throws SQLException for
    // a class it cannot supply.
    return rs.getObject(a0, a1);
  }

  @Override
  public <T> T getObject(String a0, Class<T> a1) throws java.sql.SQLException {
    return rs.getObject(a0, a1);
  }

  @Override
  public void updateObject(int a0, Object a1, java.sql.SQLType a2, int a3) throws java.sql.SQLException {
    // SQLType forms pass the target type, and the scale or length where one is given, through
    // unchanged.
    rs.updateObject(a0, a1, a2, a3);
  }

  @Override
  public void updateObject(String a0, Object a1, java.sql.SQLType a2, int a3) throws java.sql.SQLException {
    rs.updateObject(a0, a1, a2, a3);
  }

  @Override
  public void updateObject(int a0, Object a1, java.sql.SQLType a2) throws java.sql.SQLException {
    rs.updateObject(a0, a1, a2);
  }

  @Override
  public void updateObject(String a0, Object a1, java.sql.SQLType a2) throws java.sql.SQLException {
    rs.updateObject(a0, a1, a2);
  }

  @Override
  public <T> T unwrap(Class<T> iface) throws java.sql.SQLException {
    // Checks the wrapper first, so unwrap(ResultSet.class) returns this wrapper rather than the
    // wrapped set; only types the wrapper is not an instance of go to the wrapped set's unwrap.
    return iface.isInstance(this) ? iface.cast(this) : rs.unwrap(iface);
  }

  @Override
  public boolean isWrapperFor(Class<?> iface) throws java.sql.SQLException {
    // Agrees with unwrap: it is true at once for any type this wrapper is an instance of, and
    // otherwise gives the wrapped set's answer.
    return iface.isInstance(this) || rs.isWrapperFor(iface);
  }
}
