/*
 * Builds an in-memory file tree, reads AICC packages from it through ImportUtil, and turns the
 * packages into batch items sorted by title. The tree is a map from path to text. Each course gets
 * four files that share one base name, and a package missing any of them is expected to be left
 * out.
 */
package com.lorlator.appl.course.e;

import static org.junit.Assert.assertEquals;

import com.lorlator.aicc.imports.course.archive.AiccPackage;
import com.lorlator.tx.catalog.importer.batch.BatchItem;
import com.lorlator.util.files.FileSource;
import com.lorlator.util.files.FileVisitor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;

import org.junit.Test;

public class ImportUtilTest {

    /**
     * Visits the paths in the map's own order and opens each one as its text encoded in UTF-8; a
     * path not in the map ends in a NullPointerException from get returning null.
     */
    private static FileSource source(final Map<String, String> files) {
        return new FileSource() {
            @Override
            public void accept(FileVisitor visitor) {
                for (String path : files.keySet()) {
                    visitor.visit(path);
                }
            }

            @Override
            public InputStream open(String path) {
                return new ByteArrayInputStream(files.get(path).getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    private static void course(Map<String, String> files, String dir, String name, String id, String title) {
        files.put(dir + name + ".crs", "[Course]\nCourse_ID=" + id + "\nCourse_Title=" + title + "\n");
        files.put(dir + name + ".AU", "au");
        files.put(dir + name + ".cst", "cst");
        files.put(dir + name + ".des", "des");
    }

    @Test
    public void completePackagesAreReadZippedAndSortedByTitle() throws Exception {
        Map<String, String> files = new LinkedHashMap<String, String>();
        course(files, "a/", "one", "C1", "Zebra");
        // The backslash directory must be split off like a slash, since this course's key comes
        // out as "two".
        course(files, "b\\", "two", "C2", "Apple");
        course(files, "c/", "three", "C3", "Mango");
        // Without its .des file, course three is incomplete and is dropped.
        files.remove("c/three.des");
        // This path has only a .crs file, and its name also appears, in upper case, in the third
        // argument's list.
        files.put("d/skip.crs", "[Course]\nCourse_ID=C4\n");

        SortedMap<String, AiccPackage> packages = ImportUtil.readAiccPackages(source(files),
                Collections.<String>emptyList(), Collections.singletonList("SKIP.CRS"), true);
        // Keys are base names with no directory or extension, in the sorted map's natural order.
        assertEquals(new ArrayList<String>(packages.keySet()), java.util.Arrays.asList("one", "two"));

        List<String> titles = new ArrayList<String>();
        for (BatchItem item : ImportUtil.sortByLocale(Locale.ENGLISH,
                ImportUtil.toBatchItems(packages, StandardCharsets.UTF_8))) {
            titles.add(item.getEntry().defaultTitleAndId().title + "/" + item.getKey());
        }
        // Sorting by title puts Apple before Zebra, which reverses the key order one, two.
        assertEquals(java.util.Arrays.asList("Apple/two", "Zebra/one"), titles);
    }

}
