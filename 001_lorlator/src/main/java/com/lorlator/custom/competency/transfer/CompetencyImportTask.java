package com.lorlator.custom.competency.transfer;

import com.lorlator.batch.BatchContext;
import com.lorlator.core.ContextManager;
import com.lorlator.core.SessionUser;
import com.lorlator.model.competency.CompetencyRecord;
import com.lorlator.model.entity.DateField;
import com.lorlator.schedule.TaskContext;
import com.lorlator.schedule.TaskProperty;
import com.lorlator.util.Restriction;
import com.lorlator.util.importing.report.ImportError;
import com.lorlator.view.enrollment.Trace;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;

/**
 * Scheduled task, the competency record import: each file ({@code *.txt}) of the folder of the setting
 * {@code competency.import.folder} is one schedule, and each of its lines one record, by the program's user and with
 * the file's name as source. A line holds, separated by tabs: id, title, code, description, reference, enabled,
 * location, flag one, flag two, owner name, owner code, hidden, sequence, trace, date policy, then amount and unit of
 * each of the five limits. A file's lines are stored all or none: an imported file is renamed to {@code *.txt.imported};
 * the error of one that fails goes to the import log, and the file is tried again on the next run.
 */
public final class CompetencyImportTask {

	public void execute(TaskContext context, TaskProperty property) throws Exception {
		ContextManager contextManager = context.contextManager;
		File[] files = context.listFiles("competency.import.folder", (dir, name) -> name.endsWith(".txt"));
		if (files == null) {
			return;
		}
		RecordImporter importer = new RecordImporter(contextManager);
		Connection connection = contextManager.getConnectionProvider().getConnection(this);
		try {
			connection.setAutoCommit(false);
			for (File file : files) {
				try {
					CompetencyRecord schedule = new CompetencyRecord(file.getName(), file.getName(), false, 0);
					BatchContext batch = new BatchContext(new SessionUser(contextManager.getUserId(), null), file.getName());
					for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
						String[] f = line.split("\t", -1);
						importer.importRecord(connection, f[0], f[1], f[2], f[3], f[4], Boolean.parseBoolean(f[5]), f[6], Boolean.parseBoolean(f[7]),
								Boolean.parseBoolean(f[8]), f[9], f[10], Boolean.parseBoolean(f[11]), Integer.parseInt(f[12]), Trace.valueOf(f[13]), schedule,
								DateField.valueOf(f[14]), limit(f, 15), limit(f, 17), limit(f, 19), limit(f, 21), limit(f, 23), batch);
					}
					Path imported = Paths.get(file.getPath() + ".imported");
					Files.move(file.toPath(), imported);
					try {
						connection.commit();
					} catch (Exception commitFailure) {
						Files.move(imported, file.toPath());
						throw commitFailure;
					}
				} catch (Exception e) {
					connection.rollback();
					contextManager.getImportLog().log(connection, new ImportError(file.getName(), e.getMessage()));
					connection.commit();
				}
			}
		} finally {
			contextManager.getConnectionProvider().release(connection);
		}
	}

	private static Restriction limit(String[] fields, int at) {
		return new Restriction(Restriction.Unit.valueOf(fields[at + 1]), Integer.parseInt(fields[at]));
	}
}
