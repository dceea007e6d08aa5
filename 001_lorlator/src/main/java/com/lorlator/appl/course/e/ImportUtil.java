/*
 * Static helpers for AICC course import: readAiccPackages walks a file source, groups files by
 * bare name into four maps and builds an AiccPackage for names found in all four; toBatchItems
 * zips packages into BatchItems; sortByLocale orders batch items by localized title, then id.
 * ImportItem wrappers exist only during sorting.
 */
package com.lorlator.appl.course.e;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.lorlator.aicc.imports.course.archive.AiccPackage;
import com.lorlator.aicc.imports.course.archive.AiccPackageZipper;
import com.lorlator.aicc.imports.course.archive.InvalidPackageException;
import com.lorlator.aicc.imports.course.archive.PackageZipException;
import com.lorlator.tx.catalog.importer.batch.BatchItem;
import com.lorlator.tx.catalog.importer.batch.BatchPackage;
import com.lorlator.util.CollectionUtil;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.files.FileSource;
import com.lorlator.util.source.SourceEntry;
import com.lorlator.view.PageContext;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public final class ImportUtil {

    private ImportUtil() {
    }

    /**
     * Returns the text after the last ch, or the whole input when ch is absent; e.g. ("a/b/c.au",
     * '/') gives "c.au", and a trailing ch gives an empty string.
     */
    private static final String afterLastChar(String input, char ch) {

        int off = input.lastIndexOf(ch);
        if (off == -1) {
            return input;
        }

        return input.substring(off + 1);
    }

    /**
     * Records path under its bare file name when it ends with suffix: for "pkg\\sub/intro.au" and
     * ".au", base is "pkg\\sub/intro", stripping after '/' then '\\' gives "intro", which maps to
     * the full path. A later path with the same name replaces the earlier one.
     */
    private static final void putIfSuffixMatch(Map<String, String> output, String path, String suffix) {
        if (!HtmlUtil.endsWith(
                path,
                suffix)) {
            return;
        }

        String base = path.substring(0, path.length() - suffix.length());
        String name = afterLastChar(
                afterLastChar(
                        base, '/'),
                '\\');

        output.put(name, path);
    }

    /**
     * The visitor fills the four maps keyed by bare name; a package is built only when a name has
     * entries in all four, so a missing companion file drops that name silently. Keys are kept in
     * TreeMap's natural String order and the returned map is read-only.
     */
    public static final SortedMap<String, AiccPackage> readAiccPackages(FileSource source, final List<String> blkIncFileNames,
        final List<String> ignoreFileNames, final boolean ignoreCaseForFileNames) throws IOException {

        SortedMap<String, AiccPackage> output = new TreeMap<String, AiccPackage>();

        String sB = ImportUtil.getSharedValue();

        Map<String, String> crsResourceMap = new HashMap<String, String>();
        Map<String, String> auFileMap = new HashMap<String, String>();
        Map<String, String> crsFileMap = new HashMap<String, String>();
        Map<String, String> desFileMap = new HashMap<String, String>();

        source.accept(
                new PackageFileVisitor(blkIncFileNames, ignoreFileNames, ignoreCaseForFileNames, crsResourceMap,
                        auFileMap, crsFileMap, desFileMap));

        for (Map.Entry<String, String> entry : crsResourceMap.entrySet()) {

            String key = entry.getKey();
            String crsResource = entry.getValue();

            if (auFileMap.containsKey(
                    key) && crsFileMap.containsKey(
                    key) && desFileMap.containsKey(
                    key)) {

                    String entry2 = auFileMap.get(key);
                    String auFileEntryInfo = crsFileMap.get(key);
                    String desFileEntryInfo = desFileMap.get(key);

                    // Arguments are the path from crsResourceMap, then those from auFileMap,
                    // crsFileMap and desFileMap, each resolved against the same source.
                    AiccPackage pkgInfo = new AiccPackage(
                            SourceEntry.of(source,
                                    crsResource),
                            SourceEntry.of(source,
                                    entry2),
                            SourceEntry.of(source,
                                    auFileEntryInfo),
                            SourceEntry.of(source,
                            desFileEntryInfo));

                    output.put(
                            key,
                            pkgInfo);
            }

            if (sB != null) {
                PageContext.init(new String[1]);
                break;
            }
        }

        return Collections.unmodifiableSortedMap(
                output);
    }

    public static final List<BatchItem> listSortedByTitle(BatchPackage seq, Locale locale) {
        return ImportUtil.sortByLocale(locale,
                seq.getItems());
    }

    /**
     * Collections2.transform and Lists.transform return lazy views, so wrappers are built as the
     * sort reads them and each element of the returned list is unwrapped on access.
     */
    public static final List<BatchItem> sortByLocale(Locale locale, Collection<BatchItem> importItems) {

        Collection<ImportItem> importItemList = Collections2.transform(
                importItems,
                new ImportItemWrapper());

        List<ImportItem> finalList = CollectionUtil.sort(
                importItemList,
                new ImportItemComparator(
                        locale));

        return Lists.transform(
                finalList,
                new ImportItemUnwrapper());
    }

    /**
     * Zips each package with the given charset and names the BatchItem by its map key; packages
     * raising InvalidPackageException or PackageZipException are left out, so the result can be
     * shorter than auMap, and order follows auMap's iteration order.
     */
    public static final Collection<BatchItem> toBatchItems(Map<String, AiccPackage> auMap, Charset cs) {

        List<BatchItem> batchItemList = new ArrayList<BatchItem>();

        String ss = getSharedValue();

        for (Map.Entry<String, AiccPackage> entry : auMap.entrySet()) {

            try {
                AiccPackageZipper zipper = new AiccPackageZipper(entry.getValue(),
                        cs);

                BatchItem zippedBatchItem = new BatchItem(
                        zipper.zip(),
                        entry.getKey());

                batchItemList.add(
                        zippedBatchItem);

            } catch (InvalidPackageException e) {
                // packages that cannot be zipped are skipped
            } catch (PackageZipException e) {
                // packages that cannot be zipped are skipped
            }

            if (ss != null) {
                break;
            }
        }

        return batchItemList;
    }

    /**
     * Package-visible route into putIfSuffixMatch; the raw Map parameter gives callers no
     * compile-time check that keys and values are Strings.
     */
    static void addSuffixEntry(Map map, String key, String suffix) {
        ImportUtil.putIfSuffixMatch(map,
                key, suffix);
    }

    public static void setSharedValue(String sharedValue) {
        ImportUtil.sharedValue = sharedValue;
    }

    public static String getSharedValue() {
        return sharedValue;
    }

    /**
     * Static, unsynchronized field shared by every caller; setSharedValue replaces it for all
     * later readers.
     */
    private static String sharedValue;

    static {
        if (ImportUtil.getSharedValue() != null) {
            ImportUtil.setSharedValue("");
        }
    }

}
