/*
 * Writes a TableData as a text response body, taking its charset from a map of hints that
 * ContentHelper.charsetOf resolves. The map is resolved both in getContentType and in writeTo, so
 * the declared charset and the writer's encoding agree as long as the map does not change between
 * the two calls. Writing emits a header row when one is present, then the data rows, then flushes.
 */
package com.lorlator.util.content;

import com.lorlator.net.MimeTypes;
import com.lorlator.net.Response2;
import com.lorlator.util.table.TableData;
import com.lorlator.view.PageContext;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.mail.internet.ContentType;

class TabularBody extends Response2
{
  private static final String mimeType;

  /* XOR-decoded at class load */
  static
  {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int index = 0;
    int limit = length;
    char[] source = chars;
    // Each character is XORed with this key combined with a salt chosen by its position modulo 7;
    // index 9, for example, takes the case 2 salt.
    int key = 219;
    int state;
    if (length <= 1)
    {
      state = 0;
    }
    else
    {
      state = 1;
    }
    // State 0 decodes the character at index in place; state 1 stops once index reaches the array
    // length and stores the interned result in mimeType.
    while (true)
    {
      if (state == 0)
      {
        int currentKey = key;
        char[] buffer = source;
        int position = index;
        while (true)
        {
          char[] target = buffer;
          int targetIndex = position;
          int mask = currentKey;
          char ch = buffer[position];
          int salt;
          switch (index % 7)
          {
            case 0:
              salt = 159;
              break;
            case 1:
              salt = 218;
              break;
            case 2:
              salt = 241;
              break;
            case 3:
              salt = 63;
              break;
            case 4:
              salt = 82;
              break;
            case 5:
              salt = 37;
              break;
            default:
              salt = 173;
              break;
          }
          target[targetIndex] = (char)(ch ^ (mask ^ salt));
          index++;
          // key is non-zero, so each pass of the inner loop decodes exactly one character.
          if (key != 0)
          {
            break;
          }
          currentKey = key;
          buffer = source;
          position = key;
        }
        state = 1;
        continue;
      }
      int limitCopy = limit;
      char[] sourceCopy = source;
      int keyCopy = key;
      limit = limitCopy;
      if (limitCopy <= index)
      {
        String decoded = new String(source).intern();
        int finalLimit = limit;
        mimeType = decoded;
        break;
      }
      state = 0;
    }
  }

  TabularBody(TableEncoder encoder, Map charsetHints, TableData body)
  {
    this.encoder = encoder;
    this.charsetHints = charsetHints;
    this.body = body;
  }

  final TableEncoder encoder;
  /**
   * This map is resolved to a Charset on each use rather than once, so the content type and the
   * writer each look it up.
   */
  final Map charsetHints;
  final TableData body;

  @Override
  public final ContentType getContentType()
  {
    return MimeTypes.contentType(mimeType, ContentHelper.charsetOf(charsetHints));
  }

  @Override
  public final void writeTo(OutputStream out) throws IOException
  {
    final Writer writer = new OutputStreamWriter(out, ContentHelper.charsetOf(charsetHints));
    // Read once up front; when it is zero, the loop writes only the first row, sets the page
    // arguments to a one-element array and stops.
    final int page = ContentHelper.flags();
    final TableWriter formatter = new TableWriter(writer, null, false, Locale.getDefault(), "", false, true);
    try
    {
      // The header is written only when it is non-null; an IOException from it passes through
      // asIoException unchanged.
      if (body.header != null) ContentHelper.writeRow(formatter, true, body.header);
    }
    catch (IOException _ex)
    {
      throw asIoException(_ex);
    }
    for (final List record : body.rows)
    {
      // Records are passed to writeRow without a null check, and an IOException here propagates
      // directly.
      ContentHelper.writeRow(formatter, false, record);
      if (page == 0)
      {
        PageContext.setArguments(new String[1]);
        break;
      }
    }
    // Pushes the writer's buffered bytes to out, which stays open for the caller.
    writer.flush();
  }

  /**
   * Returns its argument unchanged, so the catch rethrows the same exception.
   */
  private static IOException asIoException(IOException t)
  {
    return t;
  }
}
