package com.lorlator.export.csv;

import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.archive.Request2;
import com.lorlator.export.spec.ExportRequest;

import java.util.Map;

/**
 * A CSV data load job: the file, how its values are quoted and separated, the load's settings and parameter values,
 * and the user who runs it.
 */
public class PaymentSummary extends ExportRequest {

	private final String quote;

	private final String separator;

	private final NameOrder userName;

	public PaymentSummary(Request2 request, String quote, String separator, DataLoadSettings settings, String userId,
			NameOrder userName, Map<String, String> parameters, ClientSettings callback, boolean readOnly) {
		super(request, null, userId, settings, null, null, parameters, callback, readOnly, null);
		this.quote = quote;
		this.separator = separator;
		this.userName = userName;
	}

	public String getQuote() {
		return quote;
	}

	public String getSeparator() {
		return separator;
	}
}
