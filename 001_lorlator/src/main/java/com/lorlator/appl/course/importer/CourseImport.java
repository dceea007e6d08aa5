package com.lorlator.appl.course.importer;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.content.RunTimeEnvironment;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.archive.SourceResource;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.question.LanguageBundle;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.ImportSettings;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * The import of content into one version of a course: each package is copied into the version's content folder
 * ({@code <content dir>/<course id>/<version>/}) and stored as a content resource of the version
 * ({@code content_resource} and {@code course_content} tables). Of what the caller hands in, the import keeps what it
 * stores.
 */
public class CourseImport {

    private final Connection connection;

    private final ImportSettings settings;

    private final String userId;

    private final String courseId;

    /** The number of the version that the content goes into. */
    public int version = 1;

    public CourseImport(ContextManager contextManager, Connection connection, ImportSettings settings, String userId,
            String courseId, AttributeValueInfo course, boolean replace, String descriptor, List<?> languages, Set<?> keptIds,
            String parentPath, String sourceUrl, TimeZone timeZone, AuditContext auditContext, String details,
            LanguageBundle bundle, String redirectUrl) {
        this.connection = connection;
        this.settings = settings;
        this.userId = userId;
        this.courseId = courseId;
    }

    /**
     * Copies the package into the content folder and stores it as the resource with the id and title, launched from
     * the package's file at the launch path (none: the package itself).
     */
    public void addPackage(String id, String title, RunTimeEnvironment environment, SourceResource source, String launchPath) {
        String stored = courseId + "/" + version + "/" + source.getName();
        try {
            File target = new File(settings.getContentDir(), stored);
            Files.createDirectories(target.getParentFile().toPath());
            Files.copy(source.getFile().toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        QueryRunner.executeUpdate("CourseImport.addPackage", connection,
                "MERGE INTO content_resource (item_id, runtime_env, test_id, href) KEY (item_id) VALUES (?, ?, NULL, ?)",
                new StringParam(id), new StringParam(environment.name()),
                new StringParam(launchPath == null || launchPath.isEmpty() ? stored : stored + "/" + launchPath));
        QueryRunner.executeUpdate("CourseImport.addPackage", connection,
                "INSERT INTO course_content (course_id, version_number, item_id, title, imported_by) VALUES (?, ?, ?, ?, ?)",
                new StringParam(courseId), new IntParam(version), new StringParam(id), new StringParam(title), new StringParam(userId));
    }
}
