package com.lorlator.appl.resource;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.storage.PathResolver;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

/** Imports a file into the resource repository. */
public final class ResourceImporter {

	private ResourceImporter() {
	}

	/**
	 * Copies the file to its path in the repository area and records it there ({@code repository_item}): in the
	 * destination folder, under the file id.
	 */
	public static void importResource(Connection connection, String type, String destinationDir, String fileName,
			String bundleCode, ResourceOrigin origin, String description, File file, String physicalPath,
			boolean overwrite, Timestamp date, String fileId, String userId, int revisionId, Locale locale)
			throws IOException {
		File target = new File(PathResolver.REPOSITORY.resolve(null, physicalPath));
		if (!overwrite && target.exists()) {
			throw new IOException("File already exists: " + physicalPath);
		}
		FileUtils.copyFile(file, target);
		QueryRunner.update("ResourceImporter.importResource", connection,
				"INSERT INTO repository_item (path, folder_id, file_id) VALUES (?, ?, ?)", new StringParam(physicalPath),
				new StringParam(destinationDir), new StringParam(fileId));
	}
}
