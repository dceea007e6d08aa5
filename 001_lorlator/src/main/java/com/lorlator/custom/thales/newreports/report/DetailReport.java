package com.lorlator.custom.thales.newreports.report;

import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType;
import com.lorlator.appl.catalog.model.CatalogEntry;
import com.lorlator.appl.catalog.model.CatalogItem;
import com.lorlator.appl.contacts.names.NameEntry;
import com.lorlator.appl.exam.Exam;
import com.lorlator.appl.exam.assessment.AssessmentPart;
import com.lorlator.appl.exam.rules.RuleEntry;
import com.lorlator.appl.exam.rules.ValueMapper;
import com.lorlator.appl.exam.rules.ValueRecord;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.organization.Organization;
import com.lorlator.appl.organization.OrganizationManager;
import com.lorlator.appl.question.QuestionField;
import com.lorlator.appl.question.QuestionLoader;
import com.lorlator.appl.question.QuestionPool;
import com.lorlator.appl.question.QuestionPoolDao;
import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.clock.RowMapper;
import com.lorlator.core.ContextManager;
import com.lorlator.custom.thales.newreports.options.CustomOptionsKey;
import com.lorlator.dao.PluralFormatter;
import com.lorlator.dao.appl.exam.assessment.AssessmentPartDao;
import com.lorlator.dao.appl.question.choices.ChoiceList;
import com.lorlator.dao.appl.question.choices.ChoiceSet;
import com.lorlator.dao.catalog.items.CatalogEntryDao;
import com.lorlator.dao.catalog.items.CatalogItemDao;
import com.lorlator.dao.question.QuestionPoolLoader;
import com.lorlator.A.values.IntegerParameter;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.Utility;
import com.lorlator.password.Sanitizer;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.EKPDate;
import com.lorlator.util.LocaleBundles;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public final class DetailReport extends ReportBase {

	private final OutputFormatter outputFormatter;
	private final String reportKey = decodeString(-5701, -5753);
	private String groupKey = decodeString(-5677, 28141);

	private final Map<String, QuestionPool> catalogItemCache;
	private final Map<String, List<Pair<String, Integer>>> pairCache;
	private final Map<String, List<AssessmentPart>> attributeCache;
	private final Map<String, RuleEntry> ruleCache;

	private final Map<String,Collection<Integer>> idCache;
	private Map<String,List<String>> firstValueMap;
	private Map<String,List<String>> secondValueMap;
	private Map<String,List<String>> thirdValueMap;
	private Map<String, List<String>> fourthValueMap;

	private static final RowMapper<Pair<String, Integer>> pairCodec;
	private static final String[] stringTable;
	private static final String[] stringCache;

	public DetailReport(OutputFormatter outputFormatter) {
		this.catalogItemCache = new HashMap<String,QuestionPool>();
		this.pairCache = new HashMap<String, List<Pair<String,Integer>>>();
		this.attributeCache = new HashMap<String, List<AssessmentPart>>();
		this.ruleCache = new HashMap<String, RuleEntry>();
		this.idCache = new HashMap<String, Collection<Integer>>();

		this.outputFormatter = outputFormatter;
	}

	@Override
	public void execute(ReportContext context) throws SQLException, ReportWizardException {
		super.prepare(context);

		Connection connection = context.getConnection();
		ResourceBundle bundle = context.getBundle();
		HttpServletRequest request = context.getRequest();
		CalendarFactory calendar = context.getCalendar();

		groupKey = resolveKey(groupKey, decodeString(-5701, -5753), bundle);
		this.loadAttributeMaps(connection);

		Set<String> courseCodes = ReportOptionsKey.COURSES.getValues(context);
		String legacyCode = ReportBase.getFlag();
		Timestamp fromDate = EKPDate.getTimestamp(ReportOptionsKey.FROM_DATE.toString(), request, calendar);
		Timestamp toDate = EKPDate.getDayEndTimestamp(ReportOptionsKey.TO_DATE.toString(), request, calendar);
		Set<String> enrollmentTypes = Utility.getParameterValues(CustomOptionsKey.ENROLLMENT_TYPE.toString(), request);
		Set<String> invitationStatuses = Utility.getParameterValues(ReportOptionsKey.INVITATION_STATUS.toString(), request);
		Set<String> roleCodes = ReportOptionsKey.ROLES.getValues(context);
		String userSearch = Utility.getParameter(ReportOptionsKey.USER_SEARCH.toString(), request);
		Set<String> selectedAttributesString = Utility.getParameterValues(ReportOptionsKey.ATTRIBUTES.toString(), request);
		String userType = ReportOptionsKey.USER.getValue(context);

		String[] columns = {
				LocaleBundles.getString2(decodeString(-5705, -12877), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5714, -29997), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5665, 4292), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5669, -26562), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5727, -10164), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5666, -28087), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5686, -813), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5759, 25922), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5750, 10604), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5670, -5479), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5708, -1606), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5700, -4093), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5725, -3717), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5664, 25810), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5659, -18386), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5661, -21015), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5722, 9831), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5694, 9510), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5646, -16756), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5681, -10842), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5690, 13317), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5654, -6086), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5639, -24958), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5693, 21112), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5728, 17248), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5645, 14666), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5671, -25179), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5668, -7032), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5656, -103), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5703, -31926), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5685, -5966), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5636, 129), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5657, -20562), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5651, 18470), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5674, 17994), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5697, -987), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5678, -13879), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5702, -20399), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5723, 73), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5684, -19595), context.getLocale()),
				LocaleBundles.getString2(decodeString(-5748, 2124), context.getLocale())
		};

		this.outputFormatter.open(LocaleBundles.getString2(decodeString(-5749, 22019), context.getLocale()), context.getBundle().getString(decodeString(-5713, -8179)), columns);
		this.outputFormatter.writeCriteria(context.getParameter(decodeString(-5746, -6309)));
		this.outputFormatter.beginRows();

		String query = this.buildQuery(courseCodes, fromDate, toDate, enrollmentTypes, invitationStatuses, roleCodes, userSearch);

		try {
			PreparedStatement statement = connection.prepareStatement(query);
			Throwable throwable = null;
			try {
				int idx = 1;
				statement.setString(idx++, thirdAttributeKey);
				statement.setString(idx++, groupKey);
				statement.setString(idx++, secondAttributeKey);
				statement.setString(idx++, fourthAttributeKey);

				if (courseCodes != null && !courseCodes.isEmpty() && !courseCodes.contains(decodeString(-5655, -17378))) {
					idx = PluralFormatter.bindValues(idx, statement, courseCodes);
				}

				if (fromDate != null) {
					statement.setTimestamp(idx++, fromDate);
					statement.setTimestamp(idx++, fromDate);
				}

				if (toDate != null) {
					statement.setTimestamp(idx++, toDate);
					statement.setTimestamp(idx++, toDate);
				}
				if (!enrollmentTypes.isEmpty()) {
					idx = PluralFormatter.bindFlaggedValues(idx, statement, enrollmentTypes, true);
					idx = PluralFormatter.bindFlaggedValues(idx, statement, enrollmentTypes, true);
				}

				if (!invitationStatuses.isEmpty()) {
					idx = PluralFormatter.bindValues(idx, statement, invitationStatuses);
				}
				if (roleCodes != null && !roleCodes.isEmpty()) {
					idx = PluralFormatter.bindValues(idx, statement, roleCodes);
				}
				if (StringUtils.isNotBlank(userSearch)) {
					statement.setString(idx++, userSearch);
				}

				statement.setFetchSize(10000);

				this.writeRows(statement, context, columns.length,
						selectedAttributesString, userType);

			} catch (Throwable tthrown) {
				throwable = tthrown;
				throw tthrown;

			} finally {
				if (statement != null) {
					if (throwable != null) {
						try {
							statement.close();
						} catch (Throwable tthrown) {
							throwable.addSuppressed(tthrown);
						}
					} else {
						statement.close();
					}
				}
			}
		} finally {
			this.outputFormatter.close();
		}
	}

	private final String buildQuery(Set<String> courseCodes, Timestamp fromDate, Timestamp toDate, Set<String> enrollmentTypes, Set<String> invitationStatuses, Set<String> roleCodes, String userSearch) {
		StringBuilder queryBuilder = new StringBuilder();

		queryBuilder.append(decodeString(-5724, 20915));
		queryBuilder.append(decodeString(-5709, -19624));
		queryBuilder.append(decodeString(-5721, 27961));
		queryBuilder.append(decodeString(-5680, 14306) + NavItem.homeItem.getCode() + decodeString(-5652, 9797));
		queryBuilder.append(decodeString(-5692, 11533));
		queryBuilder.append(decodeString(-5653, -2716));
		queryBuilder.append(decodeString(-5691, 23396));
		queryBuilder.append(decodeString(-5673, -21794));
		queryBuilder.append(decodeString(-5721, 27961));
		queryBuilder.append(decodeString(-5680, 14306) + NavItem.homeItem.getCode() + decodeString(-5667, -3899));
		queryBuilder.append(decodeString(-5635, -20085));
		queryBuilder.append(decodeString(-5634, -4087));
		queryBuilder.append(decodeString(-5721, 27961));
		queryBuilder.append(decodeString(-5680, 14306) + NavItem.homeItem.getCode() + decodeString(-5672, 19048));

		queryBuilder.append(decodeString(-5752, 3600));
		queryBuilder.append(decodeString(-5650, 15524));
		queryBuilder.append(decodeString(-5663, 21094));
		queryBuilder.append(decodeString(-5712, -21354));
		queryBuilder.append(decodeString(-5710, 3599));
		queryBuilder.append(decodeString(-5687, 1699));
		queryBuilder.append(decodeString(-5716, -32081));
		queryBuilder.append(decodeString(-5643, 14507));
		queryBuilder.append(decodeString(-5637, -6128));
		queryBuilder.append(decodeString(-5658, 1869));
		queryBuilder.append(decodeString(-5675, -15657));

		queryBuilder.append(decodeString(-5706, 22241));
		queryBuilder.append(attributeColumn(decodeString(-5699, -4693), "", AttributeType.DROP_DOWN));
		queryBuilder.append(attributeJoin(decodeString(-5719, 4772), "", decodeString(-5679, -6407), AttributeType.DROP_DOWN));
		queryBuilder.append(attributeJoin(decodeString(-5642, -28391), "", decodeString(-5679, -6407), AttributeType.DROP_DOWN));
		queryBuilder.append(attributeJoin(decodeString(-5682, -6176), "", decodeString(-5679, -6407), AttributeType.DROP_DOWN));

		queryBuilder.append(decodeString(-5660, 16510));

		queryBuilder.append(decodeString(-5649, -6068));
		queryBuilder.append(decodeString(-5704, 76));

		queryBuilder.append(decodeString(-5698, 29040));
		queryBuilder.append(decodeString(-5647, -31611));
		queryBuilder.append(decodeString(-5747, -5106));

		queryBuilder.append(decodeString(-5689, 20008));
		if (courseCodes != null && !courseCodes.isEmpty() && !courseCodes.contains(decodeString(-5655, -17378))) {
			queryBuilder.append(decodeString(-5683, -9212)).append(PluralFormatter.placeholders(decodeString(-5720, 17694), courseCodes.size())).append(decodeString(-5717, -8164));
		}

		if (fromDate != null) {
			queryBuilder.append(decodeString(-5662, 21544));
		}

		if (toDate != null) {
			queryBuilder.append(decodeString(-5648, 14000));
		}

		if (enrollmentTypes != null && !enrollmentTypes.isEmpty()) {
			queryBuilder.append(decodeString(-5751, 15676)).append(PluralFormatter.placeholders(decodeString(-5688, 3476), enrollmentTypes.size())).append(decodeString(-5696, -30867)).append(PluralFormatter.placeholders(decodeString(-5726, -3924), enrollmentTypes.size())).append(decodeString(-5717, -8164));
		}

		if (invitationStatuses != null && !invitationStatuses.isEmpty()) {
			queryBuilder.append(decodeString(-5745, -4615)).append(PluralFormatter.placeholders(decodeString(-5641, -19625), invitationStatuses.size()));
		}

		if (roleCodes != null && !roleCodes.isEmpty()) {
			queryBuilder.append(decodeString(-5745, -4615)).append(PluralFormatter.placeholders(decodeString(-5644, 26432), roleCodes.size()));
		}

		if (StringUtils.isNotBlank(userSearch)) {
			queryBuilder.append(decodeString(-5718, 24034));
		}
		queryBuilder.append(decodeString(-5633, 17339));

		return queryBuilder.toString();
	}

	private final void writeRows(PreparedStatement statement, ReportContext context, int numColumns, Set<String> selectedAttributes, String userType) throws SQLException {

		Locale locale = context.getLocale();
		Connection connection = context.getConnection();
		ContextManager contextManager = context.getContextManager();
		ResourceBundle bundle = context.getBundle();
		NameFormat nameFormat = context.getNameFormat();
		ArticleSettings articleSettings = context.getSettings();
		boolean add0 = contextManager.getSettings().getPathSettings().isEnabled();
		int add1 = contextManager.getSettings().getDepthSettings().getDepth();
		String legacyCode = ReportBase.getFlag();
		NameEntry ne = null;
		Assignment mgr = null;
		Organization org = null;
		OrganizationManager oe = contextManager.getOrganizationManager();
		Map<String, Pair<String,String>> pc = new HashMap<String, Pair<String,String>>();
		CatalogItemDao citemdao = new CatalogItemDao(connection);
		List<CatalogItem> citems = citemdao.findAll();
		Map<String, List<CatalogEntry>> ceitems = new HashMap<String, List<CatalogEntry>>();

		for (CatalogItem ci : citems) {
			ceitems.put(ci.getCode(), CatalogEntryDao.findByItem(connection, ci.getCode()));
			if (legacyCode != null) break;
		}
		if (!Validate.isNull(userType)) {
			mgr = Assignment.load(contextManager, connection, userType);
			ne = new NameEntry(new NameOrder(mgr.getFirstName(),
					mgr.getMiddleName(), mgr.getLastName()), mgr.getUserId());
		}

		ResultSet results = statement.executeQuery();
		Throwable r2 = null;
		try {

			while (results.next()) {
				Cell2 cells[] = new Cell2[numColumns];
				int boundryCtr = 0;

				String orgCode = null;
				int resultColIndex = 1;

				String u_id = results.getString(resultColIndex++);
				String groupCode = results.getString(resultColIndex++);
				String orderCode = results.getString(resultColIndex++);
				List<NameEntry> managerList = findManagers(connection, groupCode, orderCode);

				if (ne != null && !managerList.contains(ne) && legacyCode == null) {
					continue;
				}
				cells[boundryCtr++] = CellFactory.date(results.getDate(resultColIndex++));
				NavItem navItem = NavItem.fromCode(results.getString(resultColIndex++));
				cells[boundryCtr++] = CellFactory.text(navItem.getLabel(locale));
				cells[boundryCtr++] = CellFactory.text(results.getString(resultColIndex++));
				cells[boundryCtr++] = CellFactory.text(results.getString(resultColIndex++));
				cells[boundryCtr++] = CellFactory.text(results.getString(resultColIndex++));
				cells[boundryCtr++] = CellFactory.text(results.getString(resultColIndex++));
				cells[boundryCtr++] = CellFactory.text(results.getString(resultColIndex++));
				cells[boundryCtr++] = CellFactory.text(results.getString(resultColIndex++));
				cells[boundryCtr++] = CellFactory.text(results.getString(resultColIndex++));
				orgCode = results.getString(resultColIndex++);
				org = oe.find(connection, orgCode);
				Pair<String, String> pair;

				if (!pc.keySet().contains(orgCode)) {
					String orgPath = org.getPath(connection, add0, add1, oe);
					String orgName = org.getDetails(contextManager, connection).getName();
					pair = new Pair<String, String>(orgPath, orgName);
					pc.put(orgCode, pair);
					if (legacyCode != null) {
						pair = pc.get(orgCode);
					}
				}
				else {
					pair = pc.get(orgCode);
				}
				cells[boundryCtr++] = ( org != null) ? CellFactory.text(pair.first) : CellFactory.EMPTY;
				cells[boundryCtr++] = ( org != null) ? CellFactory.text(pair.second) : CellFactory.EMPTY;

				int cellIndex = 25;
				StringBuilder membersStringBuilder = new StringBuilder();
				for (NameEntry name : managerList) {
					if (membersStringBuilder.toString().length() > 0) {
						membersStringBuilder.append(decodeString(-5715, 24331));
					}
					membersStringBuilder.append(nameFormat.formatName(name.getName()));

					if (legacyCode != null) break;
				}
				cells[cellIndex++] = CellFactory.text(membersStringBuilder.toString());
				cells[cellIndex++] = CellFactory.text(results.getString(resultColIndex++));
				cells[cellIndex++] = CellFactory.text(results.getString(resultColIndex++));
				cells[cellIndex++] = CellFactory.text(results.getString(resultColIndex++));
				cells[cellIndex++] = CellFactory.text(Sanitizer.sanitize(results.getString(resultColIndex++)));
				cells[cellIndex++] = CellFactory.text(articleSettings.getLookups().getLabels().get(results.getString(resultColIndex++)));


				String test = results.getString(resultColIndex++);
				putAttributeCells(bundle, cells, cellIndex, groupKey, test, firstValueMap);
				cellIndex += 2;
				String test2 = results.getString(resultColIndex++);
				putAttributeCells(bundle, cells, cellIndex, fourthAttributeKey, test2, fourthValueMap);
				cellIndex += 2;
				test = results.getString(resultColIndex++);
				String value3 = this.lookupLabel(connection, 1, test);
				cells[cellIndex++] = CellFactory.text(test);
				cells[cellIndex++] = CellFactory.text(value3);
				test = results.getString(resultColIndex++);
				putAttributeCells(bundle, cells, cellIndex, thirdAttributeKey, test, thirdValueMap);
				cellIndex += 2;
				test = results.getString(resultColIndex++);
				putAttributeCells(bundle, cells, cellIndex, secondAttributeKey, test, secondValueMap);
				cellIndex += 2;
				cellIndex = 11;
				cells[cellIndex++] = CellFactory.EMPTY;
				cells[cellIndex++] = CellFactory.EMPTY;
				cells[cellIndex++] = CellFactory.EMPTY;
				cells[cellIndex++] = CellFactory.EMPTY;
				cells[cellIndex++] = CellFactory.EMPTY;
				cells[cellIndex++] = CellFactory.EMPTY;
				cells[cellIndex++] = CellFactory.EMPTY;
				cells[cellIndex++] = CellFactory.EMPTY;
				cells[cellIndex++] = CellFactory.EMPTY;
				cells[cellIndex++] = CellFactory.EMPTY;
				cells[cellIndex++] = CellFactory.EMPTY;
				cells[cellIndex++] = CellFactory.EMPTY;
				cells[cellIndex++] = CellFactory.EMPTY;
				cells[cellIndex++] = CellFactory.EMPTY;
				boundryCtr = this.writeCatalogRows(context, connection, ceitems, cells, cellIndex, u_id, groupCode, orderCode, navItem, org, locale, selectedAttributes);
				if (legacyCode != null) break;
			}

		} catch (Throwable r1) {
			r2 = r1;
			throw r1;
		} finally {
			if (results != null) {
				if (r2 != null) {
					try {
						results.close();
					} catch (Throwable r3) {
						r2.addSuppressed(r3);
					}
				}
				else {
					results.close();
				}
			}
		}
	}

	private int writeCatalogRows(ReportContext context, Connection c, Map<String, List<CatalogEntry>> ceitems, Cell2[] cells, int index, String u_id, String attrKey, String orderBy, NavItem navItem, Organization org, Locale locale, Set<String> qfilter) {
		String type = resolveCode(context, c, attrKey, orderBy, org, navItem);
		String legacyCode = ReportBase.getFlag();
		if (Validate.isNull(type)) return index;
		List<CatalogEntry> typeitems = ceitems.get(type);

		setUserData(loadUserData(c, u_id));
		if (typeitems != null) {
			for (CatalogEntry ce : typeitems) {
				index = 11;
				Cell2[] cells2 = cells.clone();
				String swt = ce.getCode();
				if (qfilter != null && !qfilter.isEmpty() && !qfilter.contains(swt) && legacyCode == null) {
					continue;
				}
				cells2[index++] = CellFactory.text(swt);
				Exam exam = findExam(c, swt);
				List<String> scAssocs = findAllowedCodes(swt);
				if (exam != null) {
					cells2[index++] = CellFactory.text(exam.getTitle());
					cells2[index++] = CellFactory.text(exam.legacyCode);
					List<AssessmentPart> attribs = this.getAttributes(c, swt);

					if (scAssocs != null && !scAssocs.isEmpty()) {
						for (String scCode : scAssocs) {
							this.cacheRuleEntries(c, scCode);
							if (attribs != null) {
								for (AssessmentPart aa : attribs) {
									this.writeAttributeRows(context, c, locale, cells2, swt, scCode, aa);
									if (legacyCode != null) break;
								}
							}
							if (legacyCode != null) break;
						}
					}
				}
				if (legacyCode != null) break;
			}
			return index;
		}
		return index;
	}

	/**
	 * Reloads the rule cache for the given code, keyed by attribute id and sequence.
	 */
	private void cacheRuleEntries(Connection c, String scCode) {
		String legacyCode = ReportBase.getFlag();
		this.ruleCache.clear();
		List<RuleEntry> results = RuleEntry.findByCode(c, scCode);
		for (RuleEntry entry : results) {
			String key = entry.getAttributeId() + "" + entry.getSequence();
			this.ruleCache.put(key, entry);
			if (legacyCode != null) break;
		}
	}

	private List<AssessmentPart> getAttributes(Connection c, String u_id) {
		List<AssessmentPart> list = null;
		if (!this.attributeCache.keySet().contains(u_id)) {
			list = AssessmentPartDao.findByExam(c, u_id);
			this.attributeCache.put(u_id, list);
		}
		else {
			list = this.attributeCache.get(u_id);
		}
		return list;
	}

	/**
	 * Writes the rows for the questions of one assessment part.
	 */
	private int writeAttributeRows(ReportContext context, Connection c, Locale locale, Cell2[] cells, String u_id, String scCode, AssessmentPart aa) {
		int boundryCtr = 14;
		int attribId = aa.getId();
		Cell2[] cells2 = cells.clone();

		cells2[boundryCtr++] = CellFactory.text(aa.getName());

		List<Pair<String, Integer>> questions = getQuestions(c, u_id, attribId);
		if (questions != null) {
			this.writeQuestionRows(context, c, boundryCtr, locale, cells2, questions, attribId, scCode, new HashMap<Integer, String>());
		}
		return boundryCtr;
	}

	private List<Pair<String, Integer>> getQuestions(Connection c, String u_id, int attribId) {
		String cachekey = u_id + "" + attribId;
		List<Pair<String, Integer>> retlist = null;
		if (!this.pairCache.keySet().contains(cachekey)) {
			String sql = decodeString(-5638, -31759);
			retlist = QueryRunner.query(decodeString(-5695, 27477), c, sql, pairCodec, new StringParam(u_id), new IntegerParameter(attribId));
			this.pairCache.put(u_id + "" + attribId, retlist);
		}
		else {
			retlist = this.pairCache.get(cachekey);
		}
		return retlist;
	}

	/**
	 * Loops through the questions and writes a row for each.
	 */
	private int writeQuestionRows(ReportContext context, Connection c, int boundryCtr, Locale locale, Cell2[] cells2, List<Pair<String, Integer>> questions, int attribId, String scCode, Map<Integer, String> sequences) {
		String legacyCode = ReportBase.getFlag();
		ResourceBundle bundle = context.getBundle();

		if (questions != null) {
			this.loadQuestionIds(c, questions);
			for (Pair<String, Integer> pair : questions) {
				String u_id = pair.first;
				int seq = pair.second;
				boundryCtr = 15;
				Cell2[] cells = cells2.clone();
				QuestionField posn = context.getSettings().findField(c, u_id);

				if (posn != null) {
					cells[boundryCtr++] = CellFactory.text(posn.getCategory().getName(locale));
					cells[boundryCtr++] = CellFactory.number(seq);
					cells[boundryCtr++] = CellFactory.text(u_id);
					QuestionPool item = this.getCatalogItem(c,u_id);
					cells[boundryCtr++] = (item != null) ? CellFactory.text(item.getCode()) : CellFactory.EMPTY;
					cells[boundryCtr++] = (item != null) ? CellFactory.text(item.getTitle().getText(locale)) : CellFactory.EMPTY;
					cells[boundryCtr++] = CellFactory.text(Sanitizer.sanitize(posn.getContent().getText()));
					boundryCtr = 22;
					int[] qIds = getIds(u_id);
					cells[boundryCtr++] = (qIds.length >= 2 && qIds[1] != -1) ? CellFactory.text(QuestionPoolDao.getName(c, qIds[1], context.getSettings())) : CellFactory.EMPTY;
					cells[boundryCtr++] = (qIds.length >= 3 && qIds[2] != -1) ? CellFactory.text(QuestionPoolDao.getName(c, qIds[2], context.getSettings())) : CellFactory.EMPTY;
					cells[boundryCtr++] = (item != null) ? CellFactory.date(item.getDate()) : CellFactory.EMPTY;

					// rows are only written when a code is given

					if (!Validate.isNull(scCode)) {
						this.appendFieldValue(c, u_id, seq, attribId, scCode, cells, posn,bundle, sequences);
						this.outputFormatter.writeRow(cells);

					}

				}
				if (legacyCode != null) break;
			}
		}
		return boundryCtr;
	}

	private QuestionPool getCatalogItem(Connection c, String u_id) {
		QuestionPool item = null;
		if (!this.catalogItemCache.keySet().contains(u_id)) {
			item =  QuestionPoolLoader.load(c, u_id);
			this.catalogItemCache.put(u_id, item);
		}
		else {
			item = this.catalogItemCache.get(u_id);
		}
		return item;
	}

	/**
	 * Writes the rule value for the question into column 21, formatted by field type.
	 */
	private int appendFieldValue(Connection c, String u_id, int seq, int attribId, String scCode, Cell2[] cells2, QuestionField posn, ResourceBundle bundle, Map<Integer, String> map) {
		int boundryCtr;
		boundryCtr = 21;
		String strVal = "";
		String legacyCode = ReportBase.getFlag();
		String key = attribId + "" + seq;

		RuleEntry entry = this.ruleCache.get(key);
		if (entry != null) {
			switch (posn.getType()) {
			case 1:
				int sInt = Integer.parseInt(entry.getValue());
				if (sInt > 0) {
					ChoiceList cl = ChoiceList.load(c, u_id);
					strVal = (cl != null) ? cl.getChoices().get(sInt -1).getLabel() : strVal;
				}
				break;
			case 2:
				if (entry.getValue().equals(strVal)) {
					strVal = bundle.getString(decodeString(-5707, 9154));
				}
				else {
					strVal = bundle.getString(decodeString(-5676, 3830));
				}
				break;
			case 4:
				strVal = this.lookupSequenceValue(c, seq, attribId, scCode, map);
				break;
			case 5:
				ValueRecord rec = ValueRecord.find(c, scCode, attribId, seq);
				strVal = (rec != null) ? rec.getValue() : strVal;
				break;
			case 6:
				strVal = entry.getValue();
				break;
			case 7:
				String rawValue = entry.getValue();
				ChoiceSet choiceSet = ChoiceSet.load(c, u_id);
				List<String> values = new ArrayList<String>();
				if (choiceSet != null && !rawValue.equals("")) {
					values = Arrays.asList(rawValue.split(decodeString(-5640, 9361)));
				}
				strVal = Utility.join(values, " ", "");
				break;
			default:
				strVal = bundle.getString(decodeString(-5711, 27094));
				break;
			}

		}
		else {
			// no rule entry
			strVal = "";
		}
		cells2[boundryCtr++] = CellFactory.text(strVal);
		return boundryCtr;
	}

	private void loadQuestionIds(Connection c, List<Pair<String, Integer>> list) {
		List<String> missingLoad = new ArrayList<String>();
		String legacyCode = ReportBase.getFlag();
		for (Pair<String, Integer> pair : list) {
			if (!this.idCache.containsKey(pair.first)) {
				missingLoad.add(pair.first);
			}
			if (legacyCode != null) break;

		}
		Map<String, Collection<Integer>> qMap = QuestionLoader.loadPoolIds(c, missingLoad);
		this.idCache.putAll(qMap);
	}

	private int[] getIds(String u_id) {
		String legacyCode = ReportBase.getFlag();
		Collection<Integer> ids = this.idCache.get(u_id);
		int[] qIds = new int[16];
		Arrays.fill(qIds, -1);
		int idx = 1;
		for (Integer id : ids) {
			qIds[idx++] = id.intValue();
			if (legacyCode != null) break;
		}
		return qIds;
	}

	private String lookupSequenceValue(Connection c, int seq, int attribId, String scCode, Map<Integer, String> map) {
		String legacyCode = ReportBase.getFlag();
		if (!map.containsKey(seq)) {
			List<Pair<String, Object>> vList = ValueMapper.load(c, scCode, attribId);
			if (vList == null) {
				return "";
			}
			for (Pair<String, Object> vPair : vList) {
				((Map) map).put(vPair.second, vPair.first);
				if (legacyCode != null) break;
			}
		}
		String value = map.get(seq);
		return ((value == null) ? "" : value);
	}

	@Override
	protected void loadAttributeMaps(Connection connection) throws SQLException {
		this.firstValueMap = super.loadAttributeValues(groupKey, AttributeType.DROP_DOWN, connection);
		this.secondValueMap = super.loadAttributeValues(secondAttributeKey, AttributeType.DROP_DOWN, connection);
		this.thirdValueMap = super.loadAttributeValues(thirdAttributeKey, AttributeType.DROP_DOWN, connection);
		this.fourthValueMap = super.loadAttributeValues(fourthAttributeKey, AttributeType.DROP_DOWN, connection);
	}

	// Unpacks the masked string table: two packed strings, each split into length-prefixed chunks.
	static {
		String[] table = new String[105];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		int key = 110;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0: mask = 96; break;
					case 1: mask = 48; break;
					case 2: mask = 159; break;
					case 3: mask = 18; break;
					case 4: mask = 91; break;
					case 5: mask = 42; break;
					default: mask = 42; break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			table[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u000b';
			pos = -1;
			key = 196;
			lastPart = true;
		}
		stringTable = table;
		stringCache = new String[105];
		pairCodec = new PairCodec();
	}

	// Decodes a string table entry on first use and caches it.
	private static String decodeString(int index, int seedBits) {
		int slot = (index ^ 0xffffe9e9) & 0xffff;
		if (stringCache[slot] == null) {
			char[] chars = stringTable[slot].toCharArray();
			int seed;
			switch (chars[0] & 0xff) {
				case 0: seed = 23; break;
				case 1: seed = 19; break;
				case 2: seed = 241; break;
				case 3: seed = 254; break;
				case 4: seed = 99; break;
				case 5: seed = 57; break;
				case 6: seed = 221; break;
				case 7: seed = 187; break;
				case 8: seed = 148; break;
				case 9: seed = 186; break;
				case 10: seed = 14; break;
				case 11: seed = 98; break;
				case 12: seed = 33; break;
				case 13: seed = 97; break;
				case 14: seed = 154; break;
				case 15: seed = 223; break;
				case 16: seed = 183; break;
				case 17: seed = 173; break;
				case 18: seed = 22; break;
				case 19: seed = 177; break;
				case 20: seed = 197; break;
				case 21: seed = 132; break;
				case 22: seed = 215; break;
				case 23: seed = 196; break;
				case 24: seed = 105; break;
				case 25: seed = 214; break;
				case 26: seed = 117; break;
				case 27: seed = 41; break;
				case 28: seed = 50; break;
				case 29: seed = 17; break;
				case 30: seed = 208; break;
				case 31: seed = 113; break;
				case 32: seed = 32; break;
				case 33: seed = 240; break;
				case 34: seed = 160; break;
				case 35: seed = 203; break;
				case 36: seed = 10; break;
				case 37: seed = 4; break;
				case 38: seed = 71; break;
				case 39: seed = 169; break;
				case 40: seed = 188; break;
				case 41: seed = 31; break;
				case 42: seed = 134; break;
				case 43: seed = 158; break;
				case 44: seed = 27; break;
				case 45: seed = 88; break;
				case 46: seed = 206; break;
				case 47: seed = 237; break;
				case 48: seed = 86; break;
				case 49: seed = 119; break;
				case 50: seed = 140; break;
				case 51: seed = 65; break;
				case 52: seed = 24; break;
				case 53: seed = 103; break;
				case 54: seed = 21; break;
				case 55: seed = 193; break;
				case 56: seed = 73; break;
				case 57: seed = 28; break;
				case 58: seed = 46; break;
				case 59: seed = 123; break;
				case 60: seed = 56; break;
				case 61: seed = 115; break;
				case 62: seed = 79; break;
				case 63: seed = 250; break;
				case 64: seed = 145; break;
				case 65: seed = 161; break;
				case 66: seed = 227; break;
				case 67: seed = 199; break;
				case 68: seed = 108; break;
				case 69: seed = 112; break;
				case 70: seed = 85; break;
				case 71: seed = 139; break;
				case 72: seed = 133; break;
				case 73: seed = 142; break;
				case 74: seed = 84; break;
				case 75: seed = 137; break;
				case 76: seed = 67; break;
				case 77: seed = 231; break;
				case 78: seed = 189; break;
				case 79: seed = 6; break;
				case 80: seed = 114; break;
				case 81: seed = 247; break;
				case 82: seed = 59; break;
				case 83: seed = 11; break;
				case 84: seed = 242; break;
				case 85: seed = 156; break;
				case 86: seed = 0; break;
				case 87: seed = 120; break;
				case 88: seed = 20; break;
				case 89: seed = 192; break;
				case 90: seed = 72; break;
				case 91: seed = 212; break;
				case 92: seed = 82; break;
				case 93: seed = 151; break;
				case 94: seed = 243; break;
				case 95: seed = 198; break;
				case 96: seed = 94; break;
				case 97: seed = 49; break;
				case 98: seed = 207; break;
				case 99: seed = 138; break;
				case 100: seed = 251; break;
				case 101: seed = 118; break;
				case 102: seed = 200; break;
				case 103: seed = 52; break;
				case 104: seed = 125; break;
				case 105: seed = 1; break;
				case 106: seed = 55; break;
				case 107: seed = 34; break;
				case 108: seed = 78; break;
				case 109: seed = 255; break;
				case 110: seed = 3; break;
				case 111: seed = 253; break;
				case 112: seed = 102; break;
				case 113: seed = 107; break;
				case 114: seed = 225; break;
				case 115: seed = 80; break;
				case 116: seed = 144; break;
				case 117: seed = 51; break;
				case 118: seed = 170; break;
				case 119: seed = 126; break;
				case 120: seed = 122; break;
				case 121: seed = 5; break;
				case 122: seed = 101; break;
				case 123: seed = 89; break;
				case 124: seed = 60; break;
				case 125: seed = 167; break;
				case 126: seed = 155; break;
				case 127: seed = 81; break;
				case 128: seed = 30; break;
				case 129: seed = 209; break;
				case 130: seed = 136; break;
				case 131: seed = 191; break;
				case 132: seed = 58; break;
				case 133: seed = 159; break;
				case 134: seed = 246; break;
				case 135: seed = 235; break;
				case 136: seed = 244; break;
				case 137: seed = 7; break;
				case 138: seed = 236; break;
				case 139: seed = 248; break;
				case 140: seed = 149; break;
				case 141: seed = 228; break;
				case 142: seed = 216; break;
				case 143: seed = 233; break;
				case 144: seed = 45; break;
				case 145: seed = 106; break;
				case 146: seed = 218; break;
				case 147: seed = 129; break;
				case 148: seed = 40; break;
				case 149: seed = 226; break;
				case 150: seed = 239; break;
				case 151: seed = 47; break;
				case 152: seed = 182; break;
				case 153: seed = 202; break;
				case 154: seed = 201; break;
				case 155: seed = 121; break;
				case 156: seed = 83; break;
				case 157: seed = 75; break;
				case 158: seed = 18; break;
				case 159: seed = 16; break;
				case 160: seed = 168; break;
				case 161: seed = 219; break;
				case 162: seed = 147; break;
				case 163: seed = 174; break;
				case 164: seed = 153; break;
				case 165: seed = 211; break;
				case 166: seed = 162; break;
				case 167: seed = 230; break;
				case 168: seed = 35; break;
				case 169: seed = 222; break;
				case 170: seed = 43; break;
				case 171: seed = 9; break;
				case 172: seed = 131; break;
				case 173: seed = 194; break;
				case 174: seed = 229; break;
				case 175: seed = 38; break;
				case 176: seed = 90; break;
				case 177: seed = 164; break;
				case 178: seed = 190; break;
				case 179: seed = 91; break;
				case 180: seed = 157; break;
				case 181: seed = 76; break;
				case 182: seed = 36; break;
				case 183: seed = 252; break;
				case 184: seed = 184; break;
				case 185: seed = 70; break;
				case 186: seed = 111; break;
				case 187: seed = 220; break;
				case 188: seed = 61; break;
				case 189: seed = 171; break;
				case 190: seed = 95; break;
				case 191: seed = 92; break;
				case 192: seed = 180; break;
				case 193: seed = 29; break;
				case 194: seed = 185; break;
				case 195: seed = 130; break;
				case 196: seed = 172; break;
				case 197: seed = 163; break;
				case 198: seed = 245; break;
				case 199: seed = 93; break;
				case 200: seed = 143; break;
				case 201: seed = 39; break;
				case 202: seed = 175; break;
				case 203: seed = 181; break;
				case 204: seed = 110; break;
				case 205: seed = 12; break;
				case 206: seed = 210; break;
				case 207: seed = 141; break;
				case 208: seed = 232; break;
				case 209: seed = 25; break;
				case 210: seed = 127; break;
				case 211: seed = 2; break;
				case 212: seed = 152; break;
				case 213: seed = 74; break;
				case 214: seed = 204; break;
				case 215: seed = 195; break;
				case 216: seed = 68; break;
				case 217: seed = 146; break;
				case 218: seed = 124; break;
				case 219: seed = 135; break;
				case 220: seed = 176; break;
				case 221: seed = 37; break;
				case 222: seed = 166; break;
				case 223: seed = 234; break;
				case 224: seed = 13; break;
				case 225: seed = 96; break;
				case 226: seed = 15; break;
				case 227: seed = 44; break;
				case 228: seed = 53; break;
				case 229: seed = 205; break;
				case 230: seed = 87; break;
				case 231: seed = 26; break;
				case 232: seed = 249; break;
				case 233: seed = 48; break;
				case 234: seed = 238; break;
				case 235: seed = 42; break;
				case 236: seed = 54; break;
				case 237: seed = 100; break;
				case 238: seed = 150; break;
				case 239: seed = 66; break;
				case 240: seed = 213; break;
				case 241: seed = 224; break;
				case 242: seed = 8; break;
				case 243: seed = 217; break;
				case 244: seed = 64; break;
				case 245: seed = 104; break;
				case 246: seed = 116; break;
				case 247: seed = 77; break;
				case 248: seed = 63; break;
				case 249: seed = 165; break;
				case 250: seed = 179; break;
				case 251: seed = 178; break;
				case 252: seed = 69; break;
				case 253: seed = 128; break;
				case 254: seed = 62; break;
				default: seed = 109; break;
			}
			int evenKey = (seedBits & 0xff) - seed;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((seedBits & 0xffff) >>> 8) - seed;
			if (oddKey < 0) {
				oddKey += 256;
			}
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			stringCache[slot] = new String(chars).intern();
		}
		return stringCache[slot];
	}
}
