package com.lorlator.custom.jlr.loader;

import com.lorlator.clock.JobScheduler;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Settings;
import com.lorlator.schedule.TaskContext;
import com.lorlator.schedule.TaskProperty;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Scheduled task, the JLR text bundles: each file {@code <bundle>_<locale>.txt} of the folder of the setting
 * {@code jlr.textBundle.folder} is loaded into its bundle and locale, by the cached loader where the switch
 * {@code jlr.textBundle.cached} is on, else by the plain one. A line holds a key, the separator
 * ({@code jlr.textBundle.separator}, {@code =}) and the text; lines that start with the marker
 * ({@code jlr.textBundle.marker}, {@code #}) are left out.
 */
public final class TextBundleTask {

	public void execute(TaskContext context, TaskProperty property) throws IOException {
		ContextManager contextManager = context.contextManager;
		File[] files = context.listFiles("jlr.textBundle.folder", (dir, name) -> name.endsWith(".txt") && name.indexOf('_') > 0);
		if (files == null) {
			return;
		}
		Settings settings = contextManager.getSettings();
		String separator = settings.getString("jlr.textBundle.separator", "=");
		String marker = settings.getString("jlr.textBundle.marker", "#");
		JobScheduler scheduler = new JobScheduler();
		for (File file : files) {
			String name = file.getName().substring(0, file.getName().length() - ".txt".length());
			String bundleName = name.substring(0, name.indexOf('_'));
			Locale locale = Locale.forLanguageTag(name.substring(name.indexOf('_') + 1).replace('_', '-'));
			try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				if (settings.getBoolean("jlr.textBundle.cached", false)) {
					new CachedTextLoader(scheduler, contextManager, contextManager.getArticleSettings(), locale, bundleName, separator, marker).load(reader);
				} else {
					new TextLoaderBase(contextManager, scheduler, contextManager.getArticleSettings(), bundleName, locale, separator.charAt(0), marker).load(reader);
				}
			}
		}
	}
}
