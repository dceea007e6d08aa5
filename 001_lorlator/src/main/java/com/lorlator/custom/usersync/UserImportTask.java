package com.lorlator.custom.usersync;

import com.lorlator.archive.Request2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Settings;
import com.lorlator.export.ExportManager;
import com.lorlator.schedule.TaskContext;
import com.lorlator.schedule.TaskProperty;
import com.lorlator.util.Validate;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Scheduled task, the user import: the files of the folder of the setting {@code usersync.folder} are imported into
 * the group {@code usersync.group} by the PeopleSoft user import, registered with and run through the export manager.
 * The switches {@code usersync.deleteMissing}, {@code usersync.peopleSoftFormat}, {@code usersync.skipHeader} and
 * {@code usersync.trimValues} set how it reads them.
 */
public final class UserImportTask {

	public void execute(TaskContext context, TaskProperty property) throws IOException {
		ContextManager contextManager = context.contextManager;
		String folder = contextManager.getSetting("usersync.folder");
		if (Validate.isBlank(folder) || !new File(folder).isDirectory()) {
			return;
		}
		Settings settings = contextManager.getSettings();
		ExportManager manager = new ExportManager(contextManager, contextManager.getSiteId());
		manager.register("PeopleSoftUserImport", new PeopleSoftUserImport(contextManager, manager, settings.getString("usersync.group", ""), folder,
				contextManager.getClientSettings(), settings.getBoolean("usersync.deleteMissing", false), settings.getBoolean("usersync.peopleSoftFormat", true),
				settings.getBoolean("usersync.skipHeader", true), settings.getBoolean("usersync.trimValues", true)));
		manager.run("PeopleSoftUserImport", new Request2(folder, StandardCharsets.UTF_8, null));
	}
}
