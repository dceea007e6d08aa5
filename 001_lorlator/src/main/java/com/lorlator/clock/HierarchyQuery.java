/*
 * Collects the edges of a hierarchy stored as source/target column pairs in one table, walking
 * down (descendants) or up (ancestors) from a configured set of starting IDs, and returns them as
 * a multimap keyed by the source value with target values. Callers configure the object through
 * the chained setters, and the source column, target column, extra clause and IDs must all be set
 * before any query runs. query picks one of three strategies. It reads the whole table once and
 * filters in memory when the ID set is large or a descending search includes the root. It issues
 * one vendor-specific statement on SQL Server or Oracle. Otherwise it runs a level-by-level loop
 * that switches to the full read once a level grows past the batch size or the depth limit. SQL
 * fragments come from a static string table that decodeString fills lazily.
 */
package com.lorlator.clock;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Predicates.in;
import static com.google.common.base.Predicates.not;

import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Multimap;
import com.google.common.collect.MultimapBuilder;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Sets;
import com.lorlator.A.values.ResultCollector;

import java.sql.Connection;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Class for querying hierarchies with adjacency lists stored in database
 * tables.
 * 
 * <p>
 * The iterative implementation issues many roundtrips to the database server.
 */
public class HierarchyQuery {

	/**
	 * Used only as the prefix of every statement name built in executeQuery, and fixed at
	 * construction.
	 */
	private final String tableName;
	/**
	 * Column holding the key side of each edge; descendant searches filter on it and its values
	 * become the multimap keys.
	 */
	private String sourceColumn;
	/**
	 * Column holding the value side of each edge; ascendant searches filter on it.
	 */
	private String targetColumn;
	/**
	 * Appended into every generated statement through appendSql, so it must be set, even to an
	 * empty builder, or query fails its null check.
	 */
	private SqlBuilder extraClause;
	/**
	 * Starting IDs, held as an immutable copy made by setIds and shared by every strategy;
	 * getReachable overwrites it as a side effect.
	 */
	private ImmutableSet<String> ids;
	/**
	 * Optional root ID; when null or empty, needsFullScan ignores it and ascendant searches add no
	 * trap entry.
	 */
	private String root = decodeString(-21296, 21296);
	/**
	 * Threshold on the number of IDs per level; above it the code abandons per-level queries for
	 * the full-table read.
	 */
	private int batchSize = 100;
	/**
	 * Number of levels the iterative loop may query before falling back; 0 makes even the first
	 * level fall back.
	 */
	private int maxDepth = 5;
	/**
	 * When true, query skips the database-type probe and goes straight to the iterative loop.
	 */
	private boolean dialectCheckDisabled = false;

	/**
	 * Rejects null or empty names with IllegalArgumentException; all other settings start unset or
	 * at their defaults.
	 */
	public HierarchyQuery(String tableName) {
		checkArgument(!Strings.isNullOrEmpty(tableName));
		this.tableName = tableName;
	}

	/**
	 * Returns the descendants for the specified starting IDs.
	 * 
	 * <p>
	 * No post-processing is done.
	 * 
	 * <p>
	 * Total order over IDs, if needed, should be applied after calling this
	 * method.
	 */
	public Multimap<String, String> getDescendants(Connection connection) {
		// Delegates to query, so the same setup preconditions and strategy choice apply.
		return query(connection, Direction.DESCENDANT);
	}

	/**
	 * Runs a fresh descendant query on every call and wraps the resulting edges; nothing is cached
	 * between calls.
	 */
	public TreeTraverser2 traverser(Connection connection) {
		return new TreeTraverser2(getDescendants(connection));
	}

	/**
	 * Get all reachable descendants of specified starting IDs, no duplicates.
	 * 
	 * @param ids
	 *            Starting IDs
	 * @param connection
	 *            DB connection to use in traversal
	 * @return No duplications, no order
	 */
	public Collection<String> getReachable(
			Collection<String> ids, Connection connection) {
		// setIds replaces this object's starting IDs before the traverser is built, so the edges
		// fetched cover exactly the IDs passed here.
		TreeTraverser2 traverser = setIds(ids).traverser(connection);
		Collection<String> set = Sets.newHashSet();
		// Each ID is traversed separately and the results are merged into one hash set, so IDs
		// reached from several starts appear once, in no particular order.
		for (String i : ids) {
			traverser.preOrderTraversal(i).copyInto(set);
		}
		return set;
	}

	/**
	 * Returns the ancestors for the specified starting IDs.
	 * 
	 * <p>
	 * No post-processing is done.
	 * 
	 * <p>
	 * Total order over IDs, if needed, should be applied after calling this
	 * method.
	 */
	public Multimap<String, String> getAncestors(Connection connection) {
		return query(connection, Direction.ASCENDANT);
	}

	/**
	 * Like traverser, this queries the database each time it is called.
	 */
	public AncestorFunction ancestorLookup(Connection connection) {
		return new AncestorFunction(getAncestors(connection));
	}

	/**
	 * Central dispatcher that the public getters share; subclasses can override isSqlServer and
	 * needsFullScan to steer the strategy.
	 */
	protected Multimap<String, String> query(
			Connection connection, Direction direction) {
		// A null connection gives IllegalArgumentException, while any unset column, clause or ID
		// set gives NullPointerException.
		checkArgument(connection != null);
		checkNotNull(sourceColumn);
		checkNotNull(targetColumn);
		checkNotNull(extraClause);
		checkNotNull(ids);
		// An empty ID set returns an immutable empty multimap without contacting the database.
		if (ids.isEmpty()) {
			return ImmutableMultimap.of();
		}
		// The full-scan decision is made before the dialect check, so large ID sets never reach
		// the vendor-specific statements.
		if (needsFullScan(direction)) {
			return queryFiltered(connection, direction);
		}
		// DatabaseType.of inspects the connection; any type other than SQL Server or Oracle falls
		// through to the iterative loop.
		if (!dialectCheckDisabled) {
			DatabaseType dbType = DatabaseType.of(connection);
			if (isSqlServer(dbType)) {
				return queryForSqlServer(connection, direction);
			}
			if (dbType == DatabaseType.ORACLE) {
				return queryForOracle(connection, direction);
			}
		}
		return queryIterative(connection, direction);
	}

	/**
	 * Kept as a separate protected hook so that a subclass can treat other types as SQL Server.
	 */
	protected boolean isSqlServer(DatabaseType dbType) {
		return DatabaseType.SQL_SERVER == dbType;
	}

	/**
	 * Iteratively query the descendants or ancestors.
	 * 
	 * <p>
	 * Procedure ends when there are no more IDs to query. When the batch size
	 * or search depth limit is exceeded, the full table scan is used instead.
	 */
	private Multimap<String, String> queryIterative(
			Connection connection, Direction direction) {
		// Hash keys with linked hash set values: an edge that is returned twice across levels is
		// stored once, and values keep their insertion order.
		Multimap<String, String> queriedResult = MultimapBuilder
				.hashKeys().linkedHashSetValues().build();
		// The frontier starts as the full starting set; each pass replaces it with the IDs found
		// one level further out.
		ImmutableSet<String> newIds = ids;
		// Counts levels from 1, so with maxDepth 5 levels 1 to 5 are queried and a sixth pending
		// level triggers the full read.
		int searchCount = 1;

		// IDs in this set are removed from every new frontier; the code only ever adds the root,
		// and only for ascendant searches.
		Set<String> trappedIds = new HashSet<>();
		// When searching for ACs, if root is specified, add it to trap for
		// early detection of circular reference
		if (direction == Direction.ASCENDANT && !Strings.isNullOrEmpty(root)) {
			trappedIds.add(root);
		}

		// Ends when a level produces no IDs that are not trapped, or returns early through the
		// fallback below.
		while (!newIds.isEmpty()) {
			// If too many items, optimization of query is no longer effective.
			// Use global approach instead.
			if (newIds.size() > batchSize || searchCount > maxDepth) {
				// Switching strategy mid-walk discards the edges gathered so far; the full read
				// recomputes the whole result from the starting IDs.
				return queryFiltered(connection, direction);
			}

			// Build query
			SqlBuilder sql = BooleanQuery.newBuilder();
			// Selects the two edge columns with the extra clause applied; the IN condition on the
			// current frontier is then added for the direction.
			sql.append(decodeString(-21282, 20677)).append(sourceColumn).append("")
					.append(targetColumn).append(decodeString(-21312, -17553)).appendSql(extraClause)
					.append(decodeString(-21307, 32292));
			// Descending matches frontier IDs as sources, ascending matches them as targets.
			if (direction == Direction.DESCENDANT) {
				sql.appendCondition(BooleanQuery.inCondition(sourceColumn, newIds));
			} else {
				assert direction == Direction.ASCENDANT;
				sql.appendCondition(BooleanQuery.inCondition(targetColumn, newIds));
			}
			// Sorts by source, then target, as the other statements do.
			sql.append(decodeString(-21300, -8219)).append(sourceColumn).append(decodeString(-21285, 5152))
					.append(targetColumn);

			// Execute query
			Multimap<String, String> result = executeQuery(
					connection, sql, "" + searchCount);
			// The level number is the statement-name suffix, so level 2 on table T is named T
			// followed by 2.
			queriedResult.putAll(result);

			// Break circular trap
			if (direction == Direction.DESCENDANT) {
				// Descending moves to the targets just found and ascending to the sources; IDs
				// seen at earlier levels are not removed, so a cycle stops only at the depth limit
				// or when it reaches the root trap.
				newIds = FluentIterable.from(result.values())
						.filter(not(in(trappedIds))).toSet();
			} else {
				assert direction == Direction.ASCENDANT;
				newIds = FluentIterable.from(result.keys())
						.filter(not(in(trappedIds))).toSet();
			}
			searchCount++;
		}
		// Holds every edge gathered across all levels, keyed by source.
		return queriedResult;
	}

	/**
	 * Query the entire DB table and apply a second filtering on the results
	 * using search base IDs.
	 */
	private Multimap<String, String> queryFiltered(
			Connection connection, Direction direction) {
		// Same select, extra clause and ordering as the iterative statement, but with no ID
		// condition, so every edge in the table that passes the extra clause is read.
		final SqlBuilder sql = BooleanQuery.newBuilder();
		sql.append(decodeString(-21282, 20677))
				.append(sourceColumn)
				.append("")
				.append(targetColumn)
				.append(decodeString(-21312, -17553))
				.appendSql(extraClause)
				.append(decodeString(-21307, 32292))
				.append(sourceColumn)
				.append(decodeString(-21285, 5152))
				.append(targetColumn);

		// The suffix here is a fixed decoded string, distinct from the numeric level suffixes of
		// the iterative loop.
		Multimap<String, String> queriedResult = executeQuery(
				connection, sql, decodeString(-21308, 32663));

		// Chosen by direction so that the same filtering step below serves both descendants and
		// ancestors.
		Function<String, Iterable<String>> transformer;
		if (direction == Direction.DESCENDANT) {
			transformer = new TreeTraverser2(queriedResult);
		} else {
			assert direction == Direction.ASCENDANT;
			transformer = new AncestorFunction(queriedResult);
		}
		// Applies the transformer to each starting ID, concatenates the results into a set, and
		// keeps only the edges whose source key is in that set; the copy is immutable.
		return ImmutableMultimap.copyOf(Multimaps.filterKeys(queriedResult,
				in(FluentIterable.from(ids)
						.transformAndConcat(transformer).toSet())));
	}

	private Multimap<String, String> queryForSqlServer(
			final Connection connection, final Direction direction) {
		// Any RuntimeException while building or running the statement drops to the full-table
		// read, so a failed vendor query still yields a result.
		try {
			// Builds one statement that starts from all starting IDs at once, with no batching by
			// level, and applies the extra clause both where the start rows are selected and where
			// further rows are joined.
			SqlBuilder sql = BooleanQuery.newBuilder();
			sql.append(decodeString(-21301, 15173));
			sql.append(decodeString(-21286, -3007)).append(sourceColumn).append("")
					.append(targetColumn).append(decodeString(-21299, -31625));
			sql.append(decodeString(-21297, 25874)).appendSql(extraClause);
			sql.append(decodeString(-21294, -24234));
			// The starting condition uses the source column going down and the target column going
			// up, as in the iterative loop.
			if (direction == Direction.DESCENDANT) {
				sql.appendCondition(BooleanQuery.inCondition(sourceColumn, ids));
			} else {
				assert direction == Direction.ASCENDANT;
				sql.appendCondition(BooleanQuery.inCondition(targetColumn, ids));
			}
			sql.append(decodeString(-21300, -8219)).append(sourceColumn)
					.append(decodeString(-21285, 5152)).append(targetColumn);
			sql.append(decodeString(-21287, 29749));
			sql.append(decodeString(-21283, -13476)).append(sourceColumn)
					.append(decodeString(-21289, -23424)).append(targetColumn)
					.append(decodeString(-21293, -16070));
			sql.append(decodeString(-21297, 25874)).appendSql(extraClause)
					.append(decodeString(-21291, 17090));
			sql.append(decodeString(-21281, -17354));
			// The direction decides which column drives the next step of the statement; the
			// ascendant branch appends an extra source/target clause that the descendant branch
			// does not.
			if (direction == Direction.DESCENDANT) {
				sql.append(decodeString(-21290, -31960)).append(sourceColumn)
						.append(decodeString(-21311, 6050));
			} else {
				assert direction == Direction.ASCENDANT;
				sql.append(decodeString(-21290, -31960)).append(targetColumn)
						.append(decodeString(-21302, 10688));
				sql.append(decodeString(-21310, 19920)).append(sourceColumn)
						.append(decodeString(-21303, -5924)).append(targetColumn);
			}
			sql.append(decodeString(-21304, -10009));
			sql.append(decodeString(-21295, -30315));
			sql.append(decodeString(-21305, 17874));
			// The whole hierarchy comes back from this single execution, unlike the many calls the
			// iterative loop makes.
			return executeQuery(connection, sql, decodeString(-21288, 21722));
		} catch (RuntimeException e) {
			// The fallback covers failures from SqlBuilder and execution alike, but not checked
			// exceptions, which the signature does not allow here.
			return queryFiltered(connection, direction);
		}
	}

	private Multimap<String, String> queryForOracle(
			final Connection connection, final Direction direction) {
		// Like the SQL Server path, this sends all starting IDs in one statement and falls back to
		// the full read on any RuntimeException.
		try {
			SqlBuilder sql = BooleanQuery.newBuilder();
			sql.append(decodeString(-21282, 20677)).append(sourceColumn).append("")
					.append(targetColumn).append(decodeString(-21312, -17553)).appendSql(extraClause)
					.append(decodeString(-21284, -3867));
			if (direction == Direction.DESCENDANT) {
				sql.appendCondition(BooleanQuery.inCondition(sourceColumn, ids));
			} else {
				// The ascendant case is chosen here by a plain else, with no direction assertion
				// as in the other methods.
				sql.appendCondition(BooleanQuery.inCondition(targetColumn, ids));
			}
			sql.append(decodeString(-21300, -8219)).append(sourceColumn)
					.append(decodeString(-21285, 5152)).append(targetColumn);
			// After the ordering, the column pair that links rows is appended in direction order:
			// target before source going down, source before target going up.
			sql.append(decodeString(-21292, 2221));
			if (direction == Direction.DESCENDANT) {
				sql.append(targetColumn).append(decodeString(-21306, 10575)).append(sourceColumn);
			} else {
				assert direction == Direction.ASCENDANT;
				sql.append(sourceColumn).append(decodeString(-21306, 10575)).append(targetColumn);
			}
			// Returns the collector's multimap as is, without filtering it in memory.
			return executeQuery(connection, sql, decodeString(-21309, 17917));
		} catch (RuntimeException e) {
			return queryFiltered(connection, direction);
		}
	}

	/**
	 * Shared by all three strategies; the multimap returned is whatever ResultCollector built from
	 * the rows.
	 */
	private Multimap<String, String> executeQuery(
			Connection connection, SqlBuilder sql, String labelSuffix) {
		ResultCollector consumer = new ResultCollector();
		// The statement name is the table name plus the suffix, so different levels and strategies
		// can be told apart.
		sql.withName(tableName + labelSuffix)
				.execute(connection, consumer);
		return consumer.getResult();
	}

	/**
	 * Whether to scan the full table or iterate through the hierarchy.
	 * 
	 * <p>
	 * This class uses a batch size threshold to make the decision. A
	 * descending search that includes the root always scans the full table.
	 */
	protected boolean needsFullScan(Direction direction) {
		// With no root set, the decision depends only on the size of the starting set.
		if (Strings.isNullOrEmpty(root)) {
			return ids.size() > batchSize;
		} else if (direction == Direction.DESCENDANT && ids.contains(root)) {
			// A descending search from the root must return the whole hierarchy, so walking level
			// by level would only add round trips.
			return true;
		} else {
			// Ascending searches, and descending ones that exclude the root, use the same size
			// test as the no-root case.
			return ids.size() > batchSize;
		}
	}

	/**
	 * Copies into an ImmutableSet, which drops duplicates, keeps first-seen order and rejects null
	 * elements.
	 */
	public HierarchyQuery setIds(Iterable<String> ids) {
		this.ids = ImmutableSet.copyOf(ids);
		return this;
	}

	/**
	 * No null check here; a null clause is caught later by query.
	 */
	public HierarchyQuery setExtraClause(SqlBuilder extraClause) {
		this.extraClause = extraClause;
		return this;
	}

	public HierarchyQuery setSourceColumn(String sourceColumn) {
		this.sourceColumn = sourceColumn;
		return this;
	}

	public HierarchyQuery setTargetColumn(String targetColumn) {
		this.targetColumn = targetColumn;
		return this;
	}

	/**
	 * Null or empty clears the root for both needsFullScan and the ascendant trap.
	 */
	public HierarchyQuery setRoot(String root) {
		this.root = root;
		return this;
	}

	/**
	 * Only values above 1000 are rejected; a batch size of 0 makes any non-empty starting set use
	 * the full-table read.
	 */
	public HierarchyQuery setBatchSize(int batchSize) {
		checkArgument(batchSize <= 1000);
		this.batchSize = batchSize;
		return this;
	}

	/**
	 * 0 is accepted and means the iterative loop falls back before its first query, since level 1
	 * already exceeds it.
	 */
	public HierarchyQuery setMaxDepth(int maxDepth) {
		checkArgument(maxDepth >= 0);
		this.maxDepth = maxDepth;
		return this;
	}

	/**
	 * Protected, so only subclasses and this package can bypass the dialect-specific statements.
	 */
	protected void setDialectCheckDisabled(boolean dialectCheckDisabled) {
		this.dialectCheckDisabled = dialectCheckDisabled;
	}

	/**
	 * Filled once by the static block and read by decodeString with the slot derived from its
	 * first argument.
	 */
	private static final String[] encodedStrings;
	/**
	 * Lazy cache in step with encodedStrings; each entry stays null until decodeString first asks
	 * for that slot.
	 */
	private static final String[] decodedStrings;

	// Splits the encoded data into length-prefixed chunks and removes the
	// first layer of encoding from each chunk
	static {
		// Sized for 31 entries; count advances once per chunk across both blocks.
		String[] strings = new String[31];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Only the first chunk of each block has a fixed length; every later chunk's length is
		// read from the character just before it.
		char chunkLength = 14;
		int position = -1;
		// Mixed with a per-position mask below, so a character's XOR value depends on both the
		// block key and its index.
		int key = 239;
		boolean lastBlock = false;
		while (true) {
			// Steps over the length character so the substring starts at the chunk's first data
			// character; position begins at -1 so the first chunk starts at 0.
			position++;
			char[] chars = data.substring(position, position + chunkLength)
					.toCharArray();
			int index = 0;
			do {
				int mask;
				// Seven masks repeat by index, so characters 0, 7 and 14 of a chunk share a mask;
				// with key 239, index 0 is XORed with 239 ^ 97 = 142.
				switch (index % 7) {
				case 0:
					mask = 97;
					break;
				case 1:
					mask = 55;
					break;
				case 2:
					mask = 90;
					break;
				case 3:
					mask = 15;
					break;
				case 4:
					mask = 165;
					break;
				case 5:
					mask = 107;
					break;
				default:
					mask = 184;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interned so that equal entries share one String instance.
			strings[count++] = new String(chars).intern();
			// Moves to the length character of the next chunk, or past the end of the data when
			// the block is used up.
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// The flag is set only after the first block, so this loop handles exactly two blocks
			// and then stops.
			if (lastBlock) {
				break;
			}
			// Continue with the second block of encoded data
			data = "";
			// The second block restarts position at -1 with its own first length of 6 and key 214,
			// matching the setup of the first block.
			dataLength = data.length();
			chunkLength = 6;
			position = -1;
			key = 214;
			lastBlock = true;
		}
		// Arrays are assigned once at class load and never replaced; only decodedStrings entries
		// change later.
		encodedStrings = strings;
		decodedStrings = new String[31];
	}

	/**
	 * Decodes the string selected by the given index key and caches the
	 * result.
	 */
	private static String decodeString(int indexKey, int seed) {
		// The slot is taken from the low 16 bits after an XOR with a constant; for example -21296
		// is 0xFFFFACD0, which gives 1.
		int mixed = indexKey ^ 0xffffacd1;
		int slot = mixed & 0xffff;
		// Decodes a slot only on its first request and returns the cached string afterwards; the
		// seed affects only that first decode.
		if (decodedStrings[slot] == null) {
			char[] chars = encodedStrings[slot].toCharArray();
			int lookup;
			// The first character's low byte chooses an offset from this table, and that offset is
			// subtracted from both seed bytes below.
			switch (chars[0] & 0xFF) {
			case 0:
				lookup = 143;
				break;
			case 1:
				lookup = 133;
				break;
			case 2:
				lookup = 71;
				break;
			case 3:
				lookup = 224;
				break;
			case 4:
				lookup = 170;
				break;
			case 5:
				lookup = 90;
				break;
			case 6:
				lookup = 65;
				break;
			case 7:
				lookup = 55;
				break;
			case 8:
				lookup = 190;
				break;
			case 9:
				lookup = 244;
				break;
			case 10:
				lookup = 125;
				break;
			case 11:
				lookup = 156;
				break;
			case 12:
				lookup = 26;
				break;
			case 13:
				lookup = 160;
				break;
			case 14:
				lookup = 214;
				break;
			case 15:
				lookup = 118;
				break;
			case 16:
				lookup = 254;
				break;
			case 17:
				lookup = 146;
				break;
			case 18:
				lookup = 42;
				break;
			case 19:
				lookup = 222;
				break;
			case 20:
				lookup = 49;
				break;
			case 21:
				lookup = 1;
				break;
			case 22:
				lookup = 186;
				break;
			case 23:
				lookup = 237;
				break;
			case 24:
				lookup = 70;
				break;
			case 25:
				lookup = 123;
				break;
			case 26:
				lookup = 99;
				break;
			case 27:
				lookup = 217;
				break;
			case 28:
				lookup = 140;
				break;
			case 29:
				lookup = 189;
				break;
			case 30:
				lookup = 159;
				break;
			case 31:
				lookup = 210;
				break;
			case 32:
				lookup = 249;
				break;
			case 33:
				lookup = 82;
				break;
			case 34:
				lookup = 92;
				break;
			case 35:
				lookup = 171;
				break;
			case 36:
				lookup = 61;
				break;
			case 37:
				lookup = 228;
				break;
			case 38:
				lookup = 94;
				break;
			case 39:
				lookup = 250;
				break;
			case 40:
				lookup = 130;
				break;
			case 41:
				lookup = 89;
				break;
			case 42:
				lookup = 150;
				break;
			case 43:
				lookup = 8;
				break;
			case 44:
				lookup = 172;
				break;
			case 45:
				lookup = 41;
				break;
			case 46:
				lookup = 184;
				break;
			case 47:
				lookup = 16;
				break;
			case 48:
				lookup = 95;
				break;
			case 49:
				lookup = 213;
				break;
			case 50:
				lookup = 164;
				break;
			case 51:
				lookup = 45;
				break;
			case 52:
				lookup = 193;
				break;
			case 53:
				lookup = 22;
				break;
			case 54:
				lookup = 126;
				break;
			case 55:
				lookup = 226;
				break;
			case 56:
				lookup = 117;
				break;
			case 57:
				lookup = 67;
				break;
			case 58:
				lookup = 2;
				break;
			case 59:
				lookup = 34;
				break;
			case 60:
				lookup = 179;
				break;
			case 61:
				lookup = 153;
				break;
			case 62:
				lookup = 105;
				break;
			case 63:
				lookup = 64;
				break;
			case 64:
				lookup = 135;
				break;
			case 65:
				lookup = 87;
				break;
			case 66:
				lookup = 18;
				break;
			case 67:
				lookup = 227;
				break;
			case 68:
				lookup = 128;
				break;
			case 69:
				lookup = 60;
				break;
			case 70:
				lookup = 113;
				break;
			case 71:
				lookup = 144;
				break;
			case 72:
				lookup = 35;
				break;
			case 73:
				lookup = 4;
				break;
			case 74:
				lookup = 203;
				break;
			case 75:
				lookup = 231;
				break;
			case 76:
				lookup = 51;
				break;
			case 77:
				lookup = 202;
				break;
			case 78:
				lookup = 100;
				break;
			case 79:
				lookup = 20;
				break;
			case 80:
				lookup = 191;
				break;
			case 81:
				lookup = 56;
				break;
			case 82:
				lookup = 132;
				break;
			case 83:
				lookup = 19;
				break;
			case 84:
				lookup = 14;
				break;
			case 85:
				lookup = 80;
				break;
			case 86:
				lookup = 238;
				break;
			case 87:
				lookup = 121;
				break;
			case 88:
				lookup = 37;
				break;
			case 89:
				lookup = 200;
				break;
			case 90:
				lookup = 3;
				break;
			case 91:
				lookup = 173;
				break;
			case 92:
				lookup = 7;
				break;
			case 93:
				lookup = 167;
				break;
			case 94:
				lookup = 148;
				break;
			case 95:
				lookup = 207;
				break;
			case 96:
				lookup = 6;
				break;
			case 97:
				lookup = 255;
				break;
			case 98:
				lookup = 102;
				break;
			case 99:
				lookup = 230;
				break;
			case 100:
				lookup = 208;
				break;
			case 101:
				lookup = 114;
				break;
			case 102:
				lookup = 180;
				break;
			case 103:
				lookup = 63;
				break;
			case 104:
				lookup = 187;
				break;
			case 105:
				lookup = 246;
				break;
			case 106:
				lookup = 235;
				break;
			case 107:
				lookup = 141;
				break;
			case 108:
				lookup = 112;
				break;
			case 109:
				lookup = 134;
				break;
			case 110:
				lookup = 245;
				break;
			case 111:
				lookup = 13;
				break;
			case 112:
				lookup = 50;
				break;
			case 113:
				lookup = 86;
				break;
			case 114:
				lookup = 205;
				break;
			case 115:
				lookup = 162;
				break;
			case 116:
				lookup = 251;
				break;
			case 117:
				lookup = 185;
				break;
			case 118:
				lookup = 137;
				break;
			case 119:
				lookup = 182;
				break;
			case 120:
				lookup = 84;
				break;
			case 121:
				lookup = 108;
				break;
			case 122:
				lookup = 98;
				break;
			case 123:
				lookup = 221;
				break;
			case 124:
				lookup = 74;
				break;
			case 125:
				lookup = 212;
				break;
			case 126:
				lookup = 76;
				break;
			case 127:
				lookup = 27;
				break;
			case 128:
				lookup = 124;
				break;
			case 129:
				lookup = 10;
				break;
			case 130:
				lookup = 46;
				break;
			case 131:
				lookup = 248;
				break;
			case 132:
				lookup = 36;
				break;
			case 133:
				lookup = 120;
				break;
			case 134:
				lookup = 201;
				break;
			case 135:
				lookup = 127;
				break;
			case 136:
				lookup = 229;
				break;
			case 137:
				lookup = 122;
				break;
			case 138:
				lookup = 147;
				break;
			case 139:
				lookup = 31;
				break;
			case 140:
				lookup = 83;
				break;
			case 141:
				lookup = 107;
				break;
			case 142:
				lookup = 110;
				break;
			case 143:
				lookup = 223;
				break;
			case 144:
				lookup = 9;
				break;
			case 145:
				lookup = 54;
				break;
			case 146:
				lookup = 115;
				break;
			case 147:
				lookup = 149;
				break;
			case 148:
				lookup = 168;
				break;
			case 149:
				lookup = 72;
				break;
			case 150:
				lookup = 47;
				break;
			case 151:
				lookup = 199;
				break;
			case 152:
				lookup = 178;
				break;
			case 153:
				lookup = 29;
				break;
			case 154:
				lookup = 233;
				break;
			case 155:
				lookup = 131;
				break;
			case 156:
				lookup = 28;
				break;
			case 157:
				lookup = 216;
				break;
			case 158:
				lookup = 247;
				break;
			case 159:
				lookup = 242;
				break;
			case 160:
				lookup = 211;
				break;
			case 161:
				lookup = 151;
				break;
			case 162:
				lookup = 85;
				break;
			case 163:
				lookup = 152;
				break;
			case 164:
				lookup = 78;
				break;
			case 165:
				lookup = 79;
				break;
			case 166:
				lookup = 169;
				break;
			case 167:
				lookup = 192;
				break;
			case 168:
				lookup = 234;
				break;
			case 169:
				lookup = 157;
				break;
			case 170:
				lookup = 68;
				break;
			case 171:
				lookup = 44;
				break;
			case 172:
				lookup = 91;
				break;
			case 173:
				lookup = 59;
				break;
			case 174:
				lookup = 197;
				break;
			case 175:
				lookup = 174;
				break;
			case 176:
				lookup = 175;
				break;
			case 177:
				lookup = 209;
				break;
			case 178:
				lookup = 181;
				break;
			case 179:
				lookup = 15;
				break;
			case 180:
				lookup = 97;
				break;
			case 181:
				lookup = 32;
				break;
			case 182:
				lookup = 166;
				break;
			case 183:
				lookup = 77;
				break;
			case 184:
				lookup = 24;
				break;
			case 185:
				lookup = 188;
				break;
			case 186:
				lookup = 106;
				break;
			case 187:
				lookup = 96;
				break;
			case 188:
				lookup = 88;
				break;
			case 189:
				lookup = 243;
				break;
			case 190:
				lookup = 220;
				break;
			case 191:
				lookup = 204;
				break;
			case 192:
				lookup = 236;
				break;
			case 193:
				lookup = 139;
				break;
			case 194:
				lookup = 5;
				break;
			case 195:
				lookup = 43;
				break;
			case 196:
				lookup = 194;
				break;
			case 197:
				lookup = 11;
				break;
			case 198:
				lookup = 215;
				break;
			case 199:
				lookup = 225;
				break;
			case 200:
				lookup = 176;
				break;
			case 201:
				lookup = 66;
				break;
			case 202:
				lookup = 219;
				break;
			case 203:
				lookup = 239;
				break;
			case 204:
				lookup = 218;
				break;
			case 205:
				lookup = 111;
				break;
			case 206:
				lookup = 69;
				break;
			case 207:
				lookup = 62;
				break;
			case 208:
				lookup = 58;
				break;
			case 209:
				lookup = 119;
				break;
			case 210:
				lookup = 253;
				break;
			case 211:
				lookup = 240;
				break;
			case 212:
				lookup = 136;
				break;
			case 213:
				lookup = 195;
				break;
			case 214:
				lookup = 183;
				break;
			case 215:
				lookup = 129;
				break;
			case 216:
				lookup = 161;
				break;
			case 217:
				lookup = 103;
				break;
			case 218:
				lookup = 206;
				break;
			case 219:
				lookup = 93;
				break;
			case 220:
				lookup = 53;
				break;
			case 221:
				lookup = 155;
				break;
			case 222:
				lookup = 196;
				break;
			case 223:
				lookup = 241;
				break;
			case 224:
				lookup = 232;
				break;
			case 225:
				lookup = 158;
				break;
			case 226:
				lookup = 38;
				break;
			case 227:
				lookup = 104;
				break;
			case 228:
				lookup = 75;
				break;
			case 229:
				lookup = 145;
				break;
			case 230:
				lookup = 48;
				break;
			case 231:
				lookup = 165;
				break;
			case 232:
				lookup = 142;
				break;
			case 233:
				lookup = 39;
				break;
			case 234:
				lookup = 40;
				break;
			case 235:
				lookup = 101;
				break;
			case 236:
				lookup = 21;
				break;
			case 237:
				lookup = 30;
				break;
			case 238:
				lookup = 163;
				break;
			case 239:
				lookup = 52;
				break;
			case 240:
				lookup = 116;
				break;
			case 241:
				lookup = 177;
				break;
			case 242:
				lookup = 33;
				break;
			case 243:
				lookup = 81;
				break;
			case 244:
				lookup = 17;
				break;
			case 245:
				lookup = 23;
				break;
			case 246:
				lookup = 252;
				break;
			case 247:
				lookup = 57;
				break;
			case 248:
				lookup = 25;
				break;
			case 249:
				lookup = 12;
				break;
			case 250:
				lookup = 198;
				break;
			case 251:
				lookup = 138;
				break;
			case 252:
				lookup = 154;
				break;
			case 253:
				lookup = 0;
				break;
			case 254:
				lookup = 109;
				break;
			default:
				lookup = 73;
			}
			int offset = lookup;
			// The low byte of the seed starts the key for even positions; for seed 21296 (0x5330)
			// that byte is 48.
			int low = seed & 0xff;
			// Wraps into 0 to 255; with 48 and an offset of 100, the raw -52 becomes 204.
			int evenKey = low - offset;
			if (evenKey < 0) {
				evenKey += 256;
			}
			// The second byte of the seed, 83 for 0x5330, starts the key for odd positions and
			// wraps the same way.
			int high = seed & 0xffff;
			high = high >>> 8;
			int oddKey = high - offset;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// Even and odd positions each carry their own rolling key, so a change to one
			// character alters the decoding of every later character of the same parity.
			for (int k = 0; k < chars.length; k++) {
				if (k % 2 == 0) {
					chars[k] = (char) (chars[k] ^ evenKey);
					// Rotates the 8-bit key right by three, so 1 becomes 32, then mixes in the
					// character just decoded to form the key for the next even position.
					evenKey = (evenKey >>> 3 | evenKey << (8 - 3)) & 0xFF;
					evenKey = (evenKey ^ chars[k]) & 0xFF;
				} else {
					chars[k] = (char) (chars[k] ^ oddKey);
					oddKey = (oddKey >>> 3 | oddKey << (8 - 3)) & 0xFF;
					oddKey = (oddKey ^ chars[k]) & 0xFF;
				}
			}
			// The decoded string replaces the null in the cache, so later calls with any seed
			// return it unchanged.
			decodedStrings[slot] = new String(chars).intern();
		}
		return decodedStrings[slot];
	}

	/** The same as {@link #setExtraClause}: the condition that the rows the query walks must meet. */
	public HierarchyQuery needsFullScan(SqlBuilder condition) {
		// Returns this object for chaining; it does not itself decide or perform a scan.
		return setExtraClause(condition);
	}
}
