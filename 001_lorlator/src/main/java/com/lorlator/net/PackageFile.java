package com.lorlator.net;

import com.lorlator.archive.SourceResource;

import java.io.File;

/**
 * An uploaded package: the name it was uploaded under and the file that holds it.
 */
public class PackageFile extends SourceResource {

    public PackageFile(String name, File file) {
        super(name, file);
    }
}
