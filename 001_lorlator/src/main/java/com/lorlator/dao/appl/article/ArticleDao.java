/*
 * Reads, writes, purges and searches article records over JDBC, taking every SQL text and query
 * name from a string table that the static initializer builds and decodeString decodes on first
 * use. Instance methods run on the connection given to the constructor, while findArticle,
 * findEntries and listUpdatedSince use a connection passed in. Several list reads bump a DaoStats
 * counter, map rows into ArticleData or Article objects, then hand an id-keyed map of the results
 * to a new LanguageCache; getArticle and listArticlesFormatted also fill user display names
 * through UserNameLookup. searchIds and buildSearchQuery assemble conditions from optional
 * fragments and then bind parameters in the same order the fragments were added. A static depth
 * counter shared by all instances is raised by insertArticle and read by fillUserNames,
 * updateArticle and searchIds, so a call in one place changes what later calls do.
 */
package com.lorlator.dao.appl.article;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.lorlator.A.values.ParamConstants;
import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.clock.DaoStats;
import com.lorlator.clock.Config;
import com.lorlator.clock.Clock;
import com.lorlator.clock.RowMapper;
import com.lorlator.clock.ColumnType;
import com.lorlator.clock.DatabaseType;
import com.lorlator.clock.NullableParam;
import com.lorlator.appl.article.Article;
import com.lorlator.appl.article.ArticleData;
import com.lorlator.appl.article.ArticleFlag;
import com.lorlator.appl.exam.SurveyOption;
import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.appl.language.LanguageCache;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.user.UserFilter;
import com.lorlator.appl.user.lookup.UserNameLookup;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.question.LocaleFilter;
import com.lorlator.objects.ObjectType;
import com.lorlator.error.AppException;
import com.lorlator.util.Validate;
import com.lorlator.util.TextUtils;
import com.lorlator.util.JdbcUtil;
import com.lorlator.view.PageContext;
import com.lorlator.view.sort.SortField;
import com.lorlator.view.component.table.ColumnSorting;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.google.common.collect.Sets;

public class ArticleDao {

	/**
	 * Connection used by every instance method; this class never closes it, and the statements it
	 * prepares itself are closed in finally blocks.
	 */
	private final Connection connection;
	
	private static final String tableValues;
	/**
	 * Row mapper handed to each Config built by buildSearchQuery; created once at class
	 * initialization and shared by all searches.
	 */
	private static final RowMapper<ArticleData> articleMapper;

	/**
	 * Counter shared by all instances and threads; the static initializer sets it to 76,
	 * insertArticle raises it by one when no PageContext is current, and outermostFlag and
	 * fillUserNames treat the value zero specially.
	 */
	private static int depth;

	/**
	 * Keeps the connection for later calls; no query runs here.
	 */
	public ArticleDao(Connection connection) {
		this.connection=connection;
	}

	/** The article with the id, read with the connection; null where there is none. */
	public Article findArticle(Connection connection, String articleId) {
		// The context singleton is read once, so the name format and the context passed to
		// getArticle come from the same object.
		ContextManager ctx = ContextManager.getInstance();
		// Builds a second DAO on the passed connection rather than using this instance's
		// connection; getArticle throws AppException when no row matches, so a null result here
		// only comes from its early return.
		ArticleData data = new ArticleDao(connection).getArticle(ctx, ctx.getNameFormat(), articleId);
		return data == null ? null : new Article(data);
	}

	/** The target entries of the articles (ids separated by commas) ({@code article_target} table). */
	public static List<com.lorlator.appl.article.ArticleEntry> findEntries(Connection connection, String articleIds) {
		List<com.lorlator.appl.article.ArticleEntry> entries = new java.util.ArrayList<com.lorlator.appl.article.ArticleEntry>();
		// Splits the id list on commas and trims each piece, so "a, b" queries a and b; a null
		// list throws NullPointerException, and an empty piece such as the middle of "a,,b" is
		// still queried as an empty id.
		for (String articleId : articleIds.split(",")) {
			// One query per id, with rows appended, so the result keeps the input id order and is
			// sorted by flag and target value only within each id; a flag text that is not an
			// ArticleFlag constant makes valueOf throw IllegalArgumentException.
			entries.addAll(QueryRunner.queryForList("ArticleDao.findEntries", connection,
					"SELECT flag, target_value, start_time, end_time FROM article_target WHERE article_id = ? ORDER BY flag, target_value",
					rs -> new com.lorlator.appl.article.ArticleEntry(ArticleFlag.valueOf(rs.getString(1)), rs.getString(2),
							rs.getTimestamp(3), rs.getTimestamp(4)),
					new StringParam(articleId.trim())));
		}
		return entries;
	}

	/**
	 * Loads one article by id, fills its language data and user names, and returns it; an
	 * unmatched id throws AppException rather than returning null.
	 */
	public ArticleData getArticle(ContextManager ctx, NameFormat nameFormat, String articleId) {
		// Counted before any check, so the early null return below is counted as a load too.
		DaoStats.articles.singleLoads.incrementAndGet();
		// One fixed id from the string table short-circuits to null without touching the database;
		// a null articleId throws NullPointerException here.
		if(articleId.equals(decodeString(-18833, -22438))) {
			return null;
		}
			
		String sql=decodeString(-18840, -11963);
		// The listener receives this DAO and turns the single matching row into ArticleData.
		ArticleData data=QueryRunner.queryOne(decodeString(-18896, 23438), connection, sql, new ArticleListener(this), new StringParam(articleId));
		if(data == null)
			throw new AppException();
		
		// A fresh cache per call, given only the connection; load receives a one-entry map from
		// the article id to its data.
		LanguageCache languageCache=new LanguageCache(connection, null, null, null, null, null);
		languageCache.load(Collections.singletonMap(data.getArticleId(), data));

		Set<ArticleData> dataSet=Collections.singleton(data);
		// Uses the instance connection, so names come from the same connection as the row; with a
		// null name format nothing is filled.
		fillUserNames(ctx, connection, nameFormat, dataSet);
		return data;
	}

	/**
	 * Dereferences the ids for users and "last updated by" users of the passed in {@link ArticleData} objects.
	 * The information is inserted into the passed in objects.
	 */
	private void fillUserNames(ContextManager ctx, Connection connection, NameFormat nameFormat, Collection<ArticleData> articleDataList) {
		// Read once on entry, so a change to the shared counter during the loop has no effect on
		// this call.
		int depthValue=getDepth();
		// listArticles passes a null format, so its results keep whatever user names the row
		// mapper left.
		if(nameFormat == null)
			return;
		// A set, so an id that is both author and updater, or appears on several articles, is
		// looked up once.
		Set<String> uids=Sets.newHashSet();
		for(ArticleData ad : articleDataList) {
			if(!Validate.isBlank(ad.getFromUserId()))
				uids.add(ad.getFromUserId());
			if(!Validate.isBlank(ad.getLastUpdatedByUid()))
				uids.add(ad.getLastUpdatedByUid());
			// When the shared counter is zero the loop stops after the first article, so only that
			// article's ids are looked up; the others are still formatted below, and their map
			// lookups miss unless they share those ids.
			if(depthValue == 0)
				break;
		}
		UserNameLookup lookup=new UserNameLookup(ctx);
		// One batched lookup for all gathered ids, giving a map keyed by user id.
		Map<String, ? extends NameOrder> orders=lookup.findNames(connection, uids);
		// Every article in the collection is formatted, including those whose ids were not
		// gathered.
		articleDataList.stream().forEach((ad) -> formatUserNames(nameFormat, orders, ad));
	}

	/**
	 * Inserts one article with 22 bound values in a fixed order that must match the statement's
	 * placeholders; a null display status or survey option throws NullPointerException while the
	 * arguments are built, before any SQL runs.
	 */
	protected void insertArticle(ArticleData article) {
		String sql=decodeString(-18884, 11679);
		int depthValue=getDepth();
		// The sixth value is the current time from Clock.now(), not a field of the article, and
		// the four booleans are written as text by TextUtils.formatBoolean.
		QueryRunner.update(decodeString(-18891, -9974), connection, sql,
			NullableParam.of(article.getArticleId())
			, NullableParam.of(article.getDisplayStatus().toString())
			, NullableParam.of(article.getNewsCatId())
			, NullableParam.of(article.getArticleDisplay())
			, NullableParam.of(article.getFromUserId())
			, NullableParam.of(Clock.now())
			, NullableParam.of(article.getExpireDate())
			, NullableParam.of(article.getTitle())
			, NullableParam.of(article.getFileAttachmentUrl())
			, NullableParam.of(article.getText())
			, NullableParam.of(article.getTeaser())
			, NullableParam.of(article.getPictureUrl())
			, NullableParam.of(article.getDisplayOrder())
			, NullableParam.of(article.getTestId())
			, NullableParam.of(article.getSurveyOption().getCode())
			, NullableParam.of(article.getAutoDelete())
			, NullableParam.of(article.getDeleteDate())
			, NullableParam.of(TextUtils.formatBoolean(article.isShowInCompCenter()))
			, NullableParam.of(TextUtils.formatBoolean(article.isReplaceNewLinesWithHTML()))
			, NullableParam.of(TextUtils.formatBoolean(article.isPoll()))
			, NullableParam.of(TextUtils.formatBoolean(article.isToDescOrg()))
			, NullableParam.of(article.getArticleType()));
		{
			// Only outside a page request does the insert raise the shared counter, which stays
			// raised for later calls on any instance until setDepth changes it; the row is already
			// written by this point.
			if(PageContext.current() == null) {
				depthValue++;
				setDepth(depthValue);
			}
		}
	}
	
	/**
	 * Rewrites the editable columns of one article, binding 23 parameters with the article id
	 * last, and throws AppException when no row has that id.
	 */
	protected void updateArticle(ArticleData article) {
		// Taken before the update so the reset at the end depends on the counter as it was on
		// entry.
		int reset=outermostFlag();
		String sql=decodeString(-18886, 2484);

		try {
			// Stored on the object before the statement runs, so the caller's article carries the
			// new time even if the update then fails; it is bound at index 17.
			article.setLastUpdated(new Timestamp(System.currentTimeMillis()));
			PreparedStatement st=connection.prepareStatement(sql);
			try {
				st.setString(1, article.getDisplayStatus().toString());
				st.setInt(2, article.getNewsCatId());
				st.setString(3, article.getArticleDisplay());
				st.setString(4, article.getTitle());
				st.setString(5, article.getFileAttachmentUrl());
				st.setString(6, article.getTestId());
				st.setString(7, article.getTeaser());
				st.setTimestamp(8, article.getExpireDate());
				st.setString(9, article.getPictureUrl());
				st.setInt(10, article.getDisplayOrder());
				st.setString(11, article.getAutoDelete());
				st.setTimestamp(12, article.getDeleteDate());
				// Body text goes through DatabaseType.setText rather than setString, leaving the
				// binding of long text to that helper.
				DatabaseType.setText(st, 13, article.getText());
				st.setString(14, TextUtils.formatBoolean(article.isShowInCompCenter()));
				st.setTimestamp(15, article.getDateEntered());
				st.setString(16, TextUtils.formatBoolean(article.isReplaceNewLinesWithHTML()));
				st.setTimestamp(17, article.getLastUpdated());
				st.setString(18, article.getLastUpdatedByUid());
				st.setString(19, TextUtils.formatBoolean(article.isPoll()));
				st.setString(20, TextUtils.formatBoolean(article.isToDescOrg()));
				st.setString(21, article.getArticleType());
				st.setString(22, article.getSurveyOption().getCode());
				st.setString(23, article.getArticleId());
				// Zero updated rows means no article has the id; the AppException is thrown inside
				// the try, so the finally block still closes the statement.
				int rowsUpdated = st.executeUpdate();
				if(rowsUpdated == 0)  // Report that the article was not updated
					throw new AppException();
			}
			finally{
				st.close();
			}
		}
		catch (SQLException e){
			// SQL failures, including one from close, surface unchecked with the original
			// exception as cause.
			throw new RuntimeException(e);
		}
		{
			// Runs only when the shared counter was zero on entry and the update succeeded,
			// resetting the page context with an array of five null strings.
			if(reset != 0) {
				PageContext.reset(new String[5]);
			}
		}
	}

	protected void deleteArticle(String articleId, ArticleSettings settings) {
		String sql=decodeString(-18867, -15481);
		
		// Zero affected rows means no article had the id, which is reported as AppException.
		int rowsAffected=QueryRunner.update(decodeString(-18887, -23614), connection, sql, new StringParam(articleId));
		if(rowsAffected == 0)  // Report that this article was not deleted
			throw new AppException();
	}
	
	/**
	 * Runs one bulk statement with the date as its only parameter and returns the number of rows
	 * it affected; the statement is closed whether it succeeds or fails.
	 */
	protected int purgeExpired(Timestamp expirationDate, ArticleSettings settings) {
		try {
			String sql=decodeString(-18869, -29094);
			PreparedStatement st=connection.prepareStatement(sql);
			try {
				st.setTimestamp(1, expirationDate);
				// JDBC timeouts are in seconds, so the driver may cancel the statement after three
				// minutes; the resulting SQLException is rethrown unchecked.
				st.setQueryTimeout(180);
				return st.executeUpdate();
			}
			finally{
				st.close();
			}
		}
		catch(SQLException e){
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same shape as purgeExpired with its own statement from the string table: one date parameter,
	 * a 180-second timeout and the affected row count as result.
	 */
	protected int purgeOlderThan(Timestamp purgeDate) {
		try {
			String sql=decodeString(-18872, -25405);
			PreparedStatement st=connection.prepareStatement(sql);
			try {
				st.setTimestamp(1, purgeDate);
				st.setQueryTimeout(180);
				return st.executeUpdate();
			}
			finally{
				st.close();
			}
		}
		catch(SQLException e){
			throw new RuntimeException(e);
		}
	}

	/**
	 * A third bulk statement with the same pattern, preparing, binding and closing its own
	 * statement.
	 */
	protected int purgeDeleted(Timestamp purgeDate) {
		try {
			String sql=decodeString(-18873, -14705);
			PreparedStatement st=connection.prepareStatement(sql);
			try {
				st.setTimestamp(1, purgeDate);
				st.setQueryTimeout(180);
				return st.executeUpdate();
			}
			finally{
				st.close();
			}
		}
		catch(SQLException e){
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Writes the three display choices as formatted boolean text plus the current time, with the
	 * article id bound last.
	 */
	public void recordVisit(boolean displayWeb, boolean displayLogin, boolean displayObject, String articleId) {
		String sql=decodeString(-18837, -12705);
		QueryRunner.update(decodeString(-18861, 1897), connection, sql,
				new StringParam(TextUtils.formatBoolean(displayWeb)),
				new StringParam(TextUtils.formatBoolean(displayLogin)),
				new StringParam(TextUtils.formatBoolean(displayObject)),
				new TimestampParam(new Timestamp(System.currentTimeMillis())),
				new StringParam(articleId));
	}

	/**
	 * queryInteger's result is unboxed, so a null from the query would throw NullPointerException.
	 */
	public int countAll() {
		String sql=decodeString(-18866, -26706);
		return QueryRunner.queryInteger(decodeString(-18871, 26575), connection, sql, ColumnType.INT).intValue();
	}

	/**
	 * Deleted articles included and no locale filter; the title search is passed on as the
	 * full-text term.
	 */
	public List<String> listIds(boolean includeExpired, int status, String titleSearch, Timestamp start, Timestamp end) {
		return searchIds(includeExpired, status, titleSearch, start, end, true, null);
	}

	/**
	 * Builds the id query from optional conditions, binds their values in matching order and
	 * returns the first column of every row as a string.
	 */
	public List<String> searchIds(boolean includeExpired, int status, String fullTextSearch, Timestamp start,
								  Timestamp end, boolean includeDeleted, Locale locale) {
		ParameterFactory params=new ParameterFactory();
		int reset=outermostFlag();
		// Starts from a fixed prefix; every optional fragment is appended after it.
		StringBuilder whereStringBuilder=new StringBuilder(decodeString(-18857, -31531));

		// The filtered branch is taken as soon as one condition applies: a start or end time,
		// expired rows excluded, a nonzero status, deleted rows included, or a non-blank search;
		// otherwise a fixed fragment is appended instead.
		if(!(start == null && end == null && includeExpired && status == 0 && !includeDeleted &&
				Validate.isBlank(fullTextSearch))) {
			// Each fragment ends with a four-character connector, and this branch always appends
			// at least one fragment, so cutting the last four characters after the final condition
			// leaves a complete condition list.
			whereStringBuilder.append(decodeString(-18883, 20861));
			if(start != null)
				whereStringBuilder.append(decodeString(-18875, 2617));
			if(end != null)
				whereStringBuilder.append(decodeString(-18853, -23298));
			if(!includeExpired)
				whereStringBuilder.append(decodeString(-18882, 23090));
			// The status is an int written into the text as digits, for example 3, rather than
			// bound, so it adds nothing to the parameter list below.
			if(status != 0)
				whereStringBuilder.append(decodeString(-18842, 25296) + status + decodeString(-18854, 25963));
			if(includeDeleted)
				whereStringBuilder.append(decodeString(-18820, 15437));
			if(!Validate.isBlank(fullTextSearch)) {
				whereStringBuilder.append(decodeString(-18849, 20535));
			}
			// Remove the trailing connector of the last condition
			whereStringBuilder.delete(whereStringBuilder.length() - 4, whereStringBuilder.length());
		}
		else
			whereStringBuilder.append(decodeString(-18847, 28976));
		// Parameters follow fragment order: start, end, the current time for the expiry test, then
		// the search pattern twice; changing one list without the other misaligns every later
		// placeholder. With start set, end null, expired excluded and status 3, the list is the
		// start time then Clock.now().
		if(start != null)
			params.add(new TimestampParam(start));
		if(end != null)
			params.add(new TimestampParam(end));
		if(!includeExpired)
			params.add(new TimestampParam(Clock.now()));
		if(!Validate.isBlank(fullTextSearch)) {
			// The term is uppercased and turned into a LIKE pattern once, then bound twice to fill
			// the two placeholders its fragment needs.
			String fullTextSearchParam = JdbcUtil.toLikePattern(fullTextSearch.toUpperCase());
			params.add(new StringParam(fullTextSearchParam));
			params.add(new StringParam(fullTextSearchParam));
			// When the shared counter was zero on entry, a search also appends the same fragment
			// used for the unfiltered case.
			if(reset != 0)
				whereStringBuilder.append(decodeString(-18847, 28976));
		}
		// The locale filter receives the builder and parameter list after all other conditions, so
		// anything it adds comes last.
		if (locale != null) {
			new LocaleFilter(connection).apply(whereStringBuilder, params, decodeString(-18892, -26105),
					locale);
		}
		// The closing fragment goes on last, after any locale condition.
		whereStringBuilder.append(decodeString(-18863, -11002));
		String sql=whereStringBuilder.toString();

		return QueryRunner.queryList(decodeString(-18851, 29556), connection, sql, ColumnType.STRING, params.toArray2());
	}

	/**
	 * Binds keyWT unchanged as the only parameter and returns the first column of each row as
	 * strings.
	 */
	public List<String> listIdsByKey(String keyWT) {
		String sql=decodeString(-18817, -21917);
		return QueryRunner.queryList(decodeString(-18828, 27502), connection, sql, ColumnType.STRING, new StringParam(keyWT));
	}

	/**
	 * Reads a single string for one article id through queryOne.
	 */
	public String fetchString(String articleId) {
		String sql=decodeString(-18889, -13967);
		return QueryRunner.queryOne(decodeString(-18846, -9844), connection, sql, ColumnType.STRING, new StringParam(articleId));
	}

	/**
	 * Passes no name format, so user names are not filled.
	 */
	public List<Article> listArticles(ContextManager ctx, String articleId) {
		return listArticlesFormatted(ctx, articleId, null);
	}

	/**
	 * Loads articles through ArticleRowMapper, then fills language data and, when a format is
	 * given, user names into the ArticleData behind each Article.
	 */
	public List<Article> listArticlesFormatted(ContextManager ctx, String articleId, NameFormat nameFormat) {
		DaoStats.articles.listLoads.incrementAndGet();
		String sql=decodeString(-18850, 1681);
		List<Article> list=QueryRunner.queryList(decodeString(-18864, 4494), connection, sql, new ArticleRowMapper(ctx), new StringParam(articleId));
		DaoStats.articles.rowsLoaded.addAndGet(list.size());
		// Lists.transform returns a lazy view that applies Article.TO_ARTICLE_DATA on each access
		// instead of copying the list.
		List<ArticleData> articleDataList=Lists.transform(list, Article.TO_ARTICLE_DATA);
		LanguageCache languageCache=new LanguageCache(connection, null, null, null, null, null);
		// Maps.uniqueIndex throws IllegalArgumentException when two rows share an article id and
		// NullPointerException on a null id, so each article must appear once in the result.
		languageCache.load(Maps.uniqueIndex(articleDataList, ArticleData.TO_ID));
		fillUserNames(ctx, connection, nameFormat, articleDataList);
		return list;
	}

	public int countVisible() {
		// The statement is put together around the column names of three ArticleFlag constants, so
		// a change to one of those columns changes this query.
		String sql=decodeString(-18834, -26324) + ArticleFlag.ORGANIZATION.getColumn() + decodeString(-18860, -3451)
			+ ArticleFlag.LOGIN.getColumn() + decodeString(-18876, -11098) + ArticleFlag.LEARNING_SPACE_OBJECT.getColumn()
			+ decodeString(-18826, -15941);
		return QueryRunner.queryInteger(decodeString(-18819, 17721), connection, sql, ColumnType.INT).intValue();
	}

	public List<ArticleData> listNewsSince(Timestamp timestamp) {
		DaoStats.articles.listLoads.incrementAndGet();
		StringBuilder sqlSB=new StringBuilder()
			.append(decodeString(-18870, -14329)).append(decodeString(-18822, -31748)).append(decodeString(-18862, 12282));
		List<NullableParam> params=new ArrayList<NullableParam>();
		{
			// The news object type id is always the first parameter, even without a time filter.
			params.add(ParameterFactory.of(ObjectType.NEWS.getId()));
			// A null timestamp leaves out the time condition and its parameter.
			if(timestamp != null) {
				sqlSB.append(decodeString(-18841, -7645));
				params.add(new TimestampParam(timestamp));
			}
		}
		String sql=sqlSB.toString();
		List<ArticleData> list=QueryRunner.queryList(decodeString(-18885, 25737), connection, sql,
			new ArticleSinceMapper(this),
			params.toArray(new NullableParam[params.size()]));
		DaoStats.articles.rowsLoaded.addAndGet(list.size());
		LanguageCache languageCache=new LanguageCache(connection, null, null, null, null, null);
		languageCache.load(Maps.uniqueIndex(list, ArticleData.TO_ID));
		return list;
	}

	public List<ArticleData> listNewsMatching(String pattern) {
		DaoStats.articles.listLoads.incrementAndGet();
		String sql=decodeString(-18894, 14283);
		// The pattern is bound as given, without the uppercase and LIKE conversion the search
		// methods apply.
		List<ArticleData> list=QueryRunner.queryList(decodeString(-18878, -5260), connection, sql, new ArticleMatchMapper(this), new StringParam(pattern));
		DaoStats.articles.rowsLoaded.addAndGet(list.size());
		LanguageCache languageCache=new LanguageCache(connection, null, null, null, null, null);
		languageCache.load(Maps.uniqueIndex(list, ArticleData.TO_ID));
		return list;
	}

	/**
	 * A null or empty id returns before any statement runs; an id of spaces still runs both
	 * deletes.
	 */
	public void removeArticle(String articleId) {
		if(Strings.isNullOrEmpty(articleId))
			return;
		String sql=decodeString(-18843, -7015);
		QueryRunner.update(decodeString(-18856, 14797), connection, sql,	new StringParam(articleId));
		// Locale rows for the article are removed after the main statement on the same connection;
		// whether both commit together depends on the connection's auto-commit setting.
		new LocaleFilter(connection).deleteFor(articleId);
	}

	public boolean isOpen(int artId) {
		String sql=decodeString(-18855, -25883);
		// Binds the article id as an int, unlike the string ids used elsewhere, and unboxes the
		// Boolean result.
		return QueryRunner.queryBoolean(decodeString(-18868, 6480), connection, sql, ParamConstants.BOOLEAN, new IntParam(artId)).booleanValue();
	}

	public List<ArticleData> listNewsWithFilter(String filter, String userId) {
		DaoStats.articles.listLoads.incrementAndGet();
		// Only an empty filter runs a query; any other text returns null, and a null filter throws
		// NullPointerException at this equals call. The load counter has already been incremented
		// in all three cases.
		if (filter.equals("")){
			String sql=decodeString(-18880, 14519) + ArticleFlag.ORGANIZATION.getColumn() + decodeString(-18860, -3451)
				+ ArticleFlag.LOGIN.getColumn() + decodeString(-18876, -11098)
				+ ArticleFlag.LEARNING_SPACE_OBJECT.getColumn() + decodeString(-18836, -9029);
			// The user id is the only bound value; the visibility columns come from the same three
			// ArticleFlag constants as countVisible.
			List<ArticleData> list = QueryRunner.queryList(decodeString(-18844, 6624), connection, sql, new ArticleFilterMapper(this), new StringParam(userId));
			DaoStats.articles.rowsLoaded.addAndGet(list.size());
			new LanguageCache(connection, null, null, null, null, null).load(Maps.uniqueIndex(list, ArticleData.TO_ID));
			return list;
		} else {
			return null;
		}
	}

	public void setPreference(String value) {
		String sql=decodeString(-18821, 30454);
		// Binds a fixed string from the table first and the given value second.
		QueryRunner.update(decodeString(-18895, 10281), connection, sql, NullableParam.of(decodeString(-18877, 14391)), NullableParam.of(value));
	}

	public void setFlag(String value) {
		String sql=decodeString(-18888, 15489);
		QueryRunner.update(decodeString(-18832, -29417), connection, sql, NullableParam.of(value));
	}

	public boolean isPresent(String articleId) {
		// Counted separately from loads in DaoStats.
		DaoStats.articles.existenceChecks.incrementAndGet();
		String sql=decodeString(-18824, 28992);
		return QueryRunner.queryBoolean(decodeString(-18865, -24264), connection, sql, ParamConstants.BOOLEAN, new StringParam(articleId)).booleanValue();
	}

	/**
	 * Static, so it runs on the connection passed in without a DAO instance; the cutoff and the
	 * current time are bound as the two bounds.
	 */
	public static List<ArticleData> listUpdatedSince(Connection connection, Timestamp cutoff) {
		DaoStats.articles.listLoads.incrementAndGet();
		String sql=decodeString(-18845, 21318);
		// A null cutoff becomes Timestamp(0), so the lower bound reaches back to the start of the
		// epoch.
		if(cutoff == null)
			cutoff=new Timestamp(0L);
		// Taken once so the upper bound is fixed for the whole query.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		List<ArticleData> list=QueryRunner.queryList(decodeString(-18818, -30423), connection, sql, new UpdatedArticleMapper(), new TimestampParam(cutoff), new TimestampParam(now));
		DaoStats.articles.rowsLoaded.addAndGet(list.size());
		new LanguageCache(connection, null, null, null, null, null).load(Maps.uniqueIndex(list, ArticleData.TO_ID));
		return list;
	}

	public final List<ArticleData> searchArticles(Timestamp startFrom, Timestamp endOfRange, boolean includeExpiredArticles, int optionSelected, String isSearchCriteria, String categoryClause, String articleIdList) {
		// Defaults: first result 1, page size UserFilter.ALL.getValue(), no locale, managed object
		// true so permissionCriteria may stay null, and date posted descending.
		return searchArticlesOrdered(startFrom, endOfRange, includeExpiredArticles, optionSelected, isSearchCriteria, categoryClause, articleIdList, null, 1, UserFilter.ALL.getValue(), true, null, SortField.DATE_POSTED, false);
	}

	public final List<ArticleData> searchArticlesLocalized(Timestamp startFrom, Timestamp endOfRange, boolean includeExpiredArticles, int optionSelected, String isSearchCriteria, String categoryClause, String articleIdList, PermittedObjectPool permissionCriteria, boolean isManagedObject, Locale announcementLocale) {
		// isManagedObject and permissionCriteria are passed through; with isManagedObject false a
		// null permissionCriteria throws NullPointerException in buildSearchQuery.
		return searchArticlesOrdered(startFrom, endOfRange, includeExpiredArticles, optionSelected, isSearchCriteria, categoryClause, articleIdList, announcementLocale, 1, UserFilter.ALL.getValue(), isManagedObject, permissionCriteria, SortField.DATE_POSTED, false);
	}

	/**
	 * Builds the query, clamps the start index, fetches one page in the requested order and loads
	 * language data for that page only.
	 */
	private final List<ArticleData> searchArticlesOrdered(Timestamp startFrom, Timestamp endOfRange, boolean includeExpiredArticles, int optionSelected, String isSearchCriteria, String categoryClause, String articleIdList, Locale displayLocale, int indexOfFirstResult, int limitOfResultsPerPage, boolean isManagedObject, PermittedObjectPool permissionCriteria, SortField orderString, boolean isAscending) {
		{
			Config<ArticleData> config=buildSearchQuery(connection, startFrom, endOfRange, includeExpiredArticles, optionSelected, isSearchCriteria, categoryClause, articleIdList, displayLocale, isManagedObject, permissionCriteria);
			// clampStart sees the requested start together with the page size, and its result
			// replaces the start before fetching.
			indexOfFirstResult=config.clampStart(indexOfFirstResult, limitOfResultsPerPage);

			// The order clause is the sort field's column, one space, then the ascending or
			// descending keyword from ColumnSorting.
			List<ArticleData> result=config.fetch(indexOfFirstResult, limitOfResultsPerPage,
										orderString.getColumn() + " " + (isAscending ? ColumnSorting.ASC : ColumnSorting.DESC));

			LanguageCache languageCache=new LanguageCache(connection, null, null, null, null, null);
			languageCache.load(Maps.uniqueIndex(result, ArticleData.TO_ID));

			return result;
		}
	}

	/**
	 * Variant without a locale filter that exposes start index, page size, permissions and sort.
	 */
	public final List<ArticleData> searchArticlesPaged(Timestamp startFrom, Timestamp endOfRange, boolean includeExpiredArticles, int optionSelected, String isSearchCriteria, String categoryClause, String articleIdList, int indexOfFirstResult, int limitOfResultsPerPage, boolean isManagedObject, PermittedObjectPool permissionCriteria, SortField orderString, boolean isAscending) {
		return searchArticlesOrdered(startFrom, endOfRange, includeExpiredArticles, optionSelected, isSearchCriteria, categoryClause, articleIdList, null, indexOfFirstResult, limitOfResultsPerPage, isManagedObject, permissionCriteria, orderString, isAscending);
	}

	public final int countSearchResults(Timestamp startFrom, Timestamp endOfRange, boolean includeExpiredArticles, int optionSelected, String isSearchCriteria, String categoryClause, String articleIdList, boolean isManagedObject, PermittedObjectPool permissionCriteria) {
		{
			// Same conditions as the page queries but with no locale, so the count never includes
			// the locale condition.
			return buildSearchQuery(connection, startFrom, endOfRange, includeExpiredArticles, optionSelected, isSearchCriteria, categoryClause, articleIdList, null, isManagedObject, permissionCriteria).count();
		}
	}

	/**
	 * Builds the condition text and parameter list for the article searches and wraps them, with
	 * the fixed select and from clauses, the connection and the shared mapper, in a Config that
	 * serves both page fetches and counts.
	 */
	private Config<ArticleData> buildSearchQuery(Connection conn, Timestamp startFrom, Timestamp endOfRange, boolean includeExpiredArticles, int optionSelected, String isSearchCriteria, String categoryClause, String articleIdList, Locale displayLocale, boolean isManagedObject, PermittedObjectPool permissionCriteria) {
		String selectClause=decodeString(-18823, 21721);
		String fromClause=decodeString(-18874, 17758);
		StringBuilder sqlSB=new StringBuilder();

		// The connection's database type decides how the permission check below concatenates and
		// casts.
		DatabaseType databaseType=DatabaseType.forConnection(conn);

		// Each test here has its own fragment below, so entering the branch guarantees at least
		// one fragment and the later four-character trim never runs on an empty builder.
		if(startFrom != null || endOfRange != null || !includeExpiredArticles || optionSelected != 0 || !Validate.isBlank(isSearchCriteria) || !Validate.isBlank(categoryClause) || !Validate.isBlank(articleIdList) || !isManagedObject) 
		{
			if(startFrom != null)
				sqlSB.append(decodeString(-18839, 18178));
			if(endOfRange != null)
				sqlSB.append(decodeString(-18853, -23298));
			if(!includeExpiredArticles)
				sqlSB.append(decodeString(-18882, 23090));
			// optionSelected is written into the text as digits, so it adds no parameter.
			if(optionSelected != 0)
				sqlSB.append(decodeString(-18842, 25296) + optionSelected + decodeString(-18854, 25963));
			if(!Validate.isBlank(isSearchCriteria))
				sqlSB.append(decodeString(-18825, 30221));
			// categoryClause and articleIdList are placed into the text as given between fixed
			// fragments and are not bound, so callers must pass text that is valid inside that
			// statement.
			if(!Validate.isBlank(categoryClause))
				sqlSB.append(decodeString(-18830, 467) + categoryClause + decodeString(-18835, -25666));
			if(!Validate.isBlank(articleIdList))
				sqlSB.append(decodeString(-18852, -29297) + articleIdList + decodeString(-18835, -25666));
			// For non-managed objects three pieces are added: the permitted NEWS ids subquery, a
			// database-specific concatenation of the NEWS_CATEGORY type id with a table value cast
			// to character width 10, and the permitted NEWS_CATEGORY ids subquery.
			if(!isManagedObject) {
				sqlSB.append(decodeString(-18893, 13996) + permissionCriteria.getIdSubquery(ObjectType.NEWS) + decodeString(-18831, -3690));
				sqlSB.append(databaseType.concat("" + ObjectType.NEWS_CATEGORY.getId() + "", databaseType.castToChar(decodeString(-18881, 15854), 10)));
				sqlSB.append(decodeString(-18827, 15971) + permissionCriteria.getIdSubquery(ObjectType.NEWS_CATEGORY) + decodeString(-18831, -3690));
			}
			// Remove the trailing connector of the last condition
			sqlSB.delete(sqlSB.length() - 4, sqlSB.length());
		}

		// Parameters are collected in fragment order: start, end, current time, then the search
		// pattern twice; the option, category, id list and permission pieces carry no parameters.
		ParameterFactory sqlParams=new ParameterFactory();

		if(startFrom != null)
			sqlParams.add(new TimestampParam(startFrom));
		if(endOfRange != null)
			sqlParams.add(new TimestampParam(endOfRange));
		if(!includeExpiredArticles)
			sqlParams.add(new TimestampParam(Clock.now()));

		if(!Validate.isBlank(isSearchCriteria)) {
			String uppercaseSearchCriteria=JdbcUtil.toLikePattern(isSearchCriteria.toUpperCase());
			sqlParams.add(new StringParam(uppercaseSearchCriteria));
			sqlParams.add(new StringParam(uppercaseSearchCriteria));
		}
		if(displayLocale != null) {
			// The length before the locale filter tells whether any other condition was written.
			int originalLength=sqlSB.length();
			new LocaleFilter(conn).apply(sqlSB, sqlParams, decodeString(-18892, -26105), displayLocale);
			// With no earlier condition, the first four characters are removed, the same width as
			// the connector trimmed from the end above.
			if(originalLength == 0)
				sqlSB.delete(0, 4);
		}

		// The first argument is a name from the string table; the rest are the select and from
		// clauses, the condition text, the connection, the shared mapper and the parameters.
		return new Config<ArticleData>(decodeString(-18838, 740)

				, selectClause
				, fromClause

				, sqlSB.toString()

				, conn

				, articleMapper,
				sqlParams.toArray2());
	}

	/**
	 * Sets both display names from the map; an id absent from the map passes null to
	 * formatNameAndPid.
	 */
	private static void formatUserNames(NameFormat nameFormat, Map<String, ? extends NameOrder> userMap, ArticleData ad){
		ad.setFromUserName(nameFormat.formatNameAndPid(userMap.get(ad.getFromUserId())));
		ad.setLastUpdatedByUserName(nameFormat.formatNameAndPid(userMap.get(ad.getLastUpdatedByUid())));
	}

	public SurveyOption getSurveyResult(String userId) {
		String sql=decodeString(-18859, -5330);
		// The stored code is read as a string for the user and turned into a SurveyOption by
		// fromCode.
		return SurveyOption.fromCode(QueryRunner.queryOne(decodeString(-18848, -8824), connection, sql, ColumnType.STRING, NullableParam.of(userId)));
	}

	public List<String> listIdsInRange(String firstId, String lastId) {
		String sql=decodeString(-18879, -22453);
		// The two ids are bound in order, first then last.
		return QueryRunner.queryList(decodeString(-18858, 11181), connection, sql, ColumnType.STRING, ParameterFactory.ofStringArray(new String[]{firstId, lastId}));
	}
	
	/**
	 * Overwrites the counter shared by every instance; setting it to zero makes outermostFlag
	 * return 1 and makes fillUserNames look up only the first article's ids.
	 */
	public static void setDepth(int value) {
		ArticleDao.depth = value;
	}

	public static int getDepth() {
		return ArticleDao.depth;
	}

	// 1 while the depth counter is zero, otherwise 0
	public static int outermostFlag() {
		if(getDepth() == 0)
			return 1;
		return 0;
	}
	
	/**
	 * Encoded entries indexed by decodeString, filled by the static initializer.
	 */
	private static final String[] encodedStrings;
	/**
	 * Decoded strings cached by index; an entry stays null until decodeString first reads it.
	 */
	private static final String[] internedStrings;

	// Decodes the string table read by decodeString
	static{
		// Builds the 79-entry table that decodeString reads; it must finish before decodeString is
		// first called, which is why tableValues is assigned after both arrays.
		String[] tableList=new String[79];
		int entry=0;
		String encoded="";
		int encodedLength=encoded.length();
		char partLength='c';
		int position=-1;
		// Sets the shared counter to 76 at class load, so outermostFlag returns 0 and
		// fillUserNames gathers all ids until setDepth(0) is called.
		setDepth(76);
		outer:
		while(true){
			int key=73;
			position++;
			// Each segment is preceded by one char holding its length; partLength starts at 'c',
			// 99, for the first segment.
			String encString=encoded.substring(position, position + partLength);
			int mode=-1;
			while(true){
				char[] stringArray=encString.toCharArray();
				int i=0;
				do {
					int mask;
					// Each char is XORed with the key XOR a mask that cycles through seven values
					// by position; the key is 73 for the first source and 179 for the second.
					switch(i % 7){
						case 0:
							mask=213;
							break;
						case 1:
							mask=251;
							break;
						case 2:
							mask=121;
							break;
						case 3:
							mask=80;
							break;
						case 4:
							mask=219;
							break;
						case 5:
							mask=179;
							break;
						default:
							mask=79;
							break;
					}
					stringArray[i]=(char)(stringArray[i]^(key^mask));
					i++;
				} while(i < stringArray.length);
				// Each decoded segment becomes the next table entry, so entry numbers follow
				// segment order.
				String decoded=new String(stringArray).intern();
				// Mode -1 marks the first source: when it runs out the loop switches to a second
				// source with segment length 13; mode 0 marks the second source, whose end leaves
				// the whole loop.
				switch(mode){
					case 0:
						tableList[entry++]=decoded;
						if((position+=partLength) < encodedLength) {
							partLength=encoded.charAt(position);
							break;
						}
						break outer;
					default:
						tableList[entry++]=decoded;
						if((position+=partLength) < encodedLength) {
							partLength=encoded.charAt(position);
							continue outer;
						}
						encoded="";
						encodedLength=encoded.length();
						partLength='\r';
						position=-1;
						break;
				}
				key=179;
				position++;
				encString=encoded.substring(position, position + partLength);
				mode=0;
			}
		}
		// Publishes the table; the decode cache is sized to the same 79 entries.
		encodedStrings=tableList;
		internedStrings=new String[79];
		// Decoded last, because decodeString needs both arrays assigned.
		tableValues=decodeString(-18829, 10565);
		articleMapper=new ArticleSearchMapper();
	}
	
	/**
	 * Returns the table string for an id, decoding it on first request and caching it; offset
	 * supplies the two starting keys.
	 */
	private static String decodeString(int id, int offset) {
		// The id is XORed with 0xffffb679 and cut to 16 bits; for example -18833 is 0xffffb66f,
		// giving 0x16, entry 22, and -18896 gives entry 73.
		int index=(id^0xffffb679)&0xffff;
		// Only the first call for an index decodes; later calls return the cached interned string.
		if(internedStrings[index]==null){
			char[] stringArray;
			int decodekey;
			// The low byte of the entry's first char selects one of 256 base keys from this fixed
			// table.
			switch((stringArray=encodedStrings[index].toCharArray())[0]&255){
				case 0:
					decodekey=210;
					break;
				case 1:
					decodekey=66;
					break;
				case 2:
					decodekey=67;
					break;
				case 3:
					decodekey=19;
					break;
				case 4:
					decodekey=136;
					break;
				case 5:
					decodekey=229;
					break;
				case 6:
					decodekey=123;
					break;
				case 7:
					decodekey=130;
					break;
				case 8:
					decodekey=106;
					break;
				case 9:
					decodekey=196;
					break;
				case 10:
					decodekey=65;
					break;
				case 11:
					decodekey=9;
					break;
				case 12:
					decodekey=29;
					break;
				case 13:
					decodekey=77;
					break;
				case 14:
					decodekey=128;
					break;
				case 15:
					decodekey=133;
					break;
				case 16:
					decodekey=207;
					break;
				case 17:
					decodekey=154;
					break;
				case 18:
					decodekey=228;
					break;
				case 19:
					decodekey=8;
					break;
				case 20:
					decodekey=46;
					break;
				case 21:
					decodekey=109;
					break;
				case 22:
					decodekey=197;
					break;
				case 23:
					decodekey=104;
					break;
				case 24:
					decodekey=223;
					break;
				case 25:
					decodekey=234;
					break;
				case 26:
					decodekey=31;
					break;
				case 27:
					decodekey=23;
					break;
				case 28:
					decodekey=107;
					break;
				case 29:
					decodekey=139;
					break;
				case 30:
					decodekey=79;
					break;
				case 31:
					decodekey=113;
					break;
				case 32:
					decodekey=105;
					break;
				case 33:
					decodekey=34;
					break;
				case 34:
					decodekey=43;
					break;
				case 35:
					decodekey=143;
					break;
				case 36:
					decodekey=241;
					break;
				case 37:
					decodekey=231;
					break;
				case 38:
					decodekey=255;
					break;
				case 39:
					decodekey=162;
					break;
				case 40:
					decodekey=129;
					break;
				case 41:
					decodekey=232;
					break;
				case 42:
					decodekey=52;
					break;
				case 43:
					decodekey=160;
					break;
				case 44:
					decodekey=186;
					break;
				case 45:
					decodekey=166;
					break;
				case 46:
					decodekey=116;
					break;
				case 47:
					decodekey=205;
					break;
				case 48:
					decodekey=111;
					break;
				case 49:
					decodekey=125;
					break;
				case 50:
					decodekey=13;
					break;
				case 51:
					decodekey=74;
					break;
				case 52:
					decodekey=49;
					break;
				case 53:
					decodekey=193;
					break;
				case 54:
					decodekey=239;
					break;
				case 55:
					decodekey=11;
					break;
				case 56:
					decodekey=245;
					break;
				case 57:
					decodekey=208;
					break;
				case 58:
					decodekey=6;
					break;
				case 59:
					decodekey=146;
					break;
				case 60:
					decodekey=12;
					break;
				case 61:
					decodekey=25;
					break;
				case 62:
					decodekey=42;
					break;
				case 63:
					decodekey=225;
					break;
				case 64:
					decodekey=44;
					break;
				case 65:
					decodekey=203;
					break;
				case 66:
					decodekey=145;
					break;
				case 67:
					decodekey=198;
					break;
				case 68:
					decodekey=55;
					break;
				case 69:
					decodekey=24;
					break;
				case 70:
					decodekey=178;
					break;
				case 71:
					decodekey=39;
					break;
				case 72:
					decodekey=242;
					break;
				case 73:
					decodekey=126;
					break;
				case 74:
					decodekey=122;
					break;
				case 75:
					decodekey=120;
					break;
				case 76:
					decodekey=254;
					break;
				case 77:
					decodekey=226;
					break;
				case 78:
					decodekey=149;
					break;
				case 79:
					decodekey=177;
					break;
				case 80:
					decodekey=35;
					break;
				case 81:
					decodekey=32;
					break;
				case 82:
					decodekey=10;
					break;
				case 83:
					decodekey=236;
					break;
				case 84:
					decodekey=40;
					break;
				case 85:
					decodekey=96;
					break;
				case 86:
					decodekey=18;
					break;
				case 87:
					decodekey=61;
					break;
				case 88:
					decodekey=218;
					break;
				case 89:
					decodekey=172;
					break;
				case 90:
					decodekey=179;
					break;
				case 91:
					decodekey=151;
					break;
				case 92:
					decodekey=33;
					break;
				case 93:
					decodekey=50;
					break;
				case 94:
					decodekey=53;
					break;
				case 95:
					decodekey=103;
					break;
				case 96:
					decodekey=216;
					break;
				case 97:
					decodekey=93;
					break;
				case 98:
					decodekey=235;
					break;
				case 99:
					decodekey=141;
					break;
				case 100:
					decodekey=20;
					break;
				case 101:
					decodekey=147;
					break;
				case 102:
					decodekey=134;
					break;
				case 103:
					decodekey=150;
					break;
				case 104:
					decodekey=185;
					break;
				case 105:
					decodekey=222;
					break;
				case 106:
					decodekey=209;
					break;
				case 107:
					decodekey=14;
					break;
				case 108:
					decodekey=137;
					break;
				case 109:
					decodekey=64;
					break;
				case 110:
					decodekey=41;
					break;
				case 111:
					decodekey=85;
					break;
				case 112:
					decodekey=38;
					break;
				case 113:
					decodekey=212;
					break;
				case 114:
					decodekey=81;
					break;
				case 115:
					decodekey=233;
					break;
				case 116:
					decodekey=219;
					break;
				case 117:
					decodekey=174;
					break;
				case 118:
					decodekey=192;
					break;
				case 119:
					decodekey=98;
					break;
				case 120:
					decodekey=58;
					break;
				case 121:
					decodekey=215;
					break;
				case 122:
					decodekey=165;
					break;
				case 123:
					decodekey=175;
					break;
				case 124:
					decodekey=91;
					break;
				case 125:
					decodekey=92;
					break;
				case 126:
					decodekey=114;
					break;
				case 127:
					decodekey=127;
					break;
				case 128:
					decodekey=86;
					break;
				case 129:
					decodekey=251;
					break;
				case 130:
					decodekey=155;
					break;
				case 131:
					decodekey=188;
					break;
				case 132:
					decodekey=247;
					break;
				case 133:
					decodekey=163;
					break;
				case 134:
					decodekey=30;
					break;
				case 135:
					decodekey=244;
					break;
				case 136:
					decodekey=88;
					break;
				case 137:
					decodekey=28;
					break;
				case 138:
					decodekey=238;
					break;
				case 139:
					decodekey=184;
					break;
				case 140:
					decodekey=148;
					break;
				case 141:
					decodekey=73;
					break;
				case 142:
					decodekey=253;
					break;
				case 143:
					decodekey=171;
					break;
				case 144:
					decodekey=4;
					break;
				case 145:
					decodekey=89;
					break;
				case 146:
					decodekey=144;
					break;
				case 147:
					decodekey=17;
					break;
				case 148:
					decodekey=156;
					break;
				case 149:
					decodekey=54;
					break;
				case 150:
					decodekey=250;
					break;
				case 151:
					decodekey=152;
					break;
				case 152:
					decodekey=62;
					break;
				case 153:
					decodekey=1;
					break;
				case 154:
					decodekey=121;
					break;
				case 155:
					decodekey=249;
					break;
				case 156:
					decodekey=140;
					break;
				case 157:
					decodekey=173;
					break;
				case 158:
					decodekey=180;
					break;
				case 159:
					decodekey=164;
					break;
				case 160:
					decodekey=176;
					break;
				case 161:
					decodekey=48;
					break;
				case 162:
					decodekey=36;
					break;
				case 163:
					decodekey=94;
					break;
				case 164:
					decodekey=57;
					break;
				case 165:
					decodekey=60;
					break;
				case 166:
					decodekey=5;
					break;
				case 167:
					decodekey=22;
					break;
				case 168:
					decodekey=195;
					break;
				case 169:
					decodekey=220;
					break;
				case 170:
					decodekey=194;
					break;
				case 171:
					decodekey=47;
					break;
				case 172:
					decodekey=213;
					break;
				case 173:
					decodekey=110;
					break;
				case 174:
					decodekey=84;
					break;
				case 175:
					decodekey=27;
					break;
				case 176:
					decodekey=157;
					break;
				case 177:
					decodekey=227;
					break;
				case 178:
					decodekey=119;
					break;
				case 179:
					decodekey=230;
					break;
				case 180:
					decodekey=135;
					break;
				case 181:
					decodekey=101;
					break;
				case 182:
					decodekey=214;
					break;
				case 183:
					decodekey=211;
					break;
				case 184:
					decodekey=70;
					break;
				case 185:
					decodekey=159;
					break;
				case 186:
					decodekey=117;
					break;
				case 187:
					decodekey=131;
					break;
				case 188:
					decodekey=59;
					break;
				case 189:
					decodekey=112;
					break;
				case 190:
					decodekey=68;
					break;
				case 191:
					decodekey=138;
					break;
				case 192:
					decodekey=82;
					break;
				case 193:
					decodekey=2;
					break;
				case 194:
					decodekey=124;
					break;
				case 195:
					decodekey=237;
					break;
				case 196:
					decodekey=168;
					break;
				case 197:
					decodekey=240;
					break;
				case 198:
					decodekey=201;
					break;
				case 199:
					decodekey=51;
					break;
				case 200:
					decodekey=26;
					break;
				case 201:
					decodekey=37;
					break;
				case 202:
					decodekey=158;
					break;
				case 203:
					decodekey=75;
					break;
				case 204:
					decodekey=182;
					break;
				case 205:
					decodekey=95;
					break;
				case 206:
					decodekey=142;
					break;
				case 207:
					decodekey=200;
					break;
				case 208:
					decodekey=71;
					break;
				case 209:
					decodekey=21;
					break;
				case 210:
					decodekey=189;
					break;
				case 211:
					decodekey=100;
					break;
				case 212:
					decodekey=0;
					break;
				case 213:
					decodekey=99;
					break;
				case 214:
					decodekey=202;
					break;
				case 215:
					decodekey=217;
					break;
				case 216:
					decodekey=78;
					break;
				case 217:
					decodekey=72;
					break;
				case 218:
					decodekey=115;
					break;
				case 219:
					decodekey=190;
					break;
				case 220:
					decodekey=199;
					break;
				case 221:
					decodekey=16;
					break;
				case 222:
					decodekey=246;
					break;
				case 223:
					decodekey=252;
					break;
				case 224:
					decodekey=204;
					break;
				case 225:
					decodekey=97;
					break;
				case 226:
					decodekey=248;
					break;
				case 227:
					decodekey=206;
					break;
				case 228:
					decodekey=102;
					break;
				case 229:
					decodekey=191;
					break;
				case 230:
					decodekey=181;
					break;
				case 231:
					decodekey=118;
					break;
				case 232:
					decodekey=69;
					break;
				case 233:
					decodekey=243;
					break;
				case 234:
					decodekey=187;
					break;
				case 235:
					decodekey=3;
					break;
				case 236:
					decodekey=169;
					break;
				case 237:
					decodekey=170;
					break;
				case 238:
					decodekey=221;
					break;
				case 239:
					decodekey=224;
					break;
				case 240:
					decodekey=153;
					break;
				case 241:
					decodekey=15;
					break;
				case 242:
					decodekey=108;
					break;
				case 243:
					decodekey=161;
					break;
				case 244:
					decodekey=80;
					break;
				case 245:
					decodekey=132;
					break;
				case 246:
					decodekey=83;
					break;
				case 247:
					decodekey=7;
					break;
				case 248:
					decodekey=76;
					break;
				case 249:
					decodekey=167;
					break;
				case 250:
					decodekey=63;
					break;
				case 251:
					decodekey=87;
					break;
				case 252:
					decodekey=56;
					break;
				case 253:
					decodekey=183;
					break;
				case 254:
					decodekey=90;
					break;
				default:
					decodekey=45;
					break;
			}
			// The offset's low byte minus the base key, wrapped into 0..255, seeds the key for
			// even positions; offset -22438 is 0xa85a, so its low byte is 90, and a base key of
			// 100 would give 90-100+256 = 246.
			int ch2First=(offset&0xff)-decodekey;
			if(ch2First<0)
				ch2First+=256;
			// The offset's second byte, 168 for 0xa85a, seeds the key for odd positions the same
			// way.
			int ch1Second=((offset&0xffff)>>>8)-decodekey;
			if(ch1Second<0)
				ch1Second+=256;
			// Even and odd positions use separate running keys, so each char depends on the
			// earlier chars of the same parity.
			for(int j1=0;j1<stringArray.length;j1++) {
				if(j1%2==0) {
					stringArray[j1]=(char)(stringArray[j1]^ch2First);
					// After each char the key is rotated right by three bits within eight and
					// XORed with the decoded char, then masked back to 0..255; a key of 246
					// rotates to 222 in its low eight bits before the XOR.
					ch2First=(ch2First>>>3|ch2First<<5)^stringArray[j1];
					ch2First&=255;
				}else {
					stringArray[j1]=(char)(stringArray[j1]^ch1Second);
					ch1Second=(ch1Second>>>3|ch1Second<<5)^stringArray[j1];
					ch1Second&=255;
				}
			}
			// Interned, so repeated statement texts share one String instance.
			internedStrings[index]=new String(stringArray).intern();
		}
		return internedStrings[index];
	
	}
}
