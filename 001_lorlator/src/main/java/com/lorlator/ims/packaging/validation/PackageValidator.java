package com.lorlator.ims.packaging.validation;

import com.lorlator.archive.ArchiveException;
import com.lorlator.util.Pair;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FilenameUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Checks an IMS content package (SCORM): a zip file with a manifest ({@value #MANIFEST}) at its top, whose references
 * ({@code href}) name files of the package, addresses under the site's URLs or files under its data folders. A
 * server administrator may refer anywhere.
 */
public final class PackageValidator {

    /** The manifest of an IMS content package. */
    public static final String MANIFEST = "imsmanifest.xml";

    /** The code of a zip file that holds no manifest. */
    public static final String NO_MANIFEST = "package.noManifest";

    /** The format that validated packages are imported as. */
    public static final String defaultFormat = "imscp";

    private PackageValidator() {
    }

    public static void validate(File file, List<String> validUrls, List<String> allowedDirs, boolean isServerAdmin)
            throws ArchiveException, ContentException, ValidationException {
        List<Pair<String, String>> errors = new ArrayList<Pair<String, String>>();
        try (ZipFile zip = new ZipFile(file)) {
            if (zip.getEntry(MANIFEST) == null) {
                throw new CodedException(NO_MANIFEST);
            }
            Document manifest;
            try (InputStream in = zip.getInputStream(zip.getEntry(MANIFEST))) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                manifest = factory.newDocumentBuilder().parse(in);
            } catch (SAXException e) {
                throw new ContentException(MANIFEST, e);
            } catch (ParserConfigurationException e) {
                throw new IllegalStateException(e);
            }
            NodeList elements = manifest.getElementsByTagName("*");
            for (int i = 0; i < elements.getLength(); i++) {
                String href = ((Element) elements.item(i)).getAttribute("href");
                String error = href.isEmpty() || isServerAdmin ? null : check(zip, href, validUrls, allowedDirs);
                if (error != null) {
                    errors.add(Pair.of(error, href));
                }
            }
        } catch (IOException e) {
            throw new ArchiveException(file.getName(), e);
        }
        if (!errors.isEmpty()) {
            throw new ValidationException(errors);
        }
    }

    /** The message key of what is wrong with the reference, or null. */
    private static String check(ZipFile zip, String href, List<String> validUrls, List<String> allowedDirs) {
        if (href.contains("://")) {
            return startsWithAny(href, validUrls) ? null : "error.package.externalUrl";
        }
        String path = href.replaceAll("[?#].*", "");
        if (path.startsWith("/") || path.contains("..")) {
            String normalized = FilenameUtils.normalize(path, true);
            return normalized != null && startsWithAny(normalized, allowedDirs) ? null : "error.package.outsidePath";
        }
        return zip.getEntry(path) != null ? null : "error.package.missingFile";
    }

    private static boolean startsWithAny(String text, List<String> prefixes) {
        for (String prefix : prefixes) {
            if (!prefix.isEmpty() && text.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
