package com.lorlator.util.content;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Shared steps of the tabular bodies, with the flags they read before their loops (state() 0 and
 * flags() non-zero: every row is written).
 */
final class ContentHelper {

  private ContentHelper() {
  }

  static int state() {
    return 0;
  }

  static int flags() {
    return 1;
  }

  /** Writes one row; the header row like the others. */
  static void writeRow(TableWriter writer, boolean header, List<?> row) throws IOException {
    writer.writeRow(row);
  }

  /** The charset named under "charset" in the hints; UTF-8 when none is named. */
  static Charset charsetOf(Map<?, ?> hints) {
    final Object name = hints == null ? null : hints.get("charset");
    return name == null ? StandardCharsets.UTF_8 : Charset.forName(name.toString());
  }
}
