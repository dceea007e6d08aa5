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

	/** A report of the owner, with its name and title, written in the folder. */
	public BatchReportGenerator(ContextManager contextManager, String owner, String name, String title,
			String outputPath, Connection connection) throws IOException {
		File folder = new File(outputPath);
		folder.mkdirs();
		this.owner = owner;
		this.title = title;
		this.outputFile = new File(folder, name + "_" + System.currentTimeMillis() + ".pdf");
		this.outputStream = new FileOutputStream(outputFile);
	}

	/** A report in the site's report output folder, its file named after the base name. */
	public BatchReportGenerator(ContextManager contextManager, String baseFileName, String name, String title,
			Locale locale, Connection connection) throws IOException {
		this(contextManager, null, baseFileName + name, title, contextManager.getOutputDir(), connection);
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
