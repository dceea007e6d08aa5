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

	public void importFrom(InputStream in, String fileName, Charset charset) throws IOException {
		AssignmentIdHelper aaidh = settings.getAssignmentIdHelper();
		PaymentSummary parser = buildParser(new Request2(fileName, charset, in));
		ExportManager importer = settings.getExportManager();
		
		try {
			importer.runImport(settings.getContext(), parser, aaidh);
		}
		catch(Exception e) {
			throw new RuntimeException(e.getCause());
		}
		
	}
	protected DataLoadSettings buildSettings() {
		return settings.getLoadSettings(DataLoadType.forName(getSourceName()).getCode());
	}

	protected String getSourceName() {
		return sourceName;
	}

	protected PaymentSummary buildParser(Request2 request) {
		DataLoadSettings dl = buildSettings();
		Map pv = new HashMap(dl.getParameterNames().size());

		for(String p : dl.getParameterNames()) {
			pv.put(p, settings.getParameter(p));
		}
		
		ClientSettings cs = settings.getClientSettings();
		Assignment u = settings.getAssignment();
		boolean read = u.isRead();
		return new PaymentSummary(request, getQuote(), getSeparator(), dl, u.getId(), u.getName(), pv, cs, read);
	}

	protected String getQuote() {
		String z = settings.getQuote();

		return Validate.isBlank(z)?defaultQuote:z;
	}

	protected String getSeparator() {
		String z = settings.getSeparator();

		return Validate.isBlank(z)?",":z;
	}
}
