package com.lorlator.dao.competency;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.lorlator.appl.ApplicationException;
import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.language.LanguageTranslator;
import com.lorlator.appl.options.Options;
import com.lorlator.appl.settings.Settings;
import com.lorlator.log.Logger;
import com.lorlator.log.TransactionType;
import com.lorlator.core.ProcessContext;
import com.lorlator.dao.LocalizedTextDao;
import com.lorlator.dao.PluralFormatter;
import com.lorlator.A.values.FloatParameter;
import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.ParamConstants;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.exception.LookupException;
import com.lorlator.filter.Criteria;
import com.lorlator.filter.NoCriteria;
import com.lorlator.model.competency.CompetencyRecord;
import com.lorlator.model.competency.CourseItem;
import com.lorlator.objects.ObjectType;
import com.lorlator.clock.BooleanQuery;
import com.lorlator.clock.Clock;
import com.lorlator.clock.ColumnType;
import com.lorlator.clock.NullableParam;
import com.lorlator.clock.SqlBuilder;
import com.lorlator.sql.stats.CompetencyStats;
import com.lorlator.sql.stats.QueryStats;
import com.lorlator.util.CollectionJoiner;
import com.lorlator.util.Pair;
import com.lorlator.util.JdbcUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CompetencyDao2 {

	private static final String tableName;
	public static final String schemaName;
	public static final String competencyTable;
	public static final String competencyLinkTable;

	private final Connection connection;
	public static final String baseSql;
	public static final ColumnSet defaultColumns;
	public static final Settings defaultSettings;

	public static void deleteCompetency(Connection conn, String code, Logger logger) {
		final String msg = decodeString(-28796, 28091) + code + decodeString(-28793, 13524);
		QueryRunner.update(decodeString(-28787, -11113), conn, decodeString(-28927, -15495), 
				new StringParam(code));
		if (logger != null) {
			logger.logDelete(conn, TransactionType.COMPETENCY, null, msg);
		}
	}
	public static CompetencyRef findCompetencyLink(Connection conn, String code, String parentCode) {
		return queryCompetencyLink(conn, code, parentCode, false);
	}
	public static CompetencyRef queryCompetencyLink(Connection conn, String code, String parentCode, boolean warnings) {
		return QueryRunner.queryForObject(decodeString(-28775, 6754), conn, 
				decodeString(-28747, 3382),
				new CompetencyRefMapper(warnings), 
				new StringParam(code), new StringParam(parentCode));
	}
	public static boolean hasCompetencyLink(Connection conn, String code, String parentCode) {
		return QueryRunner.query(decodeString(-28798, 15325), conn, 
				decodeString(-28731, 21283),
				ParamConstants.SCALAR, ParameterFactory.ofString(code), ParameterFactory.ofString(parentCode)).booleanValue();
	}
	public static String getCompetencyText(Connection conn, String code, String culture) {
		return LocalizedTextDao.getText(conn, code, culture, decodeString(-28675, -31207));
	}
	public static List<String> findCompetencyCodesByPrefix(Connection conn, String code) {
		return QueryRunner.queryForList(decodeString(-28785, -19688), conn, 
				decodeString(-28910, 32110), ColumnType.STRING,
				ParameterFactory.ofString(code + "%"));
	}
	public static String getCompetencyTitle(Connection conn, String code) {
		String sql = decodeString(-28784, -8366);
		return QueryRunner.queryForObject(decodeString(-28904, -1722), conn, sql, ColumnType.STRING, new StringParam(code));
	}
	public static CompetencyRecord findCompetencyByCode(Connection conn, String code) {
		String sql = baseSql + decodeString(-28751, -12347);
		return QueryRunner.queryForObject(decodeString(-28914, 9843), conn, 
				sql, new RecordMapper(),
				new StringParam(code));
	}
	public static String getCompetencyDescription(Connection conn, String code) {
		String sql = decodeString(-28743, 2820);
		return QueryRunner.queryForObject(decodeString(-28909, -25496), conn, 
				sql, ColumnType.STRING, new StringParam(code));
	}
	public static int getCompetencyNumber(Connection conn, String code) throws LookupException {
		String sql = decodeString(-28726, -25753);
		String number = QueryRunner.queryForObject(decodeString(-28728, 13796), conn, 
				sql, ColumnType.STRING, new StringParam(code));
		if (number == null) {
			throw new LookupException(decodeString(-28730, -30142));
		}
		return Integer.parseInt(number);
	}
	public static List<CompetencyRecord> findCompetenciesByCodes(Connection conn, Collection<String> codes) {
		StringBuilder sb = new StringBuilder();
		sb.append(baseSql);
		List<NullableParam> params = new ArrayList<>();
		if (!codes.isEmpty()) {
			JdbcUtil.appendInClause(sb, decodeString(-28911, -2439), codes.size());
			for (String code : codes) {
				params.add(new StringParam(code));
			}
		}
		
		CompetencyStats.count.incrementAndGet();
		List<CompetencyRecord> rows = QueryRunner.queryForList(decodeString(-28736, 17976), conn, sb.toString(), 
				new RecordMapper(), params.toArray(new NullableParam[0]));
		CompetencyStats.rows.addAndGet(rows.size());
		return rows;
	}
	public static List<CompetencyRecord> findCompetenciesById(Connection conn, int id) {
		return findCompetencies(conn, id);
	}
	public static Criteria idsFilter(Collection<Integer> ids) {
		if (ids != null && ids.isEmpty()) {
			return NoCriteria.INSTANCE;
		}
		return new IdCriteria(ids);
	}
	public static Criteria nameFilter(String name) {
		return nameAndIdsFilter(name, null);
	}
	public static Criteria nameAndIdsFilter(String name, Collection<Integer> ids) {
		if (ids != null && ids.isEmpty()) {
			return NoCriteria.INSTANCE;
		}
		return new NameFilterCriteria(ids, name);
	}
	static SqlBuilder buildWhereClause(Collection<Integer> ids, String searchedName) {
		SqlBuilder query = new SqlBuilder();
		query.append((CharSequence) decodeString(-28716, -18666));
		if (StringUtils.isNotBlank(searchedName)) {
			query.appendParam(decodeString(-28744, 14294), 
					JdbcUtil.toLikePattern(searchedName.toUpperCase()));
			if (ids == null) {
				return query;
			}
			query.append((CharSequence) (decodeString(-28777, -17698) + 
					CollectionJoiner.join(ids) + ")"));
			return query;
		}
		if (ids != null) {
			query.append((CharSequence) (decodeString(-28797, -25858) + 
					CollectionJoiner.join(ids) + ")"));
		}
		return query;
	}

	public static Criteria codeFilter(String code) {
		return codeAndIdsFilter(code, null);
	}
	public static Criteria codeAndIdsFilter(String code, Collection<Integer> ids) {
		if (ids != null && ids.isEmpty()) {
			return NoCriteria.INSTANCE;
		}
		return new CodeFilterCriteria(ids, code);
	}

	public static String getCompetencyDisplayName(Connection conn, String competencyCode) {
		String sql = decodeString(-28768, 12775);
		return QueryRunner.queryForObject(decodeString(-28732, -25635), conn, 
				sql, ColumnType.STRING, new StringParam(competencyCode));
	}
	public static List<CompetencyItem> findCompetencyItems(Connection conn, int competencyNumber) {
		String sql = decodeString(-28783, -29541);
		return QueryRunner.queryForList(decodeString(-28741, -18635), conn, 
				sql, CompetencyItem.ROW_MAPPER, new IntParam(competencyNumber));
	}
	public static List<CompetencyItem> findCompetencyPrerequisites(Connection conn, int competencyNumber) {
		String sql = decodeString(-28897, 18813);
		return QueryRunner.queryForList(decodeString(-28900, 26103), conn, 
				sql, CompetencyItem.ROW_MAPPER, new IntParam(competencyNumber));
	}
	public static List<CompetencyItem> findCompetencyItemsByCodes(Connection conn, Collection<String> competencyCodes) {
		if (competencyCodes == null || competencyCodes.size() < 1) {
			return Lists.newArrayList();
		}
		String sql = decodeString(-28712, 17399)
			+ PluralFormatter.repeat(decodeString(-28758, 7369), competencyCodes.size());
		return QueryRunner.queryForList(decodeString(-28715, -10818), conn, 
				sql, CompetencyItem.ROW_MAPPER,
				ParameterFactory.ofStrings(competencyCodes));
	}

	public static void updateCompetencyLinkWeight(Connection conn, String parentCode, String code, float weight) {
		String sql = decodeString(-28780, -3443);
		QueryRunner.update(decodeString(-28800, 4294), conn, sql, 
				new StringParam(parentCode), new StringParam(code), new FloatParameter(weight));
	}

	public static void addCompetencyLink(Connection conn, String parentCode, String code, Logger logger) {
		String sql = decodeString(-28692, 28181);
		QueryRunner.update(decodeString(-28687, 11206), conn, sql,
				new StringParam(parentCode), new StringParam(code));
		if (logger != null){
			String msg = decodeString(-28702, -9438) + code + decodeString(-28922, -20718) + parentCode;
			logger.logInsert(conn, TransactionType.COMPETENCY, parentCode, msg);
		}
	}

	public static void setCompetencyWeight(Connection conn, float weight, String parentCode, String code) {
		String sql = decodeString(-28694, -17208);
		QueryRunner.update(decodeString(-28901, -10565), conn, sql,
				new FloatParameter(weight), new StringParam(parentCode), new StringParam(code));
	}

	public static int getCompetencyCount(Connection conn, String code) {
		String sql = decodeString(-28755, -8020);
		return QueryRunner.queryForObject(decodeString(-28714, -25634), 
				conn, sql, ColumnType.INTEGER, new StringParam(code)).intValue();
	}

	public static int countCompletedCompetencies(Connection conn, String competencyCode, String personId) {
		String sql = decodeString(-28750, -31060);
		ParameterFactory pf = new ParameterFactory();
		pf.add(new StringParam(personId));
		pf.add(new StringParam(CourseStatus.COMPLETED.toString()));
		pf.add(new StringParam(CourseStatus.COMPLETED_SELF_ASSERTED.toString()));
		pf.add(new StringParam(CourseStatus.PASSED.toString()));
		pf.add(new StringParam(CourseStatus.WAIVER_EXEMPT.toString()));
		pf.add(new StringParam(competencyCode));
		return QueryRunner.queryForObject(decodeString(-28903, 11740), conn, sql, 
				ColumnType.INTEGER, pf.toArray()).intValue();
	}
	public static boolean isCompetencyAssigned(Connection conn, String competencyCode, String personId) {
		final String sql = decodeString(-28721, -26137);
		List<String> rows = QueryRunner.queryForList(decodeString(-28724, -26977), conn, sql, ColumnType.STRING, 
				new StringParam(competencyCode),
				new StringParam(personId));
		return !rows.isEmpty();
	}
	public static List<CourseItem> findJobProfileCompetencies(Connection conn, String jobProfileCode) {
		QueryStats.count.incrementAndGet();
		String sql = decodeString(-28719, 28252) + 
				ObjectType.JOB_PROFILE.getCode() + 
				decodeString(-28711, 29111);
		List<CourseItem> list = QueryRunner.queryForList(decodeString(-28691, 7723), conn, 
				sql, new ProfileRowMapper(), new StringParam(jobProfileCode));
		
		QueryStats.rows.addAndGet(list.size());
		new LanguageTranslator(conn, null, null, null, null)
				.translate(Maps.uniqueIndex(list, CourseItem.KEY_FUNCTION));
		
		return list;
	}
	public static List<CompetencyRecord> findCompetenciesByFilter
			(Connection conn, FilterOptions filter, Integer... competencyIds) {
		CompetencyStats.count.incrementAndGet();
		String valueGroup = StringUtils.repeat(decodeString(-28754, 31335), competencyIds.length);
		String valueClause = valueGroup.substring(0, valueGroup.length() - 1);
		final String bracketClose = ")";
		String clientFilter = filter.isUnrestricted() ? 
				StringUtils.EMPTY
				: decodeString(-28921, 11107);
		String sql = baseSql + 
				decodeString(-28705, 32099) + valueClause + bracketClose + clientFilter;
		ParameterFactory pf = new ParameterFactory().addIntegers(competencyIds);
		if (!filter.isUnrestricted()) {
			pf.add(ParameterFactory.ofString(filter.language.toLowerCase()));
			pf.add(ParameterFactory.ofString(filter.country.toLowerCase()));
		}
		List<CompetencyRecord> rows = QueryRunner.queryForList(decodeString(-28748, 19561), conn, sql, 
				new RecordMapper(), pf.toArray());
		CompetencyStats.rows.addAndGet(rows.size());
		return rows;
	}
	public static List<CompetencyRecord> findCompetencies(Connection conn, Integer... competencyIds) {
		return findCompetenciesByFilter(conn, new FilterOptions(true, null, null), competencyIds);
	}
	public static List<String> findCompetencyCodes(Connection conn, String... competencyIds) {
		if (competencyIds == null || competencyIds.length == 0) {
			return Collections.emptyList();
		}
		CompetencyStats.count.incrementAndGet();
		String valueGroup = StringUtils.repeat(decodeString(-28754, 31335), competencyIds.length);
		String valueClause = valueGroup.substring(0, valueGroup.length() - 1);
		String sql = decodeString(-28764, 13732) + valueClause + ")";
		List<String> rows = QueryRunner.queryForList(decodeString(-28799, 30849), conn, sql, ColumnType.STRING, 
				ParameterFactory.ofStringArray(competencyIds));
		CompetencyStats.rows.addAndGet(rows.size());
		return rows;
	}
	public static List<CompetencyRecord> findAllCompetencies(Connection conn) {
		return QueryRunner.query(decodeString(-28753, -5595), conn, baseSql, new RecordMapper());
	}
	// Runs the count query over the given filter and collects one entry per result row.
	public Map<String, Integer> mapCodeCounts(SqlBuilder query) {
		SqlBuilder sql = BooleanQuery.create();
		sql.append((CharSequence) decodeString(-28704, 5612)).append((CharSequence) decodeString(-28678, -1103))
			.append((CharSequence) decodeString(-28739, 7881)).appendBuilder(query)
			.append((CharSequence) ")");
		
		final Map<String, Integer> map = new HashMap<>();
		sql.build().forEachRow(decodeString(-28917, -3), this.connection, rs -> {
			putNameCount(map, rs);
		});
		return map;
	}
	
	// Inserts the pairs in batches of 100 rows per statement.
	public static void insertCompetencyLinks(Connection conn, Collection<Pair<String, String>> links) {
		final int batchSize = 100;
		final String insertSql = decodeString(-28788, 618);
		for (List<Pair<String, String>> linksBatch : Lists.partition(new ArrayList<>(links), batchSize)) {
			List<NullableParam> params = new ArrayList<>();
			List<String> vals = new ArrayList<>();
			for (Pair<String, String> link : linksBatch) {
				vals.add(insertSql);
				params.add(NullableParam.of(link.first));
				params.add(NullableParam.of(link.second));
			}
			
			String sql = decodeString(-28795, 20026) +
					PluralFormatter.join(vals.toArray(new String[0]));
			QueryRunner.updateWithList(decodeString(-28916, 20764), conn, 
					sql, params);
		}
	}
	
	public static void syncCompetency(Connection conn, CompetencyRecord record, String culture,
			ProcessContext context, Options aHelperOptions, ArticleSettings aHelperSettings) {
		
		String par = decodeString(-28742, -7675);
		String sql = decodeString(-28703, 26936);
		
		NullableParam params[] = {
				ParameterFactory.ofString(record.getName())
				,ParameterFactory.ofString(record.getDescription())
				,ParameterFactory.ofString(record.getCategory())
				,ParameterFactory.ofString(record.getType())
				,ParameterFactory.ofString(record.getStatus())
				,ParameterFactory.ofString(record.getOwner())
				,ParameterFactory.ofString(record.getVisibility().getCode())
				,ParameterFactory.ofString(record.getKeywords())
				,ParameterFactory.ofString(record.getNotes())
				,ParameterFactory.ofString(record.getReference())
				,ParameterFactory.ofString(record.getUrl())
				,ParameterFactory.ofTimestamp(Clock.now())
				,ParameterFactory.ofString(culture)
				,ParameterFactory.ofString(record.getSource())
				,ParameterFactory.ofString(record.getVersion())
				,ParameterFactory.ofString(record.getMinLevel().getValue())
				,ParameterFactory.ofString(record.getMinLevel().getScale().getCode())
				,ParameterFactory.ofString(record.getLevelDescription())
				,ParameterFactory.ofString(record.getMaxLevel().getValue())
				,ParameterFactory.ofString(record.getMaxLevel().getScale().getCode())
				,ParameterFactory.ofString(record.getTargetLevel().getValue())
				,ParameterFactory.ofString(record.getTargetLevel().getScale().getCode())
				,ParameterFactory.ofString(record.getAssessmentMethod())
				,ParameterFactory.ofString(record.getDefaultLevel().getValue())
				,ParameterFactory.ofString(record.isDefaultScaleEmpty() ? StringUtils.EMPTY : record.getDefaultLevel().getScale().getCode())
				,ParameterFactory.ofString(record.getPassLevel().getValue())
				,ParameterFactory.ofString(record.getPassLevel().getScale().getCode())
				,ParameterFactory.ofString(record.getRatingType().getCode())
				,ParameterFactory.ofString(record.getExternalId())
				,ParameterFactory.ofString(record.getParent() == null ? null : record.getParent().getCode())
				,ParameterFactory.ofString(record.getCode())
		};
		QueryRunner.update(par, conn, sql, params);
		try {
			applyLanguageBundle(conn, record, culture, context, null, aHelperSettings, aHelperOptions);
		} catch (ApplicationException e) {
			throw new RuntimeException(e);
		}
	}

}
