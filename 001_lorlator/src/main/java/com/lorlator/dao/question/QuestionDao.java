package com.lorlator.dao.question;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Lists;
import com.google.common.collect.Table;
import com.google.common.collect.Table.Cell;
import com.lorlator.A.values.IntegerParameter;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.appl.question.QuestionFilter;
import com.lorlator.appl.question.QuestionMedia;
import com.lorlator.clock.Clock;
import com.lorlator.clock.DatabaseType;
import com.lorlator.clock.NullableParam;
import com.lorlator.clock.RowMapper;
import com.lorlator.clock.RowProcessor;
import com.lorlator.clock.SqlBuilder;
import com.lorlator.core.ProcessContext;
import com.lorlator.dao.PluralFormatter;
import com.lorlator.objects.ObjectType;
import com.lorlator.tx.question.SetMedia;
import com.lorlator.util.Validate;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * Data access object for questions.
 * 
 */
public class QuestionDao extends AbstractDao<ProfileRowBinder> {

	private static final String[] encodedStrings;
	private static final String[] decodedStrings;

	static {
		String[] strings = new String[37];
		int count = unpack("", '@', 197, strings, 0);
		unpack("", '\u0007', 80, strings, count);
		encodedStrings = strings;
		decodedStrings = new String[37];
	}

	private StatsDao statsDao;
	
	public QuestionDao(Connection connection) {
		super(connection);
		statsDao = new StatsDao(connection);
	}
	
	@Override
	public ObjectType getType() {
		return ObjectType.QUESTION;
	}
	
	@Override
	protected RowMapper<ProfileRowBinder> getFactory() {
		return factory;
	}
	
	private static RowMapper<ProfileRowBinder> createFactory() {
		return new QuestionRowMapper();
	}
	
	@Override
	public void saveQuestion(ProfileRowBinder row, ProcessContext ctx) {
		super.saveQuestion(row, ctx);
		
		// Save stats
		String itemId = row.getId();
		StatsRow statsRow = new StatsRow(itemId, row.getQuestionId(), itemId, row.getCreatedBy(), row.getUserId());
		statsDao.insert(statsRow);
	}
	
	@Override
	public void loadStats(List<ProfileRowBinder> items) {
		List<String> itemIds = Lists.newArrayList();
		for (ProfileRowBinder row : items) {
			itemIds.add(row.getId());
		}
		Map<String, StatsRow> stats = statsDao.findByIds(itemIds);
		
		for (ProfileRowBinder item : items) {
			StatsRow statsRow = stats.get(item.getId());
			item.setUsageCount(statsRow.getUsageCount());
			item.setCorrectCount(statsRow.getCorrectCount());
			item.setLastUsed(statsRow.getLastUsed());
		}
	}

	@Override
	public void deleteById(String itemId) {
		statsDao.deleteById(itemId);
		super.deleteById(itemId);
	}
	
	@Override
	public void deleteByUser(String userId) {
		statsDao.deleteByUser(userId);
		super.deleteByUser(userId);
	}
	
	@Override
	public void deleteWhere(String userId, NullableParam... userParams) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void insertQuestion(ProfileRowBinder row) {
		assert row.getId() != null;
		assert row.isValid();
		String itemId = row.getQuestionId();

		DatabaseType databaseType = DatabaseType.of(connection);
		
		SqlBuilder builder = new SqlBuilder(decode(15988, 29748))
			.add(getColumnValue(QuestionField.QUESTION, row, databaseType))
			.where(decode(15976, -5507), itemId)
			.label(decode(15996, 2201));
		
		builder.execute(connection);
		
		int type = classifyType(row);
		QuestionMedia media = row.getMedia();
		
		if (media != null) {
			SetMedia.apply(itemId, type, media, connection, row.getUserId());
		}
		
		switch (type) {
			case 1:
				insertTypeOne(row);
				break;
			case 2:
				insertTypeTwo(row);
				break;
			case 3:
				insertTypeThree(row);
				break;
			case 4:
				insertTypeFour(row);
				break;
			case 5:
				insertTypeFive(row);
				break;
			case 6:
				insertTypeSix(row);
				break;
			case 7:
				insertTypeSeven(row);
				break;
			case 8:
				insertTypeEight(row);
				break;
			case 10:
				insertTypeTen(row);
				break;
			case 11:
				insertTypeEleven(row);
				break;
			default:
				throw new AssertionError(decode(15994, 6196));
		}
	}
	
	private int classifyType(ProfileRowBinder row) {
		if (hasValue(row, QuestionField.TYPE_ONE_COLUMN_1)) {
			return 1;
		}
		if (hasValue(row, QuestionField.TYPE_TWO_COLUMN_1)) {
			return 2;
		}
		if (hasValue(row, QuestionField.TYPE_THREE_COLUMN_1)) {
			return 3;
		}
		if (hasValue(row, QuestionField.TYPE_FOUR_COLUMN_1)) {
			return 4;
		}
		if (hasValue(row, QuestionField.TYPE_SIX_COLUMN_1)) {
			return 6;
		}
		if (hasValue(row, QuestionField.TYPE_FIVE_COLUMN_1)) {
			return 5;
		}
		if (hasValue(row, QuestionField.TYPE_SEVEN_COLUMN_1)) {
			return 7;
		}
		if (hasValue(row, QuestionField.TYPE_EIGHT_COLUMN_1)) {
			return 8;
		}
		if (hasValue(row, QuestionField.TYPE_TEN_COLUMN_1)) {
			return 10;
		}
		if (hasValue(row, QuestionField.TYPE_ELEVEN_COLUMN_1)) {
			return 11;
		}
		return -1;
	}
	
	private boolean hasValue(ProfileRowBinder row, QuestionField field) {
		return !row.getValue(field).isEmpty();
	}
	
	private void insertDraftRecord(ProfileRowBinder row) {
		String itemId = row.getQuestionId();
		DatabaseType databaseType = DatabaseType.of(connection);
		
		SqlBuilder builder = new SqlBuilder(decode(15953, 7637) + QuestionField.DRAFT.getTableName() + decode(15999, -1093))
			.add(getColumnValue(QuestionField.DRAFT, row, databaseType))
			.where(decode(15976, -5507), itemId)
			.label(decode(15989, -29294));
		
		builder.execute(connection);
	}
	
	private void insertTypeOne(ProfileRowBinder row) {
		DatabaseType databaseType = DatabaseType.of(connection);
		
		SqlBuilder builder = new SqlBuilder(decode(15953, 7637) + QuestionField.TYPE_ONE_COLUMN_2.getTableName() + decode(15999, -1093))
			.add(getColumnValue(QuestionField.TYPE_ONE_COLUMN_1, row, databaseType))
			.append((CharSequence) "")	
			.add(getColumnValue(QuestionField.TYPE_ONE_COLUMN_2, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_ONE_COLUMN_3, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_ONE_COLUMN_4, row, databaseType))
			.where(decode(15976, -5507), row.getQuestionId())
			.label(decode(15991, 27188));
		
		builder.execute(connection);
		
		insertDraftRecord(row);
	}
	
	private void insertTypeThree(ProfileRowBinder row) {
		DatabaseType databaseType = DatabaseType.of(connection);
		
		SqlBuilder builder = new SqlBuilder(decode(15953, 7637) + QuestionField.TYPE_THREE_COLUMN_2.getTableName() + decode(15999, -1093))
			.add(getColumnValue(QuestionField.TYPE_THREE_COLUMN_1, row, databaseType))
			.append((CharSequence) "")	
			.add(getColumnValue(QuestionField.TYPE_THREE_COLUMN_2, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_THREE_COLUMN_3, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_THREE_COLUMN_4, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_THREE_COLUMN_5, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_THREE_COLUMN_7, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_THREE_COLUMN_9, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_THREE_COLUMN_11, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_THREE_COLUMN_13, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_THREE_COLUMN_15, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_THREE_COLUMN_17, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_THREE_COLUMN_19, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_THREE_COLUMN_21, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_THREE_COLUMN_23, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_THREE_COLUMN_6, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_THREE_COLUMN_8, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_THREE_COLUMN_10, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_THREE_COLUMN_12, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_THREE_COLUMN_14, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_THREE_COLUMN_16, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_THREE_COLUMN_18, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_THREE_COLUMN_20, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_THREE_COLUMN_22, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_THREE_COLUMN_24, row, databaseType))
			.where(decode(15976, -5507), row.getQuestionId())
			.label(decode(15973, 1372));
		
		builder.execute(connection);
	}
	
	private void insertTypeSeven(ProfileRowBinder row) {
		DatabaseType databaseType = DatabaseType.of(connection);
		
		SqlBuilder builder = new SqlBuilder(decode(15953, 7637) + QuestionField.TYPE_SEVEN_COLUMN_2.getTableName() + decode(15999, -1093))
			.add(getColumnValue(QuestionField.TYPE_SEVEN_COLUMN_1, row, databaseType))
			.append((CharSequence) "")	
			.add(getColumnValue(QuestionField.TYPE_SEVEN_COLUMN_2, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_SEVEN_COLUMN_3, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_SEVEN_COLUMN_4, row, databaseType))
			.where(decode(15976, -5507), row.getQuestionId())
			.label(decode(15968, -3481));
		
		builder.execute(connection);
		
		insertDraftRecord(row);
	}
	
	private void insertTypeFive(ProfileRowBinder row) {
		DatabaseType databaseType = DatabaseType.of(connection);
		
		SqlBuilder builder = new SqlBuilder(decode(15953, 7637) + QuestionField.TYPE_FIVE_COLUMN_2.getTableName() + decode(15999, -1093))
			.add(getColumnValue(QuestionField.TYPE_FIVE_COLUMN_1, row, databaseType))
			.append((CharSequence) "")	
			.add(getColumnValue(QuestionField.TYPE_FIVE_COLUMN_2, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_FIVE_COLUMN_3, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_FIVE_COLUMN_4, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_FIVE_COLUMN_5, row, databaseType))
			.where(decode(15976, -5507), row.getQuestionId())
			.label(decode(15972, -16586));
		
		builder.execute(connection);
		
		insertDraftRecord(row);
	}
	
	private void insertTypeSix(ProfileRowBinder row) {
		DatabaseType databaseType = DatabaseType.of(connection);
		
		SqlBuilder builder = new SqlBuilder(decode(15953, 7637) + QuestionField.TYPE_SIX_COLUMN_2.getTableName() + decode(15999, -1093))
			.add(getColumnValue(QuestionField.TYPE_SIX_COLUMN_1, row, databaseType))
			.append((CharSequence) "")	
			.add(getColumnValue(QuestionField.TYPE_SIX_COLUMN_2, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_SIX_COLUMN_3, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_SIX_COLUMN_4, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_SIX_COLUMN_5, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_SIX_COLUMN_6, row, databaseType))
			.where(decode(15976, -5507), row.getQuestionId())
			.label(decode(15971, 13802));
		
		builder.execute(connection);
	}
	
	private void insertTypeEight(ProfileRowBinder row) {
		DatabaseType databaseType = DatabaseType.of(connection);
		
		SqlBuilder builder = new SqlBuilder(decode(15953, 7637) + QuestionField.TYPE_EIGHT_COLUMN_2.getTableName() + decode(15999, -1093))
			.add(getColumnValue(QuestionField.TYPE_EIGHT_COLUMN_1, row, databaseType))
			.append((CharSequence) "")	
			.add(getColumnValue(QuestionField.TYPE_EIGHT_COLUMN_2, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_EIGHT_COLUMN_3, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_EIGHT_COLUMN_4, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_EIGHT_COLUMN_5, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_EIGHT_COLUMN_6, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_EIGHT_COLUMN_7, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_EIGHT_COLUMN_8, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_EIGHT_COLUMN_9, row, databaseType))
			.where(decode(15976, -5507), row.getQuestionId())
			.label(decode(15977, 19690));
		
		builder.execute(connection);
		
		SqlBuilder sb = new SqlBuilder(decode(15953, 7637) + QuestionField.TYPE_EIGHT_COLUMN_10.getTableName() + decode(15999, -1093))
			.add(getColumnValue(QuestionField.TYPE_EIGHT_COLUMN_10, row, databaseType))
			.where(decode(15976, -5507), row.getQuestionId())
			.label(decode(15986, -4636));
		
		sb.execute(connection);
	}
	
	private void insertTypeTwo(ProfileRowBinder row) {
		DatabaseType databaseType = DatabaseType.of(connection);
		
		SqlBuilder builder = new SqlBuilder(decode(15953, 7637) + QuestionField.TYPE_TWO_COLUMN_2.getTableName() + decode(15999, -1093))
			.add(getColumnValue(QuestionField.TYPE_TWO_COLUMN_1, row, databaseType))
			.append((CharSequence) "")	
			.add(getColumnValue(QuestionField.TYPE_TWO_COLUMN_2, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_TWO_COLUMN_3, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_TWO_COLUMN_4, row, databaseType))
			.where(decode(15976, -5507), row.getQuestionId())
			.label(decode(15981, -10997));
		
		builder.execute(connection);
	}
	
	private void insertTypeFour(ProfileRowBinder row) {
		DatabaseType databaseType = DatabaseType.of(connection);
		
		SqlBuilder builder = new SqlBuilder(decode(15953, 7637) + QuestionField.TYPE_FOUR_COLUMN_2.getTableName() + decode(15999, -1093))
			.add(getColumnValue(QuestionField.TYPE_FOUR_COLUMN_1, row, databaseType))
			.append((CharSequence) "")	
			.add(getColumnValue(QuestionField.TYPE_FOUR_COLUMN_2, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_FOUR_COLUMN_3, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_FOUR_COLUMN_4, row, databaseType))
			.where(decode(15976, -5507), row.getQuestionId())
			.label(decode(15954, 28719));
		
		builder.execute(connection);
	}
	
	private void insertTypeEleven(ProfileRowBinder row) {
		DatabaseType databaseType = DatabaseType.of(connection);
		
		SqlBuilder builder = new SqlBuilder(decode(15953, 7637) + QuestionField.TYPE_ELEVEN_COLUMN_2.getTableName() + decode(15999, -1093))
			.add(getColumnValue(QuestionField.TYPE_ELEVEN_COLUMN_1, row, databaseType))
			.append((CharSequence) "")	
			.add(getColumnValue(QuestionField.TYPE_ELEVEN_COLUMN_2, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_ELEVEN_COLUMN_3, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_ELEVEN_COLUMN_4, row, databaseType))
			.where(decode(15976, -5507), row.getQuestionId())
			.label(decode(15955, -12562));
		
		builder.execute(connection);
	}
	
	private void insertTypeTen(ProfileRowBinder row) {
		DatabaseType databaseType = DatabaseType.of(connection);
		
		SqlBuilder builder = new SqlBuilder(decode(15953, 7637) + QuestionField.TYPE_TEN_COLUMN_2.getTableName() + decode(15999, -1093))
			.add(getColumnValue(QuestionField.TYPE_TEN_COLUMN_1, row, databaseType))
			.append((CharSequence) "")	
			.add(getColumnValue(QuestionField.TYPE_TEN_COLUMN_2, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_TEN_COLUMN_3, row, databaseType))
			.append((CharSequence) "")
			.add(getColumnValue(QuestionField.TYPE_TEN_COLUMN_4, row, databaseType))
			.where(decode(15976, -5507), row.getQuestionId())
			.label(decode(15987, -3264));
		
		builder.execute(connection);
	}
	
	public Table<Integer, String, Integer> computeDifference(List<Integer> difficulties,
															 String topic,
															 List<NullableParam> predicates) {
		Table<Integer, String, Integer> result = HashBasedTable.create();
		Table<Integer, String, Integer> all = buildSummaryTable(difficulties, topic, predicates);
		Table<Integer, String, Integer> unapproved = buildDetailTable(difficulties, topic, predicates);
		for (Cell<Integer, String, Integer> cell : all.cellSet()) {
			int difficulty = cell.getRowKey();
			String subject = cell.getColumnKey();
			int summary = cell.getValue();
			Integer detail = unapproved.get(difficulty, subject);
			if (detail == null) {
				detail = 0;
			}
			result.put(difficulty, subject, summary - detail);
		}
		return result;
	}
	
	private Table<Integer, String, Integer> buildSummaryTable(List<Integer> difficulties,
															  String topic,
															  List<NullableParam> predicates) {
		Table<Integer, String, Integer> histogram = HashBasedTable.create();
		StringBuilder sql = new StringBuilder()
			.append(decode(15984, -14706))
			.append(decode(15975, -20013))
			.append(decode(15970, 17815))
			.append(decode(15983, 30722))
			.append(decode(15952, 20909))
			.append(Validate.isEmpty(difficulties) ? "" : PluralFormatter.format(decode(15974, -29626), difficulties) + decode(15990, 14335))
			.append(Validate.isBlank(topic) ? "" : decode(15980, -1817) + topic + decode(15969, -16686))
			.append(decode(15993, 17781))
			.append(decode(15978, -4546))
			.append(decode(15979, -25992))
			.append(decode(15985, 12309));
		predicates.add(0, ParameterFactory.create(getType().getId()));
		predicates.add(new IntegerParameter(Integer.valueOf(QuestionFilter.Q_ACTIVE.getValue())));
		predicates.add(new IntegerParameter(Integer.valueOf(QuestionFilter.Q_APPROVED.getValue())));
		predicates.add(new TimestampParam(Clock.now()));
		QueryRunner.query(
			decode(15997, -9073), 
			connection,
			sql.toString(), 
			createCallback(histogram), 
			predicates);	
		return histogram;
	}
	
	private Table<Integer, String, Integer> buildDetailTable(List<Integer> difficulties,
															 String topic,
															 List<NullableParam> predicates) {
		Table<Integer, String, Integer> histogram = HashBasedTable.create();
		StringBuilder sql = new StringBuilder()
			.append(decode(15984, -14706))
			.append(decode(15975, -20013))
			.append(decode(15970, 17815))
			.append(decode(15983, 30722))
			.append(decode(15995, 11991))
			.append(decode(15952, 20909))
			.append(Validate.isEmpty(difficulties) ? "" : PluralFormatter.format(decode(15974, -29626), difficulties) + decode(15990, 14335))
			.append(Validate.isBlank(topic) ? "" : decode(15980, -1817) + topic + decode(15969, -16686))
			.append(decode(15993, 17781))
			.append(decode(15978, -4546))
			.append(decode(15979, -25992))
			.append(decode(15982, 434) + DatabaseType.of(connection).concat(decode(15959, -28486), decode(15998, 14030)) + "")
			.append(decode(15985, 12309));
		QueryRunner.query(
			decode(15992, -21579), 
			connection,
			sql.toString(), 
			createCallback(histogram), 
			predicates);
		return histogram;
	}
	
	private RowProcessor createCallback(Table<Integer, String, Integer> histogram) {
		return new StatsRowProcessor(this, histogram);
	}

	// Splits a blob of length-prefixed chunks and unmasks each chunk into the target array
	private static int unpack(String blob, int firstLength, int mask, String[] target, int index) {
		int length = firstLength;
		int position = -1;
		while (true) {
			position++;
			target[index++] = unmask(blob.substring(position, position + length), mask);
			position += length;
			if (position >= blob.length()) {
				return index;
			}
			length = blob.charAt(position);
		}
	}

	private static String unmask(String chunk, int mask) {
		char[] chars = chunk.toCharArray();
		int i = 0;
		do {
			chars[i] = (char) (chars[i] ^ (mask ^ chunkKey(i % 7)));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	private static int chunkKey(int slot) {
		switch (slot) {
			case 0:
				return 16;
			case 1:
				return 165;
			case 2:
				return 72;
			case 3:
				return 181;
			case 4:
				return 188;
			case 5:
				return 204;
			default:
				return 222;
		}
	}

	// Decodes the stored string for the given id once and caches the result
	private static String decode(int id, int seed) {
		int index = (id ^ 0x3e73) & 0xffff;
		if (decodedStrings[index] == null) {
			char[] chars = encodedStrings[index].toCharArray();
			int shift = substitute(chars[0] & 0xff);
			int evenKey = (seed & 0xff) - shift;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((seed & 0xffff) >>> 8) - shift;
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
			decodedStrings[index] = new String(chars).intern();
		}
		return decodedStrings[index];
	}

	private static int substitute(int value) {
		switch (value) {
			case 0: return 23;
			case 1: return 244;
			case 2: return 213;
			case 3: return 110;
			case 4: return 9;
			case 5: return 97;
			case 6: return 225;
			case 7: return 68;
			case 8: return 209;
			case 9: return 102;
			case 10: return 73;
			case 11: return 220;
			case 12: return 211;
			case 13: return 22;
			case 14: return 58;
			case 15: return 234;
			case 16: return 25;
			case 17: return 8;
			case 18: return 32;
			case 19: return 237;
			case 20: return 240;
			case 21: return 5;
			case 22: return 176;
			case 23: return 33;
			case 24: return 38;
			case 25: return 212;
			case 26: return 69;
			case 27: return 216;
			case 28: return 31;
			case 29: return 230;
			case 30: return 100;
			case 31: return 52;
			case 32: return 20;
			case 33: return 167;
			case 34: return 65;
			case 35: return 199;
			case 36: return 159;
			case 37: return 158;
			case 38: return 2;
			case 39: return 165;
			case 40: return 138;
			case 41: return 221;
			case 42: return 43;
			case 43: return 14;
			case 44: return 246;
			case 45: return 121;
			case 46: return 164;
			case 47: return 223;
			case 48: return 222;
			case 49: return 135;
			case 50: return 28;
			case 51: return 228;
			case 52: return 137;
			case 53: return 202;
			case 54: return 161;
			case 55: return 191;
			case 56: return 112;
			case 57: return 62;
			case 58: return 7;
			case 59: return 87;
			case 60: return 184;
			case 61: return 56;
			case 62: return 24;
			case 63: return 248;
			case 64: return 245;
			case 65: return 92;
			case 66: return 157;
			case 67: return 154;
			case 68: return 238;
			case 69: return 236;
			case 70: return 145;
			case 71: return 11;
			case 72: return 242;
			case 73: return 48;
			case 74: return 50;
			case 75: return 35;
			case 76: return 79;
			case 77: return 114;
			case 78: return 122;
			case 79: return 156;
			case 80: return 200;
			case 81: return 186;
			case 82: return 45;
			case 83: return 108;
			case 84: return 78;
			case 85: return 249;
			case 86: return 134;
			case 87: return 171;
			case 88: return 172;
			case 89: return 127;
			case 90: return 1;
			case 91: return 243;
			case 92: return 83;
			case 93: return 91;
			case 94: return 49;
			case 95: return 104;
			case 96: return 41;
			case 97: return 54;
			case 98: return 95;
			case 99: return 206;
			case 100: return 124;
			case 101: return 197;
			case 102: return 140;
			case 103: return 229;
			case 104: return 188;
			case 105: return 203;
			case 106: return 226;
			case 107: return 170;
			case 108: return 155;
			case 109: return 241;
			case 110: return 21;
			case 111: return 105;
			case 112: return 126;
			case 113: return 123;
			case 114: return 119;
			case 115: return 13;
			case 116: return 0;
			case 117: return 19;
			case 118: return 39;
			case 119: return 219;
			case 120: return 64;
			case 121: return 207;
			case 122: return 250;
			case 123: return 128;
			case 124: return 125;
			case 125: return 210;
			case 126: return 120;
			case 127: return 147;
			case 128: return 187;
			case 129: return 72;
			case 130: return 136;
			case 131: return 84;
			case 132: return 96;
			case 133: return 247;
			case 134: return 189;
			case 135: return 144;
			case 136: return 162;
			case 137: return 204;
			case 138: return 163;
			case 139: return 44;
			case 140: return 179;
			case 141: return 63;
			case 142: return 115;
			case 143: return 106;
			case 144: return 51;
			case 145: return 252;
			case 146: return 239;
			case 147: return 103;
			case 148: return 86;
			case 149: return 30;
			case 150: return 130;
			case 151: return 75;
			case 152: return 168;
			case 153: return 74;
			case 154: return 42;
			case 155: return 148;
			case 156: return 26;
			case 157: return 53;
			case 158: return 16;
			case 159: return 131;
			case 160: return 71;
			case 161: return 177;
			case 162: return 77;
			case 163: return 198;
			case 164: return 143;
			case 165: return 227;
			case 166: return 178;
			case 167: return 181;
			case 168: return 224;
			case 169: return 160;
			case 170: return 57;
			case 171: return 133;
			case 172: return 113;
			case 173: return 232;
			case 174: return 93;
			case 175: return 151;
			case 176: return 190;
			case 177: return 116;
			case 178: return 89;
			case 179: return 205;
			case 180: return 173;
			case 181: return 90;
			case 182: return 117;
			case 183: return 47;
			case 184: return 194;
			case 185: return 183;
			case 186: return 201;
			case 187: return 80;
			case 188: return 251;
			case 189: return 217;
			case 190: return 29;
			case 191: return 70;
			case 192: return 166;
			case 193: return 208;
			case 194: return 37;
			case 195: return 195;
			case 196: return 59;
			case 197: return 55;
			case 198: return 98;
			case 199: return 18;
			case 200: return 111;
			case 201: return 218;
			case 202: return 101;
			case 203: return 182;
			case 204: return 60;
			case 205: return 129;
			case 206: return 233;
			case 207: return 141;
			case 208: return 67;
			case 209: return 4;
			case 210: return 61;
			case 211: return 192;
			case 212: return 76;
			case 213: return 185;
			case 214: return 175;
			case 215: return 99;
			case 216: return 88;
			case 217: return 180;
			case 218: return 81;
			case 219: return 27;
			case 220: return 214;
			case 221: return 94;
			case 222: return 107;
			case 223: return 15;
			case 224: return 109;
			case 225: return 150;
			case 226: return 132;
			case 227: return 34;
			case 228: return 10;
			case 229: return 255;
			case 230: return 231;
			case 231: return 40;
			case 232: return 254;
			case 233: return 12;
			case 234: return 6;
			case 235: return 17;
			case 236: return 146;
			case 237: return 139;
			case 238: return 118;
			case 239: return 152;
			case 240: return 3;
			case 241: return 85;
			case 242: return 46;
			case 243: return 174;
			case 244: return 169;
			case 245: return 235;
			case 246: return 36;
			case 247: return 66;
			case 248: return 82;
			case 249: return 253;
			case 250: return 142;
			case 251: return 193;
			case 252: return 149;
			case 253: return 196;
			case 254: return 215;
			default: return 153;
		}
	}
	
	private static RowMapper<ProfileRowBinder> factory = createFactory();
}
