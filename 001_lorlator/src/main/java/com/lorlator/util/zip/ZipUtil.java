package com.lorlator.util.zip;

import com.lorlator.exceptions.ImportException;
import com.lorlator.util.io.PackageReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reading zip files.
 */
public final class ZipUtil {

    private ZipUtil() {
    }

    /** The files of the zip file; the reader closes it. */
    public static PackageReader openReader(File file) throws IOException {
        return new PackageReader(new ZipFile(file));
    }

    /** The entries of the zip file, in their order. */
    public static Iterable<ZipEntry> entries(ZipFile zipFile) {
        return new ArrayList<ZipEntry>(Collections.list(zipFile.entries()));
    }

    /** Throws the collected errors, if there are any. */
    public static void flushErrors(ErrorCollector errors) {
        if (!errors.getErrors().isEmpty()) {
            throw new ImportException(errors);
        }
    }
}
