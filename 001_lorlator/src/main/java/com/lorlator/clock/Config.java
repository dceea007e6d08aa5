package com.lorlator.clock;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.util.Pair;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/** A paged query: the rows of a select over a from and where clause, a page at a time, with the total count. */
public class Config<T> {

	private final String label;
	private final String select;
	private final String from;
	private final String where;
	private final Connection connection;
	private final RowMapper<T> mapper;
	private final List<NullableParam> params = new ArrayList<NullableParam>();

	/**
	 * @param where the condition, or blank for none
	 * @param params the parameters of the where clause, each a {@link NullableParam}
	 */
	public Config(String label, String select, String from, String where, Connection connection, RowMapper<T> mapper,
			List<?> params) {
		this.label = label;
		this.select = select;
		this.from = from;
		this.where = where;
		this.connection = connection;
		this.mapper = mapper;
		for (Object param : params) {
			this.params.add((NullableParam) param);
		}
	}

	public Config(String label, String select, String from, String where, Connection connection, RowMapper<T> mapper,
			NullableParam... params) {
		this(label, select, from, where, connection, mapper, java.util.Arrays.asList(params));
	}

	/** The id of the one object that the query stands for, where it was made with {@link #of(String)}. */
	private String key;

	/** The query that stands for the one object with the id, as the index updates take it. */
	/** The values as a list, as the session sync hands module codes to the indexer. */
	public static java.util.List<String> asList(String... values) {
		return java.util.Arrays.asList(values);
	}

	public static <T> Config<T> of(String key) {
		Config<T> config = new Config<T>(null, null, null, null, null, null, new ArrayList<Object>());
		config.key = key;
		return config;
	}

	public String getKey() {
		return key;
	}

	/** The number of rows. */
	public int count() {
		Integer total = QueryRunner.queryOne(label, connection, "SELECT COUNT(*)" + body(), ColumnType.INTEGER,
				params.toArray(new NullableParam[0]));
		return total == null ? 0 : total;
	}

	/** The first row (0-based) of page {@code pageNum} (1-based) of {@code pageSize} rows. */
	public int offset(int pageNum, int pageSize) {
		return (int) Math.max(0L, (long) (pageNum - 1) * pageSize);
	}

	/**
	 * The first row (0-based) for the result with index {@code index} (1-based); an index past the rows gives the
	 * start of the last page of {@code limit} rows.
	 */
	public int clampStart(int index, int limit) {
		int total = count();
		int start = Math.max(0, index - 1);
		if (start >= total && total > 0) {
			start = limit > 0 ? (total - 1) / limit * limit : 0;
		}
		return start;
	}

	/** The page of {@code limit} rows from row {@code start} (0-based) in the order. */
	public List<T> fetch(int start, int limit, String order) {
		List<NullableParam> pageParams = new ArrayList<NullableParam>(params);
		pageParams.add(NullableParam.of(start));
		pageParams.add(NullableParam.of(limit));
		return QueryRunner.queryWithList(label, connection, "SELECT " + select + body()
				+ (order == null || order.trim().isEmpty() ? "" : " ORDER BY " + order)
				+ " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY", mapper, pageParams);
	}

	private String body() {
		return " FROM " + from + (where == null || where.trim().isEmpty() ? "" : " WHERE " + where);
	}

	/** The page of {@code limit} rows from row {@code start} (0-based) in the order, with the count of all rows. */
	public Pair<Integer, List<T>> fetchWithTotal(int start, int limit, String order) {
		return Pair.of(count(), fetch(start, limit, order));
	}
}
