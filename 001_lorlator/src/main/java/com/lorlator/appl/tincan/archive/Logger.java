package com.lorlator.appl.tincan.archive;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads an xAPI package: finds the package's descriptor ({@value #DESCRIPTOR}) in the zip file, the one nearest
 * the top where there are several. Also holds the last message of the archive classes.
 */
public class Logger {

    /** The file name of an xAPI package's descriptor. */
    static final String DESCRIPTOR = "tincan.xml";

    private static String message;

    private final ZipFile zipFile;

    private final ZipEntry descriptor;

    public Logger(ZipFile zipFile) {
        this.zipFile = zipFile;
        List<IndexedZipEntry> found = new ArrayList<IndexedZipEntry>();
        for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();) {
            ZipEntry entry = entries.nextElement();
            String name = entry.getName();
            if (name.equals(DESCRIPTOR) || name.endsWith("/" + DESCRIPTOR)) {
                found.add(new IndexedZipEntry(name.split("/").length, entry));
            }
        }
        this.descriptor = found.isEmpty() ? null : IndexedZipEntry.getEntry(Collections.min(found));
    }

    /** Whether the zip file holds a descriptor. */
    public boolean isValid() {
        return descriptor != null;
    }

    /** The descriptor's content. */
    public InputStream getDocument() throws IOException {
        return zipFile.getInputStream(descriptor);
    }

    /** The folder of the descriptor in the zip file, ending in a slash; empty at the top. */
    public String getPath() {
        String name = descriptor.getName();
        return name.substring(0, name.length() - DESCRIPTOR.length());
    }

    static String getMessage() {
        return message;
    }

    static void setMessage(String text) {
        message = text;
    }
}
