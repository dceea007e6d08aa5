package com.lorlator.ims.packaging.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lorlator.archive.ArchiveException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class PackageValidatorTest {

    private static final List<String> URLS = Collections.singletonList("http://127.0.0.1:8080/");

    private static File zip(String... namesAndContents) throws Exception {
        File file = File.createTempFile("package", ".zip");
        file.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static File manifest(String... hrefs) throws Exception {
        StringBuilder xml = new StringBuilder("<manifest><resources>");
        for (String href : hrefs) {
            xml.append("<resource href=\"").append(href).append("\"/>");
        }
        return zip("imsmanifest.xml", xml.append("</resources></manifest>").toString(), "index.html", "<html/>");
    }

    /** Files of the package and the site's own URLs pass; missing files, other sites and paths out of the package are each reported. */
    @Test
    public void reportsEachReferenceThatThePackageMayNotUse() throws Exception {
        PackageValidator.validate(manifest("index.html?x=1", "http://127.0.0.1:8080/a.js"), URLS, URLS, false);
        try {
            PackageValidator.validate(manifest("index.html", "gone.html", "http://other/x.js", "../etc/passwd"), URLS, URLS, false);
            fail();
        } catch (ValidationException e) {
            assertEquals(Arrays.asList("error.package.missingFile gone.html", "error.package.externalUrl http://other/x.js",
                    "error.package.outsidePath ../etc/passwd"), Arrays.asList(e.errors.get(0).first + " " + e.errors.get(0).second,
                    e.errors.get(1).first + " " + e.errors.get(1).second, e.errors.get(2).first + " " + e.errors.get(2).second));
        }
        PackageValidator.validate(manifest("http://other/x.js", "../etc/passwd"), URLS, URLS, true);
    }

    /** A zip without a manifest is refused with its code, a broken manifest and a file that is no zip as such. */
    @Test
    public void refusesWhatIsNoContentPackage() throws Exception {
        try {
            PackageValidator.validate(zip("course.crs", "[Course]"), URLS, URLS, false);
            fail();
        } catch (CodedException e) {
            assertEquals(PackageValidator.NO_MANIFEST, e.code);
        }
        try {
            PackageValidator.validate(zip("imsmanifest.xml", "<manifest>"), URLS, URLS, false);
            fail();
        } catch (ContentException e) {
            assertEquals("imsmanifest.xml", e.detail);
        }
        File text = File.createTempFile("package", ".zip");
        text.deleteOnExit();
        Files.write(text.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        try {
            PackageValidator.validate(text, URLS, URLS, false);
            fail();
        } catch (ArchiveException e) {
            assertEquals(Collections.singletonList(text.getName()), e.errors);
        }
    }
}
