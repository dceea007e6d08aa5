package com.lorlator.appl.activity.archive;

import com.lorlator.appl.tincan.archive.Logger;

import java.util.zip.ZipFile;

/**
 * Reads an archive package: finds its xAPI descriptor as the xAPI package reader does.
 */
public class ArchiveReader extends Logger {

    public ArchiveReader(ZipFile zipFile) {
        super(zipFile);
    }
}
