/*
 * Tests the logic shared by FileStore subclasses through LocalStore, a minimal subclass that
 * builds StoredFile entries and otherwise throws or returns neutral values. The anonymous
 * PathResolver maps a folder and a file name both to a served path under the context prefix and to
 * a local file under the JUnit temporary folder, so prepareFile can be checked on both sides. The
 * other tests check stripContextPrefix on paths that do and do not start with the prefix, and imp,
 * which unpacks an uploaded zip into a destination folder and reports its files and its entry
 * file.
 */
package com.lorlator.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.io.ByteSource;
import com.lorlator.archive.ArchiveException;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.util.Pair;
import com.lorlator.util.http.ResponseCustomizer;
import com.lorlator.util.result.ImportResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileStoreTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * From the expected paths, the context prefix of this Info is "app", taken from the path of the
   * base URL.
   */
  private final Info info = new Info("http://localhost/app/", "/res/");

  private final PathResolver resolver = new PathResolver() {
    @Override
    public String getResourcePath(Info i, String rel, String fileName) {
      // With prefix "app", folder "a/b" and file "doc.txt", this gives "/app/files/a/b/doc.txt".
      return "/" + i.getContextPrefix() + "/files/" + rel + "/" + fileName;
    }

    @Override
    public String getLocalPath(Info i, String rel, String fileName) {
      // Local files go under the rule's temporary root, which JUnit deletes after each test.
      return new File(new File(tmp.getRoot(), rel), fileName).getPath();
    }
  };

  @Test
  public void preparesTheFolderAndPairsServedPathWithLocalFile() {
    final StoredFile file = new LocalStore(info).prepareFile(resolver, "a/b", "doc.txt");
    assertEquals("/app/files/a/b/doc.txt", file.getResourcePath());
    assertEquals(new File(tmp.getRoot(), "a/b/doc.txt"), file.getFile());
    // prepareFile creates the parent folders but leaves the file itself to be written later.
    assertTrue(file.getFile().getParentFile().isDirectory());
    assertFalse(file.getFile().exists());
  }

  @Test
  public void stripsTheContextPrefixOnlyWhereThePathStartsWithIt() {
    // The prefix is removed only when the path starts with it: "/app/files/x" becomes "/files/x",
    // while "/other/x" stays as it is.
    assertEquals("/files/x", FileStore.stripContextPrefix(info, "/app/files/x"));
    assertEquals("/other/x", FileStore.stripContextPrefix(info, "/other/x"));
    // An Info whose base URL has no path leaves "/app/x" untouched.
    assertEquals("/app/x", FileStore.stripContextPrefix(new Info("http://localhost/", "/res/"), "/app/x"));
  }

  @Test
  public void importsAnArchiveAndReportsABrokenOneAsIoException() throws Exception {
    final File source = tmp.newFolder("upload");
    // Each entry holds its own name as content, so a file's extracted bytes show which entry it
    // came from.
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(source, "course.zip")))) {
      for (String name : Arrays.asList("css/site.css", "index.html")) {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(name.getBytes(StandardCharsets.UTF_8));
      }
    }
    final File dest = tmp.newFolder("dest");
    final List<String> html = Collections.singletonList("html");
    final List<String> zipExt = Collections.singletonList("zip");

    // The upload folder holds only course.zip; the result lists the extracted entries in archive
    // order and names index.html, the entry matching the html list passed in, as the entry file.
    final ImportResult result = new LocalStore(info).imp(source, dest, true, html, zipExt, false);
    assertEquals(Arrays.asList("css/site.css", "index.html"), result.getFiles());
    assertEquals("index.html", result.getEntryFile());
    // The extracted index.html holds the text "index.html", which was written into it when the zip
    // was built.
    assertEquals("index.html", new String(Files.readAllBytes(new File(dest, "index.html").toPath()),
        StandardCharsets.UTF_8));

    final File broken = new File(tmp.newFolder("broken"), "bad.zip");
    // The file has a .zip name but holds plain text, so extraction fails.
    Files.write(broken.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
    try {
      new LocalStore(info).imp(broken.getParentFile(), dest, true, html, zipExt, false);
      fail();
    } catch (IOException e) {
      // The archive failure arrives as an IOException whose cause is an ArchiveException, and the
      // broken upload has been deleted by then.
      assertTrue(e.getCause() instanceof ArchiveException);
      assertFalse(broken.exists());
    }
  }

  /** A store that only makes entries; the rest is not used here. */
  private static final class LocalStore extends FileStore {
    LocalStore(Info info) {
      super(info);
    }

    /**
     * prepareFile returns whatever this factory builds: here a plain StoredFile pairing the served
     * path with the local file.
     */
    @Override
    protected StoredFile newEntry(String resourcePath, File localFile) {
      return new StoredFile(resourcePath, localFile);
    }

    @Override
    public boolean isAvailable() {
      return true;
    }

    @Override
    public File locate(StoredFile file) {
      // Delegates to the base class's toFile.
      return toFile(file);
    }

    @Override
    public void serve(String path, ContextManager cm, HttpServletResponse response) {
      // This and the other throwing overrides make any use outside the tested base methods fail at
      // once.
      throw new UnsupportedOperationException();
    }

    @Override
    public void serveCustomized(String path, ContextManager cm, HttpServletResponse response,
        ResponseCustomizer customizer) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Pair<ByteSource, String> load(String folder, String name, ContextManager cm) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Pair<ByteSource, FileMetadata> loadBytes(String id) {
      throw new UnsupportedOperationException();
    }

    @Override
    public ByteSource readBytes(String id) {
      throw new UnsupportedOperationException();
    }

    @Override
    public InputStream openStream(String id) {
      throw new UnsupportedOperationException();
    }

    @Override
    public File resolve(String relativePath, boolean strict) {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean purge(Set<String> keptPaths, boolean includeDirs) {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean evict(Set<String> removedPaths, boolean recursive) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Pair<String, ImportResult> store(PathResolver pathResolver, String relStoredPath, File srcFile,
        boolean deleteBroken, List<String> preferredUnzippedExt, List<String> preferredZippedExt, boolean useSsi) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void writeTo(String id, OutputStream stream) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void write(String content, String path) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void move(String fromPath, String toPath) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void rename(String fromPath, String toId) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void importFile(PathResolver pathResolver, String relStoredPath, String fileName, File from) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void importStream(PathResolver pathResolver, String relStoredPath, String fileName, InputStream from,
        long regenerateMillis) {
      throw new UnsupportedOperationException();
    }

    /**
     * Unlike the throwing overrides, these three return fixed values: the file does not exist, its
     * size is zero and it has no etag.
     */
    @Override
    public boolean exists(String id) {
      return false;
    }

    @Override
    public FileMetadata getMetadata(String id) {
      throw new UnsupportedOperationException();
    }

    @Override
    public int getSize(String id) {
      return 0;
    }

    @Override
    public String getEtag(String id) {
      return null;
    }
  }
}
