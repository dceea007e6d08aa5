package com.lorlator.tx.system.datagenerate;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.appl.user.Assignment;
import com.lorlator.export.ExportManager;
import com.lorlator.export.csv.DataLoadSettings;
import com.lorlator.transaction.TransactionContext;

/**
 * What a CSV data load of the request reads: the request's parameters, the signed-in user, the client's settings, and
 * the parameters that each kind of load reads ({@code data_load_parameter} table).
 */
public class ImportSettings {

	private final TransactionContext context;

	public ImportSettings(TransactionContext context) {
		this.context = context;
	}

	public TransactionContext getContext() {
		return context;
	}

	/** A new id for the import job. */
	public AssignmentIdHelper getAssignmentIdHelper() {
		return AssignmentIdHelper.nextId();
	}

	/** The export service's client for this site. */
	public ExportManager getExportManager() {
		return new ExportManager(context.getContextManager(), context.getContextManager().getSiteId());
	}

	/** The settings of the kind of data load with the code. */
	public DataLoadSettings getLoadSettings(String code) {
		return new DataLoadSettings(code, QueryRunner.queryForList("ImportSettings.getLoadSettings",
				context.getConnection(), "SELECT parameter_name FROM data_load_parameter WHERE load_code = ?"
						+ " ORDER BY parameter_name", rs -> rs.getString(1), new StringParam(code)));
	}

	/** The request parameter, or null. */
	public String getParameter(String name) {
		return context.getStringParameter(name);
	}

	public ClientSettings getClientSettings() {
		return ClientSettings.load(context.getConnection());
	}

	/** The signed-in user. */
	public Assignment getAssignment() {
		return context.assignment().orNull();
	}

	/** The quote character of the file (parameter quote), blank for the default. */
	public String getQuote() {
		return context.getStringParameter("quote");
	}

	/** The separator of the file's values (parameter separator), blank for the default. */
	public String getSeparator() {
		return context.getStringParameter("separator");
	}
}
