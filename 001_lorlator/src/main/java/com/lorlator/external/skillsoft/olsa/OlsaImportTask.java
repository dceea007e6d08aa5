package com.lorlator.external.skillsoft.olsa;

import com.lorlator.appl.course.CourseInfo;
import com.lorlator.archive.SourceResource;
import com.lorlator.core.ContextManager;
import com.lorlator.core.scheduler.task.AbstractScheduledTask;
import com.lorlator.mekp.common.messages.ContentPackageMessage;
import com.lorlator.schedule.TaskContext;
import com.lorlator.schedule.TaskProperty;
import com.lorlator.tx.catalog.importer.contentpackage.ContentPackageImporter;
import com.lorlator.util.ImportSettings;
import com.lorlator.util.Validate;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.util.Collections;

/**
 * Scheduled task: asks the OLSA service (setting {@code olsa.endpoint}, signed in as {@code olsa.username} /
 * {@code olsa.password}) for the asset metadata of the Skillsoft catalog, waits until it is ready, imports the AICC
 * package it names into version 1 of the course of the settings {@code olsa.courseId} and {@code olsa.courseCode},
 * and acknowledges it. Without an
 * endpoint it does nothing.
 */
public final class OlsaImportTask extends AbstractScheduledTask {

    @Override
    public void execute(final TaskContext context, final TaskProperty property) {
        final ContextManager contextManager = context.contextManager;
        final String endpoint = contextManager.getSetting("olsa.endpoint");
        if (Validate.isBlank(endpoint)) {
            return;
        }
        final OlsaAssetMetaDataClient client = new OlsaAssetMetaDataClient(endpoint,
                contextManager.getSetting("olsa.username"), contextManager.getSetting("olsa.password"));
        final Connection connection = contextManager.getConnectionProvider().getConnection(this);
        try {
            final String handle = client.initiateAssetMetaData();
            final File file = File.createTempFile("olsa", ".zip");
            try {
                try (InputStream in = new URL(client.pollAssetMetaData(handle)).openStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                ContentPackageImporter.importContentPackageMessage(contextManager, connection, ImportSettings.of(contextManager),
                        contextManager.getAuditContext(), contextManager.getSetting("olsa.courseId"),
                        new ContentPackageMessage(Collections.singletonList(new SourceResource(file.getName(), file)), null,
                                new CourseInfo(contextManager.getSetting("olsa.courseCode"), 1, null), null, null),
                        true);
            } finally {
                Files.deleteIfExists(file.toPath());
            }
            client.acknowledgeAssetMetaData(handle);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            contextManager.getConnectionProvider().release(connection);
        }
    }
}
