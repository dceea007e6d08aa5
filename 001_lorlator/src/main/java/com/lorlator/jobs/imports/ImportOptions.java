package com.lorlator.jobs.imports;

import com.lorlator.export.spec.ExportSettings;

/**
 * What a user import reads: the directory of its files, their layout and how their lines are read.
 */
public class ImportOptions extends ExportSettings {

    private final String directory;
    private final boolean skipHeader;
    private final boolean flag1;
    private final boolean flag2;
    private final boolean flag3;
    private final boolean trimValues;
    private final UserFileFormat format;
    private final boolean flag4;

    public ImportOptions(String directory, boolean skipHeader, boolean flag1, boolean flag2, boolean flag3, boolean trimValues, UserFileFormat format, boolean flag4) {
        this.directory = directory;
        this.skipHeader = skipHeader;
        this.flag1 = flag1;
        this.flag2 = flag2;
        this.flag3 = flag3;
        this.trimValues = trimValues;
        this.format = format;
        this.flag4 = flag4;
    }
}
