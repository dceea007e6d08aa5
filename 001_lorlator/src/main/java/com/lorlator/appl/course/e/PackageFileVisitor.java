/*
 * Sorts visited file paths into four caller-owned maps by suffix (.crs, .au, .cst, .des) through
 * ImportUtil.addSuffixEntry. Files whose bare name is on either list are skipped. The maps are
 * filled in place, so the caller reads them once visiting is done, and the name check can ignore
 * case.
 */
package com.lorlator.appl.course.e;

import com.lorlator.util.files.FileVisitor;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Sorts the files of a source by AICC suffix, leaving out the files named in the two lists. */
final class PackageFileVisitor implements FileVisitor {

    private final List<String> blkIncFileNames;

    private final List<String> ignoreFileNames;

    private final boolean ignoreCaseForFileNames;

    private final Map<String, String> crsResourceMap;

    private final Map<String, String> auFileMap;

    private final Map<String, String> crsFileMap;

    private final Map<String, String> desFileMap;

    PackageFileVisitor(List<String> blkIncFileNames, List<String> ignoreFileNames, boolean ignoreCaseForFileNames,
            Map<String, String> crsResourceMap, Map<String, String> auFileMap, Map<String, String> crsFileMap,
            Map<String, String> desFileMap) {
        this.blkIncFileNames = blkIncFileNames;
        this.ignoreFileNames = ignoreFileNames;
        this.ignoreCaseForFileNames = ignoreCaseForFileNames;
        this.crsResourceMap = crsResourceMap;
        this.auFileMap = auFileMap;
        this.crsFileMap = crsFileMap;
        this.desFileMap = desFileMap;
    }

    @Override
    public void visit(String path) {
        // Takes what follows the last slash or backslash, so both separator styles work. With
        // neither, the index is -1 and the whole path is the name; for example, "a\b/c.au" gives
        // "c.au".
        String name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
        if (listed(blkIncFileNames, name) || listed(ignoreFileNames, name)) {
            return;
        }
        // Each path is offered to all four maps, and addSuffixEntry decides by suffix whether a
        // map takes it.
        ImportUtil.addSuffixEntry(crsResourceMap, path, ".crs");
        ImportUtil.addSuffixEntry(auFileMap, path, ".au");
        ImportUtil.addSuffixEntry(crsFileMap, path, ".cst");
        ImportUtil.addSuffixEntry(desFileMap, path, ".des");
    }

    private boolean listed(List<String> names, String name) {
        // A null list blocks no name.
        if (names == null) {
            return false;
        }
        if (!ignoreCaseForFileNames) {
            return names.contains(name);
        }
        for (String n : names) {
            // Both sides are lowercased with Locale.ROOT, so the match does not vary with the
            // default locale.
            if (n.toLowerCase(Locale.ROOT).equals(name.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

}
