/*
 * Serves a TableData as a text response body, encoding a header row and data rows through a
 * TableWriter onto the caller's stream. The content type pairs a MIME string, built once when the
 * class loads, with the same charset that the writer encodes with. The constructor only stores its
 * arguments, and all writing happens in writeTo.
 */
package com.lorlator.util.content;

import com.lorlator.net.MimeTypes;
import com.lorlator.net.Response2;
import com.lorlator.util.table.TableData;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

import javax.mail.internet.ContentType;

final class CharsetBody extends Response2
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
    // Each character is XORed with this key combined with a salt chosen by its position modulo 7,
    // so index 8 takes the case 1 salt.
    int key = 132;
    int state;
    if (length <= 1)
    {
      state = 0;
    }
    else
    {
      state = 1;
    }
    // In state 0 one character is decoded in place at index; in state 1 the loop checks whether
    // index has reached the array length and, once it has, interns the result into mimeType.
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
              salt = 13;
              break;
            case 1:
              salt = 102;
              break;
            case 2:
              salt = 54;
              break;
            case 3:
              salt = 234;
              break;
            case 4:
              salt = 205;
              break;
            case 5:
              salt = 187;
              break;
            default:
              salt = 249;
              break;
          }
          target[targetIndex] = (char)(ch ^ (mask ^ salt));
          index++;
          // key is a non-zero constant, so the inner loop handles one character and then hands
          // control back to the limit check.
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

  CharsetBody(Charset cs, boolean header, TableData tdata)
  {
    charset = cs;
    withHeader = header;
    data = tdata;
  }

  /**
   * One charset drives both the content-type parameter and the writer's encoding, so the declared
   * encoding matches the bytes sent.
   */
  final Charset charset;
  final boolean withHeader;
  final TableData data;

  @Override
  public final ContentType getContentType()
  {
    return MimeTypes.contentType(mimeType, charset);
  }

  @Override
  public final void writeTo(OutputStream out) throws IOException
  {
    // Read once before any output; a non-zero value makes the row loop stop after its first entry.
    final int page = ContentHelper.state();

    final Writer writer = new OutputStreamWriter(out, charset);
    final TableWriter formatter = new TableWriter(writer, Locale.getDefault());

    try
    {
      if (withHeader) ContentHelper.writeRow(formatter, true, data.header);
    }
    catch (IOException _ex)
    {
      throw asIoException(_ex);
    }

    for (final List record : data.rows)
    {
      try
      {
        // Null entries in rows are skipped instead of being passed to writeRow.
        if (record != null) ContentHelper.writeRow(formatter, false, record);
      }
      catch (IOException _ex)
      {
        throw asIoException(_ex);
      }
      if (page != 0) break;
    }
    // OutputStreamWriter buffers encoded bytes, so without this flush the trailing rows might not
    // reach out; the stream is left open for the caller.
    writer.flush();
  }

  /**
   * Returns its argument unchanged, so each catch rethrows the original IOException.
   */
  private static IOException asIoException(IOException t)
  {
    return t;
  }
}
