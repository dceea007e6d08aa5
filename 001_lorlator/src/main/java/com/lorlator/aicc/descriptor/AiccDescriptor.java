package com.lorlator.aicc.descriptor;

import com.lorlator.aicc.imports.course.archive.AiccPackage;
import com.lorlator.appl.course.e.ImportUtil;
import com.lorlator.util.files.FileSource;

import java.io.IOException;
import java.util.List;
import java.util.SortedMap;

/**
 * How an AICC course is read from a package: the title it is imported under, and the reading options of
 * {@link ImportUtil#readAiccPackages}.
 */
public final class AiccDescriptor {

    private final String title;

    private final List<String> blockedFileNames;

    private final List<String> ignoredFileNames;

    private final boolean ignoreCase;

    private AiccDescriptor(String title, List<String> blockedFileNames, List<String> ignoredFileNames, boolean ignoreCase) {
        this.title = title;
        this.blockedFileNames = blockedFileNames;
        this.ignoredFileNames = ignoredFileNames;
        this.ignoreCase = ignoreCase;
    }

    public static AiccDescriptor create(String title, List<String> blockedFileNames, List<String> ignoredFileNames, boolean ignoreCase) {
        return new AiccDescriptor(title, blockedFileNames, ignoredFileNames, ignoreCase);
    }

    public String getTitle() {
        return title;
    }

    /** The AICC courses of the package, by name. */
    public SortedMap<String, AiccPackage> readPackages(FileSource source) throws IOException {
        return ImportUtil.readAiccPackages(source, blockedFileNames, ignoredFileNames, ignoreCase);
    }
}
