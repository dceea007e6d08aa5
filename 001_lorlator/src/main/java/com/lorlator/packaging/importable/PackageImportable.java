/*
 * Imports an uploaded package resource into a CourseImport. Without a descriptor the whole
 * resource becomes one package, titled and identified by its file name minus extension; with a
 * descriptor the archive is opened and each key the descriptor reads becomes a package id, all
 * sharing the descriptor's title and the same resource.
 */
package com.lorlator.packaging.importable;

import com.lorlator.aicc.descriptor.AiccDescriptor;
import com.lorlator.appl.content.RunTimeEnvironment;
import com.lorlator.appl.course.CourseInfo;
import com.lorlator.appl.course.importer.CourseImport;
import com.lorlator.appl.course.importer.Importable;
import com.lorlator.archive.SourceResource;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.io.PackageReader;
import com.lorlator.util.zip.ZipUtil;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * An uploaded content package, imported whole: a validated package of the format, or the AICC courses that the
 * descriptor reads from it, one resource each.
 */
public class PackageImportable implements Importable {

    private final SourceResource resource;

    private final String title;

    private final AiccDescriptor descriptor;

    public PackageImportable(SourceResource resource, String format) {
        this(resource, baseName(resource.getName()), null);
    }

    public PackageImportable(SourceResource resource, String title, AiccDescriptor descriptor) {
        this.resource = resource;
        this.title = title;
        this.descriptor = descriptor;
    }

    /**
     * Cuts from the last dot: course.zip gives course, a.b.zip gives a.b; a leading dot, as in
     * .zip, leaves the name whole.
     */
    private static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    @Override
    public AttributeValueInfo defaultTitleAndId() {
        return new AttributeValueInfo(title, baseName(resource.getName()));
    }

    @Override
    public void importInto(CourseImport courseImport, String labelPropertyName, CourseInfo info) {
        if (descriptor == null) {
            courseImport.addPackage(defaultTitleAndId().id, title, RunTimeEnvironment.GENERIC, resource, null);
            return;
        }
        // The reader is closed by try-with-resources once the keys have been read and the packages
        // added.
        try (PackageReader reader = ZipUtil.openReader(resource.getFile())) {
            for (String course : descriptor.readPackages(reader).keySet()) {
                courseImport.addPackage(course, descriptor.getTitle(), RunTimeEnvironment.GENERIC, resource, null);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
