package com.lorlator.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file handed in to be read: its name as it was given, and the file that holds its content.
 */
public class SourceResource {

    private final String name;

    private final File file;

    public SourceResource(String name, File file) {
        this.name = name;
        this.file = file;
    }

    /** The name the resource was given; null where it has none. */
    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }

    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }
}
