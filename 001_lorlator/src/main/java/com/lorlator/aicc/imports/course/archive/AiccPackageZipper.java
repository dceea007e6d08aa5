/*
 * Reads Course_ID and Course_Title from the [Course] section of an AICC .crs file. It then writes
 * the .crs, .au, .cst and .des files into an in-memory zip under their bare file names. The zip is
 * returned as a batch entry named by the title, or by the id when there is no title. A missing or
 * empty id raises InvalidPackageException, and any I/O failure while reading or zipping is wrapped
 * in PackageZipException.
 */
package com.lorlator.aicc.imports.course.archive;

import com.lorlator.appl.course.e.BatchEntry;
import com.lorlator.util.source.SourceEntry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Packs the files of one AICC course into a zip, reading the course's title and id from its .crs file. */
public final class AiccPackageZipper
{
  private final AiccPackage pkg;

  private final Charset charset;

  public AiccPackageZipper(AiccPackage pkg, Charset charset)
  {
    this.pkg = pkg;
    this.charset = charset;
  }

  public BatchEntry zip() throws InvalidPackageException, PackageZipException
  {
    try
    {
      byte[] crs = read(pkg.crs);
      String id = null;
      String title = null;
      boolean inCourse = false;
      // Lines split on CRLF, LF or a lone CR. A bracketed line starts a section, and only
      // key=value lines inside [Course] (any letter case) count, so a Course_ID under another
      // section is ignored.
      for (String line : new String(crs, charset).split("\r?\n|\r"))
      {
        String s = line.trim();
        if (s.startsWith("["))
        {
          inCourse = s.equalsIgnoreCase("[Course]");
          continue;
        }
        int eq = s.indexOf('=');
        if (!inCourse || eq < 0)
          continue;
        String key = s.substring(0, eq).trim();
        if (key.equalsIgnoreCase("Course_ID"))
          id = s.substring(eq + 1).trim();
        else if (key.equalsIgnoreCase("Course_Title"))
          title = s.substring(eq + 1).trim();
      }
      if (id == null || id.isEmpty())
        throw new InvalidPackageException(pkg.crs.getPath());

      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try (ZipOutputStream zos = new ZipOutputStream(bytes))
      {
        put(zos, pkg.crs.getPath(), crs);
        for (SourceEntry e : new SourceEntry[] { pkg.au, pkg.cst, pkg.des })
          put(zos, e.getPath(), read(e));
      }
      return new BatchEntry(title == null ? id : title, id, bytes.toByteArray());
    }
    catch (IOException e)
    {
      throw new PackageZipException(e);
    }
  }

  private static void put(ZipOutputStream zos, String path, byte[] data) throws IOException
  {
    // Keeps the text after the last slash or backslash, e.g. "dir\\sub/course.au" gives
    // "course.au"; with no separator, both indexes are -1 and the whole path stays.
    String name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    zos.putNextEntry(new ZipEntry(name));
    zos.write(data);
    zos.closeEntry();
  }

  private static byte[] read(SourceEntry entry) throws IOException
  {
    try (InputStream in = entry.open())
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[8192];
      for (int n; (n = in.read(buf)) > 0;)
        out.write(buf, 0, n);
      return out.toByteArray();
    }
  }
}
