package com.lorlator.aicc.descriptor;

import com.lorlator.aicc.imports.course.archive.AiccPackage;
import com.lorlator.appl.course.e.ImportUtil;
import com.lorlator.util.files.FileSource;

import java.io.IOException;
import java.util.List;
import java.util.SortedMap;

/**
 * How an AICC course is read from a package: the title it is imported under, and the site's URLs and folders with
 * the override that the importer reads AICC packages with.
 */
public final class AiccDescriptor {

    private final String title;

    private final List<String> validUrls;

    private final List<String> allowedDirs;

    private final boolean isServerAdmin;

    private AiccDescriptor(String title, List<String> validUrls, List<String> allowedDirs, boolean isServerAdmin) {
        this.title = title;
        this.validUrls = validUrls;
        this.allowedDirs = allowedDirs;
        this.isServerAdmin = isServerAdmin;
    }

    public static AiccDescriptor create(String title, List<String> validUrls, List<String> allowedDirs, boolean isServerAdmin) {
        return new AiccDescriptor(title, validUrls, allowedDirs, isServerAdmin);
    }

    public String getTitle() {
        return title;
    }

    /** The AICC courses of the package, by name, read as the importer reads them. */
    public SortedMap<String, AiccPackage> readPackages(FileSource source) throws IOException {
        return ImportUtil.readAiccPackages(source, validUrls, allowedDirs, isServerAdmin);
    }
}
