package com.lorlator.archive;

import com.lorlator.util.result.ImportResult;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * Imports uploaded files into a destination folder.
 */
public final class Archiver {

  private Archiver() {
  }

  /**
   * Copies the files under the source folder into the sink; a file with a packed extension is a zip archive
   * and is unpacked instead. The entry file is the first imported file with the first preferred unpacked
   * extension that any file has.
   *
   * @param deleteBroken whether an archive that cannot be unpacked is deleted from the source folder
   * @param preferredUnpackedExt extensions of the entry file, most preferred first (e.g. "html")
   * @param preferredPackedExt extensions of the archives to unpack (e.g. "zip")
   * @param useSsi whether a server-side include page (".shtml") may be the entry file
   */
  public static ImportResult importArchive(File sourceDir, FileSink sink, boolean deleteBroken,
      List<String> preferredUnpackedExt, List<String> preferredPackedExt, boolean useSsi) throws ArchiveException {
    final List<String> files = new ArrayList<>();
    final Path root = sourceDir.toPath();
    final List<Path> sources;
    try (Stream<Path> walk = Files.walk(root)) {
      sources = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
    } catch (IOException e) {
      throw new ArchiveException(sourceDir.getPath(), e);
    }
    for (Path source : sources) {
      final String relative = FilenameUtils.separatorsToUnix(root.relativize(source).toString());
      if (hasExtension(relative, preferredPackedExt)) {
        try {
          unpack(source.toFile(), sink, files);
        } catch (IOException e) {
          if (deleteBroken) {
            FileUtils.deleteQuietly(source.toFile());
          }
          throw new ArchiveException(relative, e);
        }
      } else {
        try {
          FileUtils.copyFile(source.toFile(), sink.resolve(relative));
        } catch (IOException e) {
          throw new ArchiveException(relative, e);
        }
        files.add(relative);
      }
    }
    return new ImportResult(files, entryFile(files, preferredUnpackedExt, useSsi));
  }

  /** Deletes the file, or the folder with its content. */
  public static void delete(File file) {
    FileUtils.deleteQuietly(file);
  }

  private static void unpack(File archive, FileSink sink, List<String> files) throws IOException {
    boolean any = false;
    try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(archive.toPath()))) {
      for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
        any = true;
        if (!entry.isDirectory()) {
          final String name = FilenameUtils.separatorsToUnix(entry.getName());
          try (OutputStream out = Files.newOutputStream(sink.resolve(name).toPath())) {
            IOUtils.copy(zip, out);
          }
          files.add(name);
        }
      }
    }
    if (!any) {
      throw new IOException("Not a zip archive: " + archive.getName());
    }
  }

  private static String entryFile(List<String> files, List<String> preferredExt, boolean useSsi) {
    for (String ext : preferredExt) {
      if (!useSsi && ext.equalsIgnoreCase("shtml")) {
        continue;
      }
      for (String file : files) {
        if (FilenameUtils.getExtension(file).equalsIgnoreCase(ext)) {
          return file;
        }
      }
    }
    return null;
  }

  private static boolean hasExtension(String file, List<String> extensions) {
    final String ext = FilenameUtils.getExtension(file).toLowerCase(Locale.ROOT);
    for (String e : extensions) {
      if (e.equalsIgnoreCase(ext)) {
        return true;
      }
    }
    return false;
  }
}
