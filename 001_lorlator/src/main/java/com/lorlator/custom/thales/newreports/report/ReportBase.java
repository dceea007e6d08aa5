package com.lorlator.custom.thales.newreports.report;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType;
import com.lorlator.appl.contacts.names.NameEntry;
import com.lorlator.appl.exam.Exam;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.organization.Organization;
import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.clock.NullableParam;
import com.lorlator.clock.RowMapper;
import com.lorlator.core.Settings;
import com.lorlator.dao.appl.attribute.AttributeDao;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Base of the detail reports: a report generator that runs {@link #execute(ReportContext)}. It gives the user
 * attribute columns of a report's rows (the attributes of the three keys here and the report's own), the managers
 * of a course session, the catalog item of a course and the user's exam sessions of each exam.
 */
public abstract class ReportBase implements ReportGenerator {

	/** The ids of the user attributes that the report shows besides its own (settings report.*Attribute). */
	protected String secondAttributeKey;
	protected String thirdAttributeKey;
	protected String fourthAttributeKey;

	/** The exam sessions of the user whose rows are written, by exam (see {@link #setUserData(Map)}). */
	private Map<String, List<String>> userData = Collections.emptyMap();

	@Override
	public void generate(ReportContext context) throws SQLException, ReportWizardException {
		execute(context);
	}

	public abstract void execute(ReportContext context) throws SQLException, ReportWizardException;

	/** Loads the options of the report's attributes. */
	protected abstract void loadAttributeMaps(Connection connection) throws SQLException;

	/** Reads the keys of the attributes from the site's settings. */
	protected void prepare(ReportContext context) {
		Settings settings = context.getSettings();
		secondAttributeKey = settings.getString("report.secondAttribute", null);
		thirdAttributeKey = settings.getString("report.thirdAttribute", null);
		fourthAttributeKey = settings.getString("report.fourthAttribute", null);
	}

	/** The key that the bundle sets under the name; the key given where it sets none. */
	protected String resolveKey(String key, String name, ResourceBundle bundle) {
		return bundle.containsKey(name) ? bundle.getString(name) : key;
	}

	/** A flag that the loops of the reports read; null, under which they run through. */
	protected static String getFlag() {
		return null;
	}

	/** The options of the dynamic attribute of the type: the resource keys of their labels by option key. */
	protected Map<String, List<String>> loadAttributeValues(String attributeId, AttributeType type, Connection connection)
			throws SQLException {
		return groupRows("ReportBase.loadAttributeValues", connection,
				"SELECT c.choice_key, c.label_key FROM dynamic_attribute_choice c"
						+ " JOIN dynamic_attribute a ON a.attribute_id = c.attribute_id"
						+ " WHERE c.attribute_id = ? AND a.attribute_type = ? ORDER BY c.choice_key",
				new StringParam(attributeId), new StringParam(type.name()));
	}

	/** A column of the query: the value of the attribute whose id is bound next, for the user of prefix + user_id. */
	protected String attributeColumn(String alias, String prefix, AttributeType type) {
		return ", (SELECT v.attribute_value FROM user_attribute v WHERE v.user_id = " + prefix
				+ "user_id AND v.attribute_id = ?) " + alias;
	}

	/** A join of the query: the values of the attribute whose id is bound next, for the user of the column. */
	protected String attributeJoin(String alias, String prefix, String userColumn, AttributeType type) {
		return " LEFT JOIN user_attribute " + alias + " ON " + alias + ".user_id = " + prefix + userColumn + " AND "
				+ alias + ".attribute_id = ?";
	}

	/** Writes the value and its label into the two cells from the index on; a label that is a bundle key is read from it. */
	protected void putAttributeCells(ResourceBundle bundle, Cell2[] cells, int index, String attributeId, String value,
			Map<String, List<String>> options) {
		List<String> labels = options.get(value);
		String label = labels == null ? "" : labels.get(0);
		cells[index] = CellFactory.text(value);
		cells[index + 1] = CellFactory.text(bundle.containsKey(label) ? bundle.getString(label) : label);
	}

	/** The label of the value of user attribute 1 to 8 of the index; null where it has none. */
	protected String lookupLabel(Connection connection, int attribute, String value) {
		return new AttributeDao(connection).load(attribute).get(value);
	}

	/** The managers of the course's session: its instructors, with their names. */
	protected List<NameEntry> findManagers(Connection connection, String courseId, String sessionId) {
		return QueryRunner.query("ReportBase.findManagers", connection,
				"SELECT a.user_id, a.first_name, a.middle_name, a.last_name FROM course_session s"
						+ " JOIN course_session_instructor i ON i.session_id = s.session_id"
						+ " JOIN user_account a ON a.user_id = i.user_id"
						+ " WHERE s.course_id = ? AND s.session_id = ? ORDER BY a.last_name, a.first_name",
				(RowMapper<NameEntry>) rs -> new NameEntry(new NameOrder(rs.getString(2), rs.getString(3), rs.getString(4)),
						rs.getString(1)),
				new StringParam(courseId), new StringParam(sessionId));
	}

	/** The code of the catalog item that lists the course; null where none does. */
	protected String resolveCode(ReportContext context, Connection connection, String courseId, String sessionId,
			Organization organization, NavItem type) {
		return QueryRunner.queryOne("ReportBase.resolveCode", connection,
				"SELECT item_code FROM report_catalog_entry WHERE course_id = ? ORDER BY item_code",
				(RowMapper<String>) rs -> rs.getString(1), new StringParam(courseId));
	}

	/** The user's exam sessions, by exam. */
	protected Map<String, List<String>> loadUserData(Connection connection, String userId) {
		return groupRows("ReportBase.loadUserData", connection,
				"SELECT course_id, session_key FROM exam_record WHERE user_id = ? ORDER BY session_key",
				new StringParam(userId));
	}

	/** Sets the exam sessions of the user whose rows are written next. */
	protected void setUserData(Map<String, List<String>> userData) {
		this.userData = userData;
	}

	/** The exam with the code; null where there is none. */
	protected Exam findExam(Connection connection, String code) {
		List<Exam> exams = Exam.loadAll(connection, Collections.singleton(code));
		return exams.isEmpty() ? null : exams.get(0);
	}

	/** The codes of the user's sessions of the exam; null where there are none. */
	protected List<String> findAllowedCodes(String examCode) {
		return userData.get(examCode);
	}

	/** The second column of the rows, grouped by the first. */
	private static Map<String, List<String>> groupRows(String label, Connection connection, String sql,
			NullableParam... params) {
		Map<String, List<String>> groups = new HashMap<String, List<String>>();
		QueryRunner.run(label, connection, sql, rs -> {
			groups.computeIfAbsent(rs.getString(1), key -> new ArrayList<String>()).add(rs.getString(2));
		}, params);
		return groups;
	}
}
