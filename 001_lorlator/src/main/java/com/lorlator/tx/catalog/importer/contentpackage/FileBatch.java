package com.lorlator.tx.catalog.importer.contentpackage;

import com.lorlator.net.PackageFile;

import java.util.Iterator;
import java.util.List;

/**
 * The packages of an upload that holds several, imported one after another.
 */
public final class FileBatch implements Iterable<PackageFile> {

    private final List<PackageFile> files;

    public FileBatch(List<PackageFile> files) {
        this.files = files;
    }

    @Override
    public Iterator<PackageFile> iterator() {
        return files.iterator();
    }
}
