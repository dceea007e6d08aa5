/*
 * Imports delimited text by wrapping the stream, file name and charset in a Request2, building a
 * PaymentSummary parser from ImportSettings, and passing that parser to the settings'
 * ExportManager through runImport. The load settings come from the DataLoadType code that matches
 * the source name, and they list the parameter names whose values are copied from ImportSettings
 * into the parser.
 */
package com.lorlator.tx.system.datagenerate;

import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.user.Assignment;
import com.lorlator.export.ExportManager;
import com.lorlator.export.csv.DataLoadSettings;
import com.lorlator.export.csv.PaymentSummary;
import com.lorlator.tx.dataload.DataLoadType;
import com.lorlator.util.Validate;
import com.lorlator.archive.Request2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class CsvImporter {

	final DataGenerator factory;
	private final ImportSettings settings;
	private final String sourceName;

	private static final String defaultQuote;
	static {
		String q = "";
		
		defaultQuote = q.intern();
	}
	
	public CsvImporter(DataGenerator factory, ImportSettings settings, String sourceName) {
		this.factory = factory;
		this.settings = settings;
		this.sourceName = sourceName;
	}

	/**
	 * The helper and the parser are built before runImport starts; any exception thrown by
	 * runImport is rethrown wrapped in a RuntimeException, not as an IOException.
	 */
	public void importFrom(InputStream in, String fileName, Charset charset) throws IOException {
		AssignmentIdHelper assignmentIdHelper = settings.getAssignmentIdHelper();
		PaymentSummary parser = buildParser(new Request2(fileName, charset, in));
		ExportManager importer = settings.getExportManager();
		
		try {
			importer.runImport(settings.getContext(), parser, assignmentIdHelper);
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
		
	}
	protected DataLoadSettings buildSettings() {
		// DataLoadType.forName resolves the source name, and its code picks which load settings
		// apply.
		return settings.getLoadSettings(DataLoadType.forName(getSourceName()).getCode());
	}

	protected String getSourceName() {
		return sourceName;
	}

	protected PaymentSummary buildParser(Request2 request) {
		DataLoadSettings loadSettings = buildSettings();
		// Keys are the load settings' parameter names, each mapped to the value ImportSettings
		// returns for that name.
		Map parameterValues = new HashMap(loadSettings.getParameterNames().size());

		for(String name : loadSettings.getParameterNames()) {
			parameterValues.put(name, settings.getParameter(name));
		}
		
		ClientSettings clientSettings = settings.getClientSettings();
		Assignment assignment = settings.getAssignment();
		boolean read = assignment.isRead();
		return new PaymentSummary(request, getQuote(), getSeparator(), loadSettings, assignment.getId(), assignment.getName(), parameterValues, clientSettings, read);
	}

	protected String getQuote() {
		String quote = settings.getQuote();

		// A blank quote setting falls back to defaultQuote.
		return Validate.isBlank(quote)?defaultQuote:quote;
	}

	protected String getSeparator() {
		String separator = settings.getSeparator();

		// A blank separator setting falls back to a comma.
		return Validate.isBlank(separator)?",":separator;
	}
}
