package com.lorlator.newreports;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.core.ContextManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Locale;

/**
 * The output file of a report that runs as a batch: opened in the report output folder, closed with
 * {@link #release}, and listed in batch_report once {@link #recordGenerated} is called.
 */
public class BatchReportGenerator {

	public final File outputFile;

	public final OutputStream outputStream;

	private final String owner;

	private final String title;

	private final ContextManager contextManager;

	/** A report of the owner (a user id; an owner of another kind is not recorded), with its name and title, written in the folder. */
	public BatchReportGenerator(ContextManager contextManager, Object owner, String name, String title,
			String outputPath, Connection connection) throws IOException {
		File folder = new File(outputPath);
		folder.mkdirs();
		this.contextManager = contextManager;
		this.owner = owner instanceof String ? (String) owner : null;
		this.title = title;
		this.outputFile = new File(folder, name + "_" + System.currentTimeMillis() + ".pdf");
		this.outputStream = new FileOutputStream(outputFile);
	}

	/** A report in the site's report output folder, its file named after the base name. */
	public BatchReportGenerator(ContextManager contextManager, String baseFileName, String name, String title,
			Locale locale, Connection connection) throws IOException {
		this(contextManager, null, baseFileName + name, title, contextManager.getOutputDir(), connection);
	}

	/** The URL of the output file: its name under the URL the output folder is served at (setting report.outputUrl). */
	public String getRedirectUrl() {
		return contextManager.getSettings().getString("report.outputUrl", "") + outputFile.getName();
	}

	/** A page that links to the output file, by the report's title. */
	public String getView() {
		return "<a href=\"" + org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(getRedirectUrl()) + "\">"
				+ org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(title) + "</a>";
	}

	/** Closes the output file. */
	public void release(Connection connection) throws IOException {
		outputStream.close();
	}

	/** Closes the output file and lists it as generated. */
	public void recordGenerated(Connection connection) throws IOException {
		release(connection);
		QueryRunner.update("batchReport.record", connection,
				"INSERT INTO batch_report (file_path, owner_id, title, created_at) VALUES (?, ?, ?, ?)",
				new StringParam(outputFile.getPath()), new StringParam(owner), new StringParam(title),
				new TimestampParam(new Timestamp(System.currentTimeMillis())));
	}
}
