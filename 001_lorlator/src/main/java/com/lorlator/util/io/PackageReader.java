/*
 * Reads files out of an already open zip archive by their entry names. The visitor gets the name
 * of each file entry in the zip's own order, and open returns a stream for one name. Because close
 * closes the archive, streams obtained from open should be read before close is called.
 */
package com.lorlator.util.io;

import com.lorlator.util.files.FileSource;
import com.lorlator.util.files.FileVisitor;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The files of an uploaded zip package, read by path.
 */
public class PackageReader implements FileSource, Closeable {

    private final ZipFile zipFile;

    public PackageReader(ZipFile zipFile) {
        this.zipFile = zipFile;
    }

    @Override
    public void accept(FileVisitor visitor) {
        for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();) {
            ZipEntry entry = entries.nextElement();
            // Directory entries are skipped, so the visitor gets only file names, exactly as
            // stored, such as "a/b.html".
            if (!entry.isDirectory()) {
                visitor.visit(entry.getName());
            }
        }
    }

    @Override
    public InputStream open(String path) throws IOException {
        ZipEntry entry = zipFile.getEntry(path);
        // getEntry answers null for a name the archive lacks, which is turned into an IOException
        // naming the path.
        if (entry == null) {
            throw new IOException("no entry " + path);
        }
        return zipFile.getInputStream(entry);
    }

    @Override
    public void close() throws IOException {
        zipFile.close();
    }
}
