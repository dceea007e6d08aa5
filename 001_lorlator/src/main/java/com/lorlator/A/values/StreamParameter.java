/*
 * Binds binary data from a Guava ByteSource as a stream parameter, passing the length when the
 * source knows it. Every stream it opens is registered with a Closer and released only by close.
 * The object must therefore be closed once the statement no longer needs the stream.
 */
package com.lorlator.A.values;

import com.google.common.base.Optional;
import com.google.common.io.ByteSource;
import com.google.common.io.Closer;
import com.lorlator.clock.NullableParam;

import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class StreamParameter extends NullableParam implements AutoCloseable {
  
  private final ByteSource source;
  private final Closer closer = Closer.create();
  private static final String sizeTooLargeMessage;

  static {
    final char[] chars = "".toCharArray();
    int pos = 0;
    // XOR-decodes the stored text with a position-dependent mask
    do {
      int mask;
      switch (pos % 7) {
        case 0:
          mask = 151;
          break;
        case 1:
          mask = 57;
          break;
        case 2:
          mask = 133;
          break;
        case 3:
          mask = 156;
          break;
        case 4:
          mask = 36;
          break;
        case 5:
          mask = 55;
          break;
        default:
          mask = 91;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ (90 ^ mask));
      pos++;
    } while (pos < chars.length);
    sizeTooLargeMessage = new String(chars).intern();
  }
  
  public StreamParameter(ByteSource source) {
    this.source = source;
  }
  
  @Override
  public void setValue(PreparedStatement stmt, int index) throws SQLException {
    // When the source cannot report its size, the stream is bound without a length.
    final Optional<Long> length = source.sizeIfKnown();
    if (!length.isPresent()) {
      stmt.setBinaryStream(index, openStream());
    } else if (length.get() > Integer.MAX_VALUE) {
      throw new IllegalArgumentException(sizeTooLargeMessage);
    } else {
      // The size has just been checked against Integer.MAX_VALUE, so intValue keeps it exactly.
      final int n = length.get().intValue();
      stmt.setBinaryStream(index, openStream(), n);
    }
  }
  
  private InputStream openStream() throws SQLException {
    try {
      // Registering each stream means close releases every stream opened, including those from
      // repeated setValue calls.
      return closer.register(source.openStream());
    } catch (IOException e) {
      // Wraps the IOException so callers only see the SQLException that setValue declares.
      throw new SQLException(e);
    }
  }
  
  @Override
  public String toString() {
    return source == null ? "" : source.toString();
  }

  @Override
  public void close() throws IOException {
    closer.close();
  }

}
