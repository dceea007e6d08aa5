/*
 * Recomputes per-week result rows from the database as a scheduled task, and on demand for a given
 * week. execute first clears data through WeekTableCleaner, then works out an ISO-style week
 * number and a Monday timestamp. It runs the stages only when a count query for that week and year
 * returns zero. runForWeek skips the clearing and the check: it runs two update statements for the
 * chosen week and year, then the same stages with a Sunday timestamp. processWeek passes one
 * connection and one cleaner through eleven stages, each pairing a summary query with a per-record
 * detail query, and every SQL string comes from decode's lazily decoded static table.
 */
package com.lorlator.custom.tcc.weekly;

import com.lorlator.appl.user.UserStatus;
import com.lorlator.clock.ColumnType;
import com.lorlator.clock.RowMapper;
import com.lorlator.core.ContextManager;
import com.lorlator.core.scheduler.task.SessionTokenProvider;
import com.lorlator.custom.tcc.dao.WeekResultWriter;
import com.lorlator.custom.tcc.dao.WeekTableCleaner;
import com.lorlator.custom.tcc.model.WeekRecord;
import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.schedule.TaskContext;
import com.lorlator.schedule.TaskProperty;
import com.lorlator.util.Validate;
import com.lorlator.util.log.AppLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;

/**
 * Declares no instance fields, so the three static arrays below are its only state and are shared
 * by every instance. Each connection request passes this task as the argument to getConnection.
 */
public class WeeklyStatsTask
extends SessionTokenProvider {
    /**
     * Table of 63 encoded entries indexed by slot, assigned once at the end of the static
     * initializer. decode copies an entry's chars before decoding, so the entries here are never
     * modified.
     */
    private static final String[] StringMap;
    /**
     * Stop flags: set to null by the static initializer and replaced only through setStopFlags.
     * Stage methods read it once on entry and test only whether it is null, never what it
     * contains.
     */
    private static int[] ArrayMap;
    /**
     * Cache parallel to StringMap with the same 63 slots. A null slot means that entry has not
     * been decoded yet; decode fills it with the interned plain string on first use and returns it
     * from then on.
     */
    private static final String[] StringMap2;

    /**
     * The purge runs before any date work, so the cleanup happens on every run, even when the week
     * guard returns early or the count query finds existing data. Connection failures inside the
     * try are rethrown through wrapException.
     */
    @Override
    public void execute(TaskContext taskContext, TaskProperty taskProperty) throws Exception {
        ContextManager contextManager = taskContext.getContextManager();
        // The calendar from the context's factory is the only date source on this path, and it is
        // changed in place by the steps below. Its starting instant decides which week is
        // processed.
        Calendar calendar = contextManager.getCalendarFactory().get();
        this.purgeWeekData(taskContext);
        // Monday as first day and at least four days in week one give ISO-style numbering, where
        // week 1 is the first week holding four or more days of the new year. Both settings must
        // come before WEEK_OF_YEAR is read, or the week number would follow the calendar's
        // defaults.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(4);
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        // Steps back week % 4 weeks so the date falls in a week whose number is a multiple of
        // four. For example, week 10 moves back two weeks to week 8, week 7 moves back three to
        // week 4, and week 12 stays. The variable week keeps the unshifted number, and that number
        // goes to the count query and the stages.
        calendar.add(Calendar.WEEK_OF_YEAR, -(week % 4));
        // Moves to the Monday of the shifted week, the first day under the settings above. The
        // time of day is left as the calendar had it, so the timestamp is not midnight unless the
        // factory supplied midnight.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Read after the shift, from the calendar-year field rather than a week-based year, so it
        // is the year of the shifted Monday.
        int year = calendar.get(Calendar.YEAR);
        // Weeks 1 to 3 and week 53 are skipped, but the purge above has already run by then. For
        // weeks 4 to 52, the shift lands on a week between 4 and 52.
        if (week < 4 || week > 52) {
            return;
        }
        // The timestamp marks the shifted Monday, while week still holds the unshifted number.
        // Every stage binds this value as its first parameter.
        Timestamp timestamp = new Timestamp(calendar.getTime().getTime());
        contextManager = taskContext.getContextManager();
        // This connection serves only the count query. It is released before processWeek, which
        // takes its own.
        Connection connection = contextManager.getConnectionManager().getConnection(this);
        try {
            // The query key and the SQL are separate table entries. decode returns the cached
            // strings after its first call for each slot.
            String queryKey = WeeklyStatsTask.decode(-17962, -7032);
            String sql = WeeklyStatsTask.decode(-17932, -32159);
            // Binds week then year and reads a single long. A non-zero result means the week/year
            // pair is taken as already done and nothing is written on this run.
            long existing = QueryRunner.queryForLong(queryKey, connection, sql, ColumnType.LONG, new IntParam(week), new IntParam(year)).longValue();
            // Released before the branch, so processWeek never holds a second connection alongside
            // this one.
            contextManager.getConnectionManager().releaseConnection(connection);
            // Only a zero count leads into processWeek. Every other value returns without changes
            // beyond the purge.
            if (existing == 0L) {
                this.processWeek(taskContext, timestamp, week, year);
                return;
            }
            return;
        }
        catch (Exception exception) {
            // wrapException hands back the same object, so callers receive the original exception
            // unchanged.
            throw WeeklyStatsTask.wrapException(exception);
        }
    }

    /**
     * Runs the four cleaner steps in this fixed order on one connection. If one throws, the later
     * steps are skipped and the finally still releases the connection. It takes no week or year,
     * so what gets cleared is decided entirely inside WeekTableCleaner.
     */
    private void purgeWeekData(TaskContext taskContext) throws SQLException {
        ContextManager contextManager = taskContext.getContextManager();
        Connection connection = contextManager.getConnectionManager().getConnection(this);
        WeekTableCleaner cleaner = new WeekTableCleaner(connection);
        try {
            cleaner.cleanRecords();
            cleaner.cleanSummaries();
            cleaner.cleanDetails();
            cleaner.cleanTotals();
        }
        finally {
            contextManager.getConnectionManager().releaseConnection(connection);
        }
    }

    /**
     * Runs two update statements, each bound to week then year, on one connection, before
     * runForWeek recomputes that week. A failure in the first skips the second, and the connection
     * is released either way.
     */
    private void replaceWeekEntries(TaskContext taskContext, int week, int year) throws SQLException {
        ContextManager contextManager = taskContext.getContextManager();
        Connection connection = contextManager.getConnectionManager().getConnection(this);
        try {
            // The query key for both updates comes from the same slot, while the two SQL entries
            // differ.
            String queryKey = WeeklyStatsTask.decode(-17936, -16881);
            String sql = WeeklyStatsTask.decode(-17952, 16635);
            QueryRunner.executeUpdate(queryKey, connection, sql, new IntParam(week), new IntParam(year));
            // Same id and key as the first key lookup, so decode returns the identical cached
            // string.
            String secondQueryKey = WeeklyStatsTask.decode(-17936, -16881);
            String secondSql = WeeklyStatsTask.decode(-17955, -14711);
            QueryRunner.executeUpdate(secondQueryKey, connection, secondSql, new IntParam(week), new IntParam(year));
        }
        finally {
            contextManager.getConnectionManager().releaseConnection(connection);
        }
    }

    /**
     * Public entry for recomputing a chosen week and year. Unlike execute, it has no purge, no
     * week-range guard and no count check, so it also accepts weeks 1 to 3 and 53. It builds its
     * own TaskContext from the given manager with the default logger and null as the third
     * argument.
     */
    public void runForWeek(ContextManager contextManager, int week, int year) throws SQLException {
        TaskContext taskContext = new TaskContext(contextManager, AppLogger.getDefault(), null);
        Calendar calendar = contextManager.getCalendarFactory().get();
        // Same week rules as execute, set before the fields below so week 1 resolves the same way
        // on both paths.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(4);
        // Targets the Sunday of the given week with no multiple-of-four shift, while execute uses
        // the Monday of a shifted week. With Monday as first day, Sunday is the week's last day,
        // so week 10 resolves to six days after week 10's Monday.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        calendar.set(Calendar.WEEK_OF_YEAR, week);
        // Calendar fields are resolved only when getTime is called, so day, week and year are
        // combined at that point. The time of day stays as the factory supplied it.
        calendar.set(Calendar.YEAR, year);
        // The two updates run and release their connection before processWeek takes another one.
        // If the updates throw, no stage runs.
        this.replaceWeekEntries(taskContext, week, year);
        Timestamp timestamp = new Timestamp(calendar.getTime().getTime());
        // Passes the caller's week and year unchanged to the stages and their row mappers.
        this.processWeek(taskContext, timestamp, week, year);
    }

    /**
     * Stage order is fixed: five week-mapper stages at levels 1 to 5, then three month-mapper
     * stages at levels 3 to 5, then three year-mapper stages at levels 3 to 5. An exception in any
     * stage skips the rest, and the finally still releases the shared connection.
     */
    private void processWeek(TaskContext taskContext, Timestamp timestamp, int week, int year) throws SQLException {
        ContextManager contextManager = taskContext.getContextManager();
        Connection connection = contextManager.getConnectionManager().getConnection(this);
        try {
            // The cleaner is bound to the same connection as the stage queries. Its
            // clearGroupDetails calls therefore run on that connection, between each stage's
            // summary read and its detail writes.
            WeekTableCleaner cleaner = new WeekTableCleaner(connection);
            this.syncRowsStage1(timestamp, week, year, contextManager, connection, cleaner);
            this.syncRowsStage2(timestamp, week, year, contextManager, connection, cleaner);
            this.syncRowsStage3(timestamp, week, year, contextManager, connection, cleaner);
            this.syncRowsStage4(timestamp, week, year, contextManager, connection, cleaner);
            this.syncRowsStage5(timestamp, week, year, contextManager, connection, cleaner);
            this.syncRowsStage6(timestamp, week, year, contextManager, connection, cleaner);
            this.syncRowsStage7(timestamp, week, year, contextManager, connection, cleaner);
            this.syncRowsStage8(timestamp, week, year, contextManager, connection, cleaner);
            this.syncRowsStage9(timestamp, week, year, contextManager, connection, cleaner);
            this.syncRowsStage10(timestamp, week, year, contextManager, connection, cleaner);
            this.syncRowsStage11(timestamp, week, year, contextManager, connection, cleaner);
        }
        finally {
            contextManager.getConnectionManager().releaseConnection(connection);
        }
    }

    /**
     * Week stage at level 5, the finest week level. Its summary SQL comes from buildStage9Sql, and
     * the detail SQL from buildStage10Sql is bound to the timestamp and six record fields, region
     * through type. The same loop shape is repeated by the other ten stages.
     */
    private void syncRowsStage5(Timestamp timestamp, int week, int year, ContextManager contextManager, Connection connection, WeekTableCleaner weekTableCleaner) throws SQLException {
        // Read once on entry, so a setStopFlags call made while this stage runs does not affect
        // it.
        int[] stopFlags = WeeklyStatsTask.getStopFlags();
        String sql = this.buildStage9Sql();
        // The week mapper at level 5 turns each summary row into a WeekRecord. Week and year come
        // from the method arguments, not from the timestamp.
        RowMapper<WeekRecord> rowMapper = this.newWeekRowQuery(week, year, contextManager, 5);
        String queryKey = WeeklyStatsTask.decode(-17973, -7201);
        // The summary query takes one parameter, the timestamp. The raw list is cast to WeekRecord
        // in the loop, so the mapper must produce WeekRecord instances.
        List list = QueryRunner.queryForList(queryKey, connection, sql, rowMapper, new TimestampParam(timestamp));
        // One writer per stage, created on the stage's connection and used for every record's
        // rows.
        WeekResultWriter weekResultWriter = new WeekResultWriter(connection);
        for (WeekRecord weekRecord : (List<WeekRecord>) list) {
            // Called for each record before its detail query, on the shared connection, whether or
            // not the detail query then returns rows.
            weekTableCleaner.clearGroupDetails(weekRecord);
            // The detail SQL is rebuilt and a new statement prepared for every record. The
            // statement is closed in the outer finally before the next record starts.
            String detailSql = this.buildStage10Sql();
            PreparedStatement statement = connection.prepareStatement(detailSql);
            // The label lets the two breaks below leave the whole try. The inner finally closes
            // the result set, the outer one closes the statement, and control moves on to the
            // stop-flag check after the try.
            statementBlock:
            try {
                // Binding order must match the placeholders from buildStage10Sql: timestamp first,
                // then region, branch, group, code, subCode and type. Adding a field here means
                // adding a placeholder there at the same position.
                statement.setTimestamp(1, timestamp);
                statement.setString(2, weekRecord.getRegion());
                statement.setString(3, weekRecord.getBranch());
                statement.setString(4, weekRecord.getGroup());
                statement.setString(5, weekRecord.getCode());
                statement.setString(6, weekRecord.getSubCode());
                statement.setString(7, weekRecord.getType());
                ResultSet resultSet = statement.executeQuery();
                try {
                    if (resultSet == null) break statementBlock;
                    // A do-while, so the first row is handled whether or not stop flags are set.
                    // With flags null it keeps calling next until next returns false; with flags
                    // set it stops after one row.
                    do {
                        if (!resultSet.next()) break statementBlock;
                        // Every detail row is written under the summary record's label, whatever
                        // the row holds. The row's first two columns are passed as strings.
                        String label = weekRecord.getLabel();
                        String firstColumn = resultSet.getString(1);
                        String secondColumn = resultSet.getString(2);
                        // The third column is reduced to a flag: true when Validate.isNull returns
                        // false for it. Its text is not passed on.
                        boolean thirdColumnSet = !Validate.isNull(resultSet.getString(3));
                        weekResultWriter.write(label, firstColumn, secondColumn, thirdColumnSet);
                    } while (stopFlags == null);
                } finally {
                    resultSet.close();
                }
            }
            finally {
                statement.close();
            }
            // With stop flags null, moves on to the next record. Otherwise the loop ends after the
            // first record, so the stage writes at most one detail row in total.
            if (stopFlags == null) continue;
            break;
        }
    }

    /**
     * The three mapper factories pass the same arguments: this task, the level, the context
     * manager, week and year. Week stages use this one with levels 1 to 5.
     */
    private RowMapper<WeekRecord> newWeekRowQuery(int week, int year, ContextManager contextManager, int level) {
        return new WeekRowMapper(this, level, contextManager, week, year);
    }

    /**
     * Used by stages 6 to 8 with levels 3, 4 and 5. It still receives the week number along with
     * the year.
     */
    private RowMapper<WeekRecord> newMonthRowQuery(int week, int year, ContextManager contextManager, int level) {
        return new MonthRowMapper(this, level, contextManager, week, year);
    }

    /**
     * Used by stages 9 to 11 with levels 3, 4 and 5, again given both week and year.
     */
    private RowMapper<WeekRecord> newYearRowQuery(int week, int year, ContextManager contextManager, int level) {
        return new YearRowMapper(this, level, contextManager, week, year);
    }

    /**
     * Week stage at level 4, using buildStage7Sql for the summary and buildStage8Sql for the
     * detail. The loop is the same as in syncRowsStage5, but the detail binding stops at subCode.
     */
    private void syncRowsStage4(Timestamp timestamp, int week, int year, ContextManager contextManager, Connection connection, WeekTableCleaner weekTableCleaner) throws SQLException {
        int[] stopFlags = WeeklyStatsTask.getStopFlags();
        String sql = this.buildStage7Sql();
        RowMapper<WeekRecord> rowMapper = this.newWeekRowQuery(week, year, contextManager, 4);
        String queryKey = WeeklyStatsTask.decode(-17925, 19920);
        List list = QueryRunner.queryForList(queryKey, connection, sql, rowMapper, new TimestampParam(timestamp));
        WeekResultWriter weekResultWriter = new WeekResultWriter(connection);
        for (WeekRecord weekRecord : (List<WeekRecord>) list) {
            // Clears the record's group details on the shared connection before its detail query.
            // With stop flags set, only the first record reaches this call.
            weekTableCleaner.clearGroupDetails(weekRecord);
            String detailSql = this.buildStage8Sql();
            PreparedStatement statement = connection.prepareStatement(detailSql);
            statementBlock:
            try {
                // buildStage8Sql must accept, in order, the timestamp, region, branch, group, code
                // and subCode, which is six parameters.
                statement.setTimestamp(1, timestamp);
                statement.setString(2, weekRecord.getRegion());
                statement.setString(3, weekRecord.getBranch());
                statement.setString(4, weekRecord.getGroup());
                statement.setString(5, weekRecord.getCode());
                statement.setString(6, weekRecord.getSubCode());
                ResultSet resultSet = statement.executeQuery();
                try {
                    // Leaving through the label closes both the result set and the statement
                    // before the stop-flag check.
                    if (resultSet == null) break statementBlock;
                    do {
                        if (!resultSet.next()) break statementBlock;
                        String label = weekRecord.getLabel();
                        String firstColumn = resultSet.getString(1);
                        String secondColumn = resultSet.getString(2);
                        boolean thirdColumnSet = !Validate.isNull(resultSet.getString(3));
                        // Each row becomes one write under this record's label, with the third
                        // column reduced to a non-null flag.
                        weekResultWriter.write(label, firstColumn, secondColumn, thirdColumnSet);
                    } while (stopFlags == null);
                } finally {
                    resultSet.close();
                }
            }
            finally {
                statement.close();
            }
            // With flags set, the loop stops after the first record, even if the list holds more.
            if (stopFlags == null) continue;
            break;
        }
    }

    /**
     * Week stage at level 3, using buildStage5Sql for the summary and buildStage6Sql for the
     * detail. The detail query binds the timestamp and four record fields, region through code.
     */
    private void syncRowsStage3(Timestamp timestamp, int week, int year, ContextManager contextManager, Connection connection, WeekTableCleaner weekTableCleaner) throws SQLException {
        int[] stopFlags = WeeklyStatsTask.getStopFlags();
        String sql = this.buildStage5Sql();
        RowMapper<WeekRecord> rowMapper = this.newWeekRowQuery(week, year, contextManager, 3);
        String queryKey = WeeklyStatsTask.decode(-17983, 29665);
        List list = QueryRunner.queryForList(queryKey, connection, sql, rowMapper, new TimestampParam(timestamp));
        WeekResultWriter weekResultWriter = new WeekResultWriter(connection);
        for (WeekRecord weekRecord : (List<WeekRecord>) list) {
            // Runs for each listed record before its detail query, whether or not that query
            // returns rows.
            weekTableCleaner.clearGroupDetails(weekRecord);
            String detailSql = this.buildStage6Sql();
            PreparedStatement statement = connection.prepareStatement(detailSql);
            statementBlock:
            try {
                // Binding order for buildStage6Sql: timestamp, then region, branch, group and
                // code, which is five parameters.
                statement.setTimestamp(1, timestamp);
                statement.setString(2, weekRecord.getRegion());
                statement.setString(3, weekRecord.getBranch());
                statement.setString(4, weekRecord.getGroup());
                statement.setString(5, weekRecord.getCode());
                ResultSet resultSet = statement.executeQuery();
                try {
                    if (resultSet == null) break statementBlock;
                    do {
                        if (!resultSet.next()) break statementBlock;
                        String label = weekRecord.getLabel();
                        String firstColumn = resultSet.getString(1);
                        String secondColumn = resultSet.getString(2);
                        boolean thirdColumnSet = !Validate.isNull(resultSet.getString(3));
                        // One write per detail row. The record label is reused for every row of
                        // the record.
                        weekResultWriter.write(label, firstColumn, secondColumn, thirdColumnSet);
                    } while (stopFlags == null);
                } finally {
                    resultSet.close();
                }
            }
            finally {
                statement.close();
            }
            // The flags were read once on entry, so this check gives the same answer for every
            // record in the stage.
            if (stopFlags == null) continue;
            break;
        }
    }

    /**
     * Week stage at level 2, using buildStage3Sql for the summary and buildStage4Sql for the
     * detail. The detail query binds the timestamp, region, branch and group.
     */
    private void syncRowsStage2(Timestamp timestamp, int week, int year, ContextManager contextManager, Connection connection, WeekTableCleaner weekTableCleaner) throws SQLException {
        int[] stopFlags = WeeklyStatsTask.getStopFlags();
        String sql = this.buildStage3Sql();
        RowMapper<WeekRecord> rowMapper = this.newWeekRowQuery(week, year, contextManager, 2);
        String queryKey = WeeklyStatsTask.decode(-17922, -14765);
        List list = QueryRunner.queryForList(queryKey, connection, sql, rowMapper, new TimestampParam(timestamp));
        WeekResultWriter weekResultWriter = new WeekResultWriter(connection);
        for (WeekRecord weekRecord : (List<WeekRecord>) list) {
            // The shared cleaner clears each record's group details on the stage connection before
            // its rows are written.
            weekTableCleaner.clearGroupDetails(weekRecord);
            String detailSql = this.buildStage4Sql();
            PreparedStatement statement = connection.prepareStatement(detailSql);
            statementBlock:
            try {
                // buildStage4Sql must take four parameters in this order: timestamp, region,
                // branch, group.
                statement.setTimestamp(1, timestamp);
                statement.setString(2, weekRecord.getRegion());
                statement.setString(3, weekRecord.getBranch());
                statement.setString(4, weekRecord.getGroup());
                ResultSet resultSet = statement.executeQuery();
                try {
                    if (resultSet == null) break statementBlock;
                    do {
                        if (!resultSet.next()) break statementBlock;
                        String label = weekRecord.getLabel();
                        String firstColumn = resultSet.getString(1);
                        String secondColumn = resultSet.getString(2);
                        boolean thirdColumnSet = !Validate.isNull(resultSet.getString(3));
                        // The first two columns go to the writer as strings, and the third only as
                        // a flag from Validate.isNull.
                        weekResultWriter.write(label, firstColumn, secondColumn, thirdColumnSet);
                    } while (stopFlags == null);
                } finally {
                    resultSet.close();
                }
            }
            finally {
                statement.close();
            }
            // Null flags continue through every record; set flags end the stage after the first
            // one.
            if (stopFlags == null) continue;
            break;
        }
    }

    /**
     * Week stage at level 1, the first one processWeek runs. It uses buildStage1Sql for the
     * summary and buildStage2Sql for the detail, whose query binds only the timestamp, region and
     * branch.
     */
    private void syncRowsStage1(Timestamp timestamp, int week, int year, ContextManager contextManager, Connection connection, WeekTableCleaner weekTableCleaner) throws SQLException {
        int[] stopFlags = WeeklyStatsTask.getStopFlags();
        String sql = this.buildStage1Sql();
        // Level 1 is the coarsest week level, and the later week stages raise it one step at a
        // time up to 5.
        RowMapper<WeekRecord> rowMapper = this.newWeekRowQuery(week, year, contextManager, 1);
        String queryKey = WeeklyStatsTask.decode(-17970, -19896);
        List list = QueryRunner.queryForList(queryKey, connection, sql, rowMapper, new TimestampParam(timestamp));
        WeekResultWriter weekResultWriter = new WeekResultWriter(connection);
        for (WeekRecord weekRecord : (List<WeekRecord>) list) {
            // Runs for every record of this stage before its detail query, on the same connection
            // as the writer.
            weekTableCleaner.clearGroupDetails(weekRecord);
            String detailSql = this.buildStage2Sql();
            PreparedStatement statement = connection.prepareStatement(detailSql);
            statementBlock:
            try {
                // buildStage2Sql must take three parameters in this order: timestamp, region,
                // branch.
                statement.setTimestamp(1, timestamp);
                statement.setString(2, weekRecord.getRegion());
                statement.setString(3, weekRecord.getBranch());
                ResultSet resultSet = statement.executeQuery();
                try {
                    if (resultSet == null) break statementBlock;
                    do {
                        if (!resultSet.next()) break statementBlock;
                        String label = weekRecord.getLabel();
                        String firstColumn = resultSet.getString(1);
                        String secondColumn = resultSet.getString(2);
                        boolean thirdColumnSet = !Validate.isNull(resultSet.getString(3));
                        // Each detail row is written at once through the shared writer, so rows
                        // are not batched across records.
                        weekResultWriter.write(label, firstColumn, secondColumn, thirdColumnSet);
                    } while (stopFlags == null);
                } finally {
                    resultSet.close();
                }
            }
            finally {
                statement.close();
            }
            // Set flags stop the loop after the first record; null flags let it handle them all.
            if (stopFlags == null) continue;
            break;
        }
    }

    /**
     * Month stage at level 3, using buildStage11Sql for the summary and buildStage12Sql for the
     * detail. Unlike the week stages, the detail binding skips group and goes from branch straight
     * to code.
     */
    private void syncRowsStage6(Timestamp timestamp, int week, int year, ContextManager contextManager, Connection connection, WeekTableCleaner weekTableCleaner) throws SQLException {
        int[] stopFlags = WeeklyStatsTask.getStopFlags();
        String sql = this.buildStage11Sql();
        // First month-mapper stage. Month levels start at 3 rather than 1.
        RowMapper<WeekRecord> rowMapper = this.newMonthRowQuery(week, year, contextManager, 3);
        String queryKey = WeeklyStatsTask.decode(-17968, -663);
        List list = QueryRunner.queryForList(queryKey, connection, sql, rowMapper, new TimestampParam(timestamp));
        WeekResultWriter weekResultWriter = new WeekResultWriter(connection);
        for (WeekRecord weekRecord : (List<WeekRecord>) list) {
            weekTableCleaner.clearGroupDetails(weekRecord);
            String detailSql = this.buildStage12Sql();
            PreparedStatement statement = connection.prepareStatement(detailSql);
            statementBlock:
            try {
                // buildStage12Sql must take four parameters in this order: timestamp, region,
                // branch, code.
                statement.setTimestamp(1, timestamp);
                statement.setString(2, weekRecord.getRegion());
                statement.setString(3, weekRecord.getBranch());
                statement.setString(4, weekRecord.getCode());
                ResultSet resultSet = statement.executeQuery();
                try {
                    if (resultSet == null) break statementBlock;
                    do {
                        if (!resultSet.next()) break statementBlock;
                        String label = weekRecord.getLabel();
                        String firstColumn = resultSet.getString(1);
                        String secondColumn = resultSet.getString(2);
                        boolean thirdColumnSet = !Validate.isNull(resultSet.getString(3));
                        // Rows are written under the month record's label, through the same writer
                        // logic as the week stages.
                        weekResultWriter.write(label, firstColumn, secondColumn, thirdColumnSet);
                    } while (stopFlags == null);
                } finally {
                    resultSet.close();
                }
            }
            finally {
                statement.close();
            }
            // The same stop-flag rule as the other stages: with flags set, only the first record
            // is handled.
            if (stopFlags == null) continue;
            break;
        }
    }

    /**
     * Month stage at level 4, using buildStage13Sql for the summary and buildStage14Sql for the
     * detail. The summary SQL is built before the flags are read, and that order has no effect on
     * either.
     */
    private void syncRowsStage7(Timestamp timestamp, int week, int year, ContextManager contextManager, Connection connection, WeekTableCleaner weekTableCleaner) throws SQLException {
        String sql = this.buildStage13Sql();
        int[] stopFlags = WeeklyStatsTask.getStopFlags();
        RowMapper<WeekRecord> rowMapper = this.newMonthRowQuery(week, year, contextManager, 4);
        String queryKey = WeeklyStatsTask.decode(-17958, 6979);
        List list = QueryRunner.queryForList(queryKey, connection, sql, rowMapper, new TimestampParam(timestamp));
        WeekResultWriter weekResultWriter = new WeekResultWriter(connection);
        for (WeekRecord weekRecord : (List<WeekRecord>) list) {
            // Clears the record's group details before its detail query, on the stage connection.
            weekTableCleaner.clearGroupDetails(weekRecord);
            String detailSql = this.buildStage14Sql();
            PreparedStatement statement = connection.prepareStatement(detailSql);
            statementBlock:
            try {
                // buildStage14Sql must take five parameters in this order: timestamp, region,
                // branch, code, subCode.
                statement.setTimestamp(1, timestamp);
                statement.setString(2, weekRecord.getRegion());
                statement.setString(3, weekRecord.getBranch());
                statement.setString(4, weekRecord.getCode());
                statement.setString(5, weekRecord.getSubCode());
                ResultSet resultSet = statement.executeQuery();
                try {
                    if (resultSet == null) break statementBlock;
                    do {
                        if (!resultSet.next()) break statementBlock;
                        String label = weekRecord.getLabel();
                        String firstColumn = resultSet.getString(1);
                        String secondColumn = resultSet.getString(2);
                        boolean thirdColumnSet = !Validate.isNull(resultSet.getString(3));
                        // One write per detail row, with the third column passed only as a flag.
                        weekResultWriter.write(label, firstColumn, secondColumn, thirdColumnSet);
                    } while (stopFlags == null);
                } finally {
                    resultSet.close();
                }
            }
            finally {
                statement.close();
            }
            // With flags set, processing stops after the first record.
            if (stopFlags == null) continue;
            break;
        }
    }

    /**
     * Month stage at level 5, using buildStage15Sql for the summary and buildStage16Sql for the
     * detail. The detail query binds the timestamp and region, branch, code, subCode and type,
     * with no group.
     */
    private void syncRowsStage8(Timestamp timestamp, int week, int year, ContextManager contextManager, Connection connection, WeekTableCleaner weekTableCleaner) throws SQLException {
        int[] stopFlags = WeeklyStatsTask.getStopFlags();
        String sql = this.buildStage15Sql();
        RowMapper<WeekRecord> rowMapper = this.newMonthRowQuery(week, year, contextManager, 5);
        String queryKey = WeeklyStatsTask.decode(-17923, -16767);
        List list = QueryRunner.queryForList(queryKey, connection, sql, rowMapper, new TimestampParam(timestamp));
        WeekResultWriter weekResultWriter = new WeekResultWriter(connection);
        for (WeekRecord weekRecord : (List<WeekRecord>) list) {
            // Runs for each record before its detail query, even if that query returns no rows.
            weekTableCleaner.clearGroupDetails(weekRecord);
            String detailSql = this.buildStage16Sql();
            PreparedStatement statement = connection.prepareStatement(detailSql);
            statementBlock:
            try {
                // buildStage16Sql must take six parameters in this order: timestamp, region,
                // branch, code, subCode, type.
                statement.setTimestamp(1, timestamp);
                statement.setString(2, weekRecord.getRegion());
                statement.setString(3, weekRecord.getBranch());
                statement.setString(4, weekRecord.getCode());
                statement.setString(5, weekRecord.getSubCode());
                statement.setString(6, weekRecord.getType());
                ResultSet resultSet = statement.executeQuery();
                try {
                    if (resultSet == null) break statementBlock;
                    do {
                        if (!resultSet.next()) break statementBlock;
                        String label = weekRecord.getLabel();
                        String firstColumn = resultSet.getString(1);
                        String secondColumn = resultSet.getString(2);
                        boolean thirdColumnSet = !Validate.isNull(resultSet.getString(3));
                        // The writer receives the label, two string columns and the flag for the
                        // third column.
                        weekResultWriter.write(label, firstColumn, secondColumn, thirdColumnSet);
                    } while (stopFlags == null);
                } finally {
                    resultSet.close();
                }
            }
            finally {
                statement.close();
            }
            // Null flags continue to the next record; set flags end the stage.
            if (stopFlags == null) continue;
            break;
        }
    }

    /**
     * Year stage at level 3, using buildStage17Sql for the summary and buildStage18Sql for the
     * detail. The year stages bind neither branch nor group, only region and code fields.
     */
    private void syncRowsStage9(Timestamp timestamp, int week, int year, ContextManager contextManager, Connection connection, WeekTableCleaner weekTableCleaner) throws SQLException {
        String sql = this.buildStage17Sql();
        int[] stopFlags = WeeklyStatsTask.getStopFlags();
        // First year-mapper stage, again starting at level 3.
        RowMapper<WeekRecord> rowMapper = this.newYearRowQuery(week, year, contextManager, 3);
        String queryKey = WeeklyStatsTask.decode(-17928, 26547);
        List list = QueryRunner.queryForList(queryKey, connection, sql, rowMapper, new TimestampParam(timestamp));
        WeekResultWriter weekResultWriter = new WeekResultWriter(connection);
        for (WeekRecord weekRecord : (List<WeekRecord>) list) {
            // The shared cleaner clears the record's group details on the stage connection.
            weekTableCleaner.clearGroupDetails(weekRecord);
            String detailSql = this.buildStage18Sql();
            PreparedStatement statement = connection.prepareStatement(detailSql);
            statementBlock:
            try {
                // buildStage18Sql must take three parameters in this order: timestamp, region,
                // code.
                statement.setTimestamp(1, timestamp);
                statement.setString(2, weekRecord.getRegion());
                statement.setString(3, weekRecord.getCode());
                ResultSet resultSet = statement.executeQuery();
                try {
                    if (resultSet == null) break statementBlock;
                    do {
                        if (!resultSet.next()) break statementBlock;
                        String label = weekRecord.getLabel();
                        String firstColumn = resultSet.getString(1);
                        String secondColumn = resultSet.getString(2);
                        boolean thirdColumnSet = !Validate.isNull(resultSet.getString(3));
                        // Each detail row becomes one write under the year record's label.
                        weekResultWriter.write(label, firstColumn, secondColumn, thirdColumnSet);
                    } while (stopFlags == null);
                } finally {
                    resultSet.close();
                }
            }
            finally {
                statement.close();
            }
            // With flags set, only the first record is handled.
            if (stopFlags == null) continue;
            break;
        }
    }

    /**
     * Year stage at level 4, using buildStage19Sql for the summary and buildStage20Sql for the
     * detail. The flags are read after the mapper is built, which does not change the result.
     */
    private void syncRowsStage10(Timestamp timestamp, int week, int year, ContextManager contextManager, Connection connection, WeekTableCleaner weekTableCleaner) throws SQLException {
        String sql = this.buildStage19Sql();
        RowMapper<WeekRecord> rowMapper = this.newYearRowQuery(week, year, contextManager, 4);
        int[] stopFlags = WeeklyStatsTask.getStopFlags();
        String queryKey = WeeklyStatsTask.decode(-17965, 19186);
        List list = QueryRunner.queryForList(queryKey, connection, sql, rowMapper, new TimestampParam(timestamp));
        WeekResultWriter weekResultWriter = new WeekResultWriter(connection);
        for (WeekRecord weekRecord : (List<WeekRecord>) list) {
            // Runs for each listed record before its detail query.
            weekTableCleaner.clearGroupDetails(weekRecord);
            String detailSql = this.buildStage20Sql();
            PreparedStatement statement = connection.prepareStatement(detailSql);
            statementBlock:
            try {
                // buildStage20Sql must take four parameters in this order: timestamp, region,
                // code, subCode.
                statement.setTimestamp(1, timestamp);
                statement.setString(2, weekRecord.getRegion());
                statement.setString(3, weekRecord.getCode());
                statement.setString(4, weekRecord.getSubCode());
                ResultSet resultSet = statement.executeQuery();
                try {
                    if (resultSet == null) break statementBlock;
                    do {
                        if (!resultSet.next()) break statementBlock;
                        String label = weekRecord.getLabel();
                        String firstColumn = resultSet.getString(1);
                        String secondColumn = resultSet.getString(2);
                        boolean thirdColumnSet = !Validate.isNull(resultSet.getString(3));
                        // One write per row. The third column's text is dropped, and only whether
                        // it is set is kept.
                        weekResultWriter.write(label, firstColumn, secondColumn, thirdColumnSet);
                    } while (stopFlags == null);
                } finally {
                    resultSet.close();
                }
            }
            finally {
                statement.close();
            }
            // Null flags continue; set flags stop after the first record.
            if (stopFlags == null) continue;
            break;
        }
    }

    /**
     * Year stage at level 5 and the last stage in processWeek. It uses buildStage21Sql for the
     * summary and buildStage22Sql for the detail.
     */
    private void syncRowsStage11(Timestamp timestamp, int week, int year, ContextManager contextManager, Connection connection, WeekTableCleaner weekTableCleaner) throws SQLException {
        String sql = this.buildStage21Sql();
        RowMapper<WeekRecord> rowMapper = this.newYearRowQuery(week, year, contextManager, 5);
        int[] stopFlags = WeeklyStatsTask.getStopFlags();
        String queryKey = WeeklyStatsTask.decode(-17934, -3956);
        List list = QueryRunner.queryForList(queryKey, connection, sql, rowMapper, new TimestampParam(timestamp));
        WeekResultWriter weekResultWriter = new WeekResultWriter(connection);
        for (WeekRecord weekRecord : (List<WeekRecord>) list) {
            // The last group-details clearing of the run happens here, one call per record.
            weekTableCleaner.clearGroupDetails(weekRecord);
            String detailSql = this.buildStage22Sql();
            PreparedStatement statement = connection.prepareStatement(detailSql);
            statementBlock:
            try {
                // buildStage22Sql must take five parameters in this order: timestamp, region,
                // code, subCode, type.
                statement.setTimestamp(1, timestamp);
                statement.setString(2, weekRecord.getRegion());
                statement.setString(3, weekRecord.getCode());
                statement.setString(4, weekRecord.getSubCode());
                statement.setString(5, weekRecord.getType());
                ResultSet resultSet = statement.executeQuery();
                try {
                    if (resultSet == null) break statementBlock;
                    do {
                        if (!resultSet.next()) break statementBlock;
                        String label = weekRecord.getLabel();
                        String firstColumn = resultSet.getString(1);
                        String secondColumn = resultSet.getString(2);
                        boolean thirdColumnSet = !Validate.isNull(resultSet.getString(3));
                        // The final writes of a run go through this writer on the shared
                        // connection.
                        weekResultWriter.write(label, firstColumn, secondColumn, thirdColumnSet);
                    } while (stopFlags == null);
                } finally {
                    resultSet.close();
                }
            }
            finally {
                statement.close();
            }
            // With flags set, the last stage also stops after its first record.
            if (stopFlags == null) continue;
            break;
        }
    }

    /**
     * Summary SQL for stage 1. Like every builder, it joins decoded fragments in a fixed order and
     * places the string form of UserStatus.ACTIVE, followed by a space, just before the closing
     * fragment. The fragments for ids -17963, -17921, -17969 and -17959 appear in every builder.
     * The resulting statement is bound with one parameter, the timestamp.
     */
    private String buildStage1Sql() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(WeeklyStatsTask.decode(-17964, 20923));
        stringBuilder.append(WeeklyStatsTask.decode(-17963, 17194));
        stringBuilder.append(WeeklyStatsTask.decode(-17921, 15514));
        stringBuilder.append(WeeklyStatsTask.decode(-17969, -32632));
        stringBuilder.append(WeeklyStatsTask.decode(-17959, 19827));
        stringBuilder.append(WeeklyStatsTask.decode(-17939, -8119));
        stringBuilder.append(WeeklyStatsTask.decode(-17982, 3289));
        // The status value is inserted as text rather than bound as a parameter, so its string
        // form must already fit the SQL at this point. The added space separates it from the next
        // fragment.
        stringBuilder.append(WeeklyStatsTask.decode(-17926, 19971) + UserStatus.ACTIVE + " ");
        stringBuilder.append(WeeklyStatsTask.decode(-17944, -22176));
        return stringBuilder.toString();
    }

    /**
     * Detail SQL for stage 1. Every detail builder opens with the -17935 fragment and closes with
     * the -17950 fragment, and only the fragments in between vary. The statement prepared from
     * this text is bound with three parameters: timestamp, region, branch.
     */
    private String buildStage2Sql() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(WeeklyStatsTask.decode(-17935, -31333));
        stringBuilder.append(WeeklyStatsTask.decode(-17963, 17194));
        stringBuilder.append(WeeklyStatsTask.decode(-17921, 15514));
        stringBuilder.append(WeeklyStatsTask.decode(-17969, -32632));
        stringBuilder.append(WeeklyStatsTask.decode(-17959, 19827));
        stringBuilder.append(WeeklyStatsTask.decode(-17939, -8119));
        stringBuilder.append(WeeklyStatsTask.decode(-17979, -27465));
        stringBuilder.append(WeeklyStatsTask.decode(-17938, -8577));
        stringBuilder.append(WeeklyStatsTask.decode(-17967, 29692));
        stringBuilder.append(WeeklyStatsTask.decode(-17974, -7972));
        stringBuilder.append(WeeklyStatsTask.decode(-17960, -5834));
        stringBuilder.append(WeeklyStatsTask.decode(-17981, -19177));
        // Same status insertion as in the summary builders, so the detail rows are filtered by the
        // same status text.
        stringBuilder.append(WeeklyStatsTask.decode(-17926, 19971) + UserStatus.ACTIVE + " ");
        stringBuilder.append(WeeklyStatsTask.decode(-17950, 22276));
        return stringBuilder.toString();
    }

    /**
     * Summary SQL for stage 2. It opens with the -17927 fragment shared by the week and month
     * summary builders, then -17937 and -17948. It uses -17978 where buildStage1Sql uses -17939,
     * and closes with -17953.
     */
    private String buildStage3Sql() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(WeeklyStatsTask.decode(-17927, 4023));
        stringBuilder.append(WeeklyStatsTask.decode(-17937, 17552));
        stringBuilder.append(WeeklyStatsTask.decode(-17948, -24236));
        stringBuilder.append(WeeklyStatsTask.decode(-17963, 17194));
        stringBuilder.append(WeeklyStatsTask.decode(-17921, 15514));
        stringBuilder.append(WeeklyStatsTask.decode(-17969, -32632));
        stringBuilder.append(WeeklyStatsTask.decode(-17959, 19827));
        stringBuilder.append(WeeklyStatsTask.decode(-17978, 25762));
        stringBuilder.append(WeeklyStatsTask.decode(-17982, 3289));
        stringBuilder.append(WeeklyStatsTask.decode(-17926, 19971) + UserStatus.ACTIVE + " ");
        stringBuilder.append(WeeklyStatsTask.decode(-17953, 3665));
        return stringBuilder.toString();
    }

    /**
     * Detail SQL for stage 2, bound with four parameters: timestamp, region, branch, group.
     * Compared with buildStage2Sql, -17978 replaces -17939, -17980 replaces -17967, and -17946
     * replaces -17981.
     */
    private String buildStage4Sql() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(WeeklyStatsTask.decode(-17935, -31333));
        stringBuilder.append(WeeklyStatsTask.decode(-17963, 17194));
        stringBuilder.append(WeeklyStatsTask.decode(-17921, 15514));
        stringBuilder.append(WeeklyStatsTask.decode(-17969, -32632));
        stringBuilder.append(WeeklyStatsTask.decode(-17959, 19827));
        stringBuilder.append(WeeklyStatsTask.decode(-17978, 25762));
        stringBuilder.append(WeeklyStatsTask.decode(-17979, -27465));
        stringBuilder.append(WeeklyStatsTask.decode(-17938, -8577));
        stringBuilder.append(WeeklyStatsTask.decode(-17980, -31078));
        stringBuilder.append(WeeklyStatsTask.decode(-17974, -7972));
        stringBuilder.append(WeeklyStatsTask.decode(-17960, -5834));
        stringBuilder.append(WeeklyStatsTask.decode(-17946, -1793));
        stringBuilder.append(WeeklyStatsTask.decode(-17926, 19971) + UserStatus.ACTIVE + " ");
        stringBuilder.append(WeeklyStatsTask.decode(-17950, 22276));
        return stringBuilder.toString();
    }

    /**
     * Summary SQL for stage 3. It is buildStage3Sql with -17930 added after -17937 and -17954
     * added after -17978, and it closes with -17966.
     */
    private String buildStage5Sql() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(WeeklyStatsTask.decode(-17927, 4023));
        stringBuilder.append(WeeklyStatsTask.decode(-17937, 17552));
        stringBuilder.append(WeeklyStatsTask.decode(-17930, 27818));
        stringBuilder.append(WeeklyStatsTask.decode(-17948, -24236));
        stringBuilder.append(WeeklyStatsTask.decode(-17963, 17194));
        stringBuilder.append(WeeklyStatsTask.decode(-17921, 15514));
        stringBuilder.append(WeeklyStatsTask.decode(-17969, -32632));
        stringBuilder.append(WeeklyStatsTask.decode(-17959, 19827));
        stringBuilder.append(WeeklyStatsTask.decode(-17978, 25762));
        stringBuilder.append(WeeklyStatsTask.decode(-17954, -24989));
        stringBuilder.append(WeeklyStatsTask.decode(-17982, 3289));
        stringBuilder.append(WeeklyStatsTask.decode(-17926, 19971) + UserStatus.ACTIVE + " ");
        stringBuilder.append(WeeklyStatsTask.decode(-17966, -20123));
        return stringBuilder.toString();
    }

    /**
     * Detail SQL for stage 3, bound with five parameters: timestamp, region, branch, group, code.
     * It extends buildStage4Sql's fragment list with -17954 and -17933, and uses -17945 before the
     * status.
     */
    private String buildStage6Sql() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(WeeklyStatsTask.decode(-17935, -31333));
        stringBuilder.append(WeeklyStatsTask.decode(-17963, 17194));
        stringBuilder.append(WeeklyStatsTask.decode(-17921, 15514));
        stringBuilder.append(WeeklyStatsTask.decode(-17969, -32632));
        stringBuilder.append(WeeklyStatsTask.decode(-17959, 19827));
        stringBuilder.append(WeeklyStatsTask.decode(-17978, 25762));
        stringBuilder.append(WeeklyStatsTask.decode(-17979, -27465));
        stringBuilder.append(WeeklyStatsTask.decode(-17938, -8577));
        stringBuilder.append(WeeklyStatsTask.decode(-17980, -31078));
        stringBuilder.append(WeeklyStatsTask.decode(-17974, -7972));
        stringBuilder.append(WeeklyStatsTask.decode(-17960, -5834));
        stringBuilder.append(WeeklyStatsTask.decode(-17954, -24989));
        stringBuilder.append(WeeklyStatsTask.decode(-17933, -13048));
        stringBuilder.append(WeeklyStatsTask.decode(-17945, 19756));
        stringBuilder.append(WeeklyStatsTask.decode(-17926, 19971) + UserStatus.ACTIVE + " ");
        stringBuilder.append(WeeklyStatsTask.decode(-17950, 22276));
        return stringBuilder.toString();
    }

    /**
     * Summary SQL for stage 4. It uses -17943 and -17977 after -17937 in place of -17930, adds
     * -17984 and -17924 after -17978, and closes with -17957.
     */
    private String buildStage7Sql() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(WeeklyStatsTask.decode(-17927, 4023));
        stringBuilder.append(WeeklyStatsTask.decode(-17937, 17552));
        stringBuilder.append(WeeklyStatsTask.decode(-17943, 2600));
        stringBuilder.append(WeeklyStatsTask.decode(-17977, 13323));
        stringBuilder.append(WeeklyStatsTask.decode(-17948, -24236));
        stringBuilder.append(WeeklyStatsTask.decode(-17963, 17194));
        stringBuilder.append(WeeklyStatsTask.decode(-17921, 15514));
        stringBuilder.append(WeeklyStatsTask.decode(-17969, -32632));
        stringBuilder.append(WeeklyStatsTask.decode(-17959, 19827));
        stringBuilder.append(WeeklyStatsTask.decode(-17978, 25762));
        stringBuilder.append(WeeklyStatsTask.decode(-17984, -23177));
        stringBuilder.append(WeeklyStatsTask.decode(-17924, 20294));
        stringBuilder.append(WeeklyStatsTask.decode(-17982, 3289));
        stringBuilder.append(WeeklyStatsTask.decode(-17926, 19971) + UserStatus.ACTIVE + " ");
        stringBuilder.append(WeeklyStatsTask.decode(-17957, 32121));
        return stringBuilder.toString();
    }

    /**
     * Detail SQL for stage 4, bound with six parameters, up to subCode. It has -17984 and -17924
     * in place of -17954, and -17971 where buildStage6Sql has -17945.
     */
    private String buildStage8Sql() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(WeeklyStatsTask.decode(-17935, -31333));
        stringBuilder.append(WeeklyStatsTask.decode(-17963, 17194));
        stringBuilder.append(WeeklyStatsTask.decode(-17921, 15514));
        stringBuilder.append(WeeklyStatsTask.decode(-17969, -32632));
        stringBuilder.append(WeeklyStatsTask.decode(-17959, 19827));
        stringBuilder.append(WeeklyStatsTask.decode(-17978, 25762));
        stringBuilder.append(WeeklyStatsTask.decode(-17979, -27465));
        stringBuilder.append(WeeklyStatsTask.decode(-17938, -8577));
        stringBuilder.append(WeeklyStatsTask.decode(-17980, -31078));
        stringBuilder.append(WeeklyStatsTask.decode(-17974, -7972));
        stringBuilder.append(WeeklyStatsTask.decode(-17960, -5834));
        stringBuilder.append(WeeklyStatsTask.decode(-17984, -23177));
        stringBuilder.append(WeeklyStatsTask.decode(-17924, 20294));
        stringBuilder.append(WeeklyStatsTask.decode(-17933, -13048));
        stringBuilder.append(WeeklyStatsTask.decode(-17971, -18389));
        stringBuilder.append(WeeklyStatsTask.decode(-17926, 19971) + UserStatus.ACTIVE + " ");
        stringBuilder.append(WeeklyStatsTask.decode(-17950, 22276));
        return stringBuilder.toString();
    }

    /**
     * Summary SQL for stage 5. It is buildStage7Sql with -17956 after -17977 and -17931 after
     * -17924, and it closes with -17949.
     */
    private String buildStage9Sql() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(WeeklyStatsTask.decode(-17927, 4023));
        stringBuilder.append(WeeklyStatsTask.decode(-17937, 17552));
        stringBuilder.append(WeeklyStatsTask.decode(-17943, 2600));
        stringBuilder.append(WeeklyStatsTask.decode(-17977, 13323));
        stringBuilder.append(WeeklyStatsTask.decode(-17956, 10621));
        stringBuilder.append(WeeklyStatsTask.decode(-17948, -24236));
        stringBuilder.append(WeeklyStatsTask.decode(-17963, 17194));
        stringBuilder.append(WeeklyStatsTask.decode(-17921, 15514));
        stringBuilder.append(WeeklyStatsTask.decode(-17969, -32632));
        stringBuilder.append(WeeklyStatsTask.decode(-17959, 19827));
        stringBuilder.append(WeeklyStatsTask.decode(-17978, 25762));
        stringBuilder.append(WeeklyStatsTask.decode(-17984, -23177));
        stringBuilder.append(WeeklyStatsTask.decode(-17924, 20294));
        stringBuilder.append(WeeklyStatsTask.decode(-17931, -26174));
        stringBuilder.append(WeeklyStatsTask.decode(-17982, 3289));
        stringBuilder.append(WeeklyStatsTask.decode(-17926, 19971) + UserStatus.ACTIVE + " ");
        stringBuilder.append(WeeklyStatsTask.decode(-17949, 22952));
        return stringBuilder.toString();
    }

    /**
     * Detail SQL for stage 5, bound with seven parameters, up to type. It is buildStage8Sql with
     * -17931 added and -17940 in place of -17971.
     */
    private String buildStage10Sql() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(WeeklyStatsTask.decode(-17935, -31333));
        stringBuilder.append(WeeklyStatsTask.decode(-17963, 17194));
        stringBuilder.append(WeeklyStatsTask.decode(-17921, 15514));
        stringBuilder.append(WeeklyStatsTask.decode(-17969, -32632));
        stringBuilder.append(WeeklyStatsTask.decode(-17959, 19827));
        stringBuilder.append(WeeklyStatsTask.decode(-17978, 25762));
        stringBuilder.append(WeeklyStatsTask.decode(-17979, -27465));
        stringBuilder.append(WeeklyStatsTask.decode(-17938, -8577));
        stringBuilder.append(WeeklyStatsTask.decode(-17980, -31078));
        stringBuilder.append(WeeklyStatsTask.decode(-17974, -7972));
        stringBuilder.append(WeeklyStatsTask.decode(-17960, -5834));
        stringBuilder.append(WeeklyStatsTask.decode(-17984, -23177));
        stringBuilder.append(WeeklyStatsTask.decode(-17924, 20294));
        stringBuilder.append(WeeklyStatsTask.decode(-17931, -26174));
        stringBuilder.append(WeeklyStatsTask.decode(-17933, -13048));
        stringBuilder.append(WeeklyStatsTask.decode(-17940, 15929));
        stringBuilder.append(WeeklyStatsTask.decode(-17926, 19971) + UserStatus.ACTIVE + " ");
        stringBuilder.append(WeeklyStatsTask.decode(-17950, 22276));
        return stringBuilder.toString();
    }

    /**
     * Summary SQL for month stage 6. Its fragment list is buildStage5Sql's without -17937, and it
     * closes with -17976.
     */
    private String buildStage11Sql() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(WeeklyStatsTask.decode(-17927, 4023));
        stringBuilder.append(WeeklyStatsTask.decode(-17930, 27818));
        stringBuilder.append(WeeklyStatsTask.decode(-17948, -24236));
        stringBuilder.append(WeeklyStatsTask.decode(-17963, 17194));
        stringBuilder.append(WeeklyStatsTask.decode(-17921, 15514));
        stringBuilder.append(WeeklyStatsTask.decode(-17969, -32632));
        stringBuilder.append(WeeklyStatsTask.decode(-17959, 19827));
        stringBuilder.append(WeeklyStatsTask.decode(-17978, 25762));
        stringBuilder.append(WeeklyStatsTask.decode(-17954, -24989));
        stringBuilder.append(WeeklyStatsTask.decode(-17982, 3289));
        stringBuilder.append(WeeklyStatsTask.decode(-17926, 19971) + UserStatus.ACTIVE + " ");
        stringBuilder.append(WeeklyStatsTask.decode(-17976, 20340));
        return stringBuilder.toString();
    }

    /**
     * Detail SQL for month stage 6, bound with four parameters: timestamp, region, branch, code.
     * It matches buildStage6Sql except that -17981 stands where that one has -17933.
     */
    private String buildStage12Sql() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(WeeklyStatsTask.decode(-17935, -31333));
        stringBuilder.append(WeeklyStatsTask.decode(-17963, 17194));
        stringBuilder.append(WeeklyStatsTask.decode(-17921, 15514));
        stringBuilder.append(WeeklyStatsTask.decode(-17969, -32632));
        stringBuilder.append(WeeklyStatsTask.decode(-17959, 19827));
        stringBuilder.append(WeeklyStatsTask.decode(-17978, 25762));
        stringBuilder.append(WeeklyStatsTask.decode(-17979, -27465));
        stringBuilder.append(WeeklyStatsTask.decode(-17938, -8577));
        stringBuilder.append(WeeklyStatsTask.decode(-17980, -31078));
        stringBuilder.append(WeeklyStatsTask.decode(-17974, -7972));
        stringBuilder.append(WeeklyStatsTask.decode(-17960, -5834));
        stringBuilder.append(WeeklyStatsTask.decode(-17954, -24989));
        stringBuilder.append(WeeklyStatsTask.decode(-17981, -19177));
        stringBuilder.append(WeeklyStatsTask.decode(-17945, 19756));
        stringBuilder.append(WeeklyStatsTask.decode(-17926, 19971) + UserStatus.ACTIVE + " ");
        stringBuilder.append(WeeklyStatsTask.decode(-17950, 22276));
        return stringBuilder.toString();
    }

    /**
     * Summary SQL for month stage 7. It is buildStage7Sql without -17937, and it closes with
     * -17951.
     */
    private String buildStage13Sql() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(WeeklyStatsTask.decode(-17927, 4023));
        stringBuilder.append(WeeklyStatsTask.decode(-17943, 2600));
        stringBuilder.append(WeeklyStatsTask.decode(-17977, 13323));
        stringBuilder.append(WeeklyStatsTask.decode(-17948, -24236));
        stringBuilder.append(WeeklyStatsTask.decode(-17963, 17194));
        stringBuilder.append(WeeklyStatsTask.decode(-17921, 15514));
        stringBuilder.append(WeeklyStatsTask.decode(-17969, -32632));
        stringBuilder.append(WeeklyStatsTask.decode(-17959, 19827));
        stringBuilder.append(WeeklyStatsTask.decode(-17978, 25762));
        stringBuilder.append(WeeklyStatsTask.decode(-17984, -23177));
        stringBuilder.append(WeeklyStatsTask.decode(-17924, 20294));
        stringBuilder.append(WeeklyStatsTask.decode(-17982, 3289));
        stringBuilder.append(WeeklyStatsTask.decode(-17926, 19971) + UserStatus.ACTIVE + " ");
        stringBuilder.append(WeeklyStatsTask.decode(-17951, 7052));
        return stringBuilder.toString();
    }

    /**
     * Detail SQL for month stage 7, bound with five parameters: timestamp, region, branch, code,
     * subCode. It matches buildStage8Sql with -17981 in place of -17933.
     */
    private String buildStage14Sql() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(WeeklyStatsTask.decode(-17935, -31333));
        stringBuilder.append(WeeklyStatsTask.decode(-17963, 17194));
        stringBuilder.append(WeeklyStatsTask.decode(-17921, 15514));
        stringBuilder.append(WeeklyStatsTask.decode(-17969, -32632));
        stringBuilder.append(WeeklyStatsTask.decode(-17959, 19827));
        stringBuilder.append(WeeklyStatsTask.decode(-17978, 25762));
        stringBuilder.append(WeeklyStatsTask.decode(-17979, -27465));
        stringBuilder.append(WeeklyStatsTask.decode(-17938, -8577));
        stringBuilder.append(WeeklyStatsTask.decode(-17980, -31078));
        stringBuilder.append(WeeklyStatsTask.decode(-17974, -7972));
        stringBuilder.append(WeeklyStatsTask.decode(-17960, -5834));
        stringBuilder.append(WeeklyStatsTask.decode(-17984, -23177));
        stringBuilder.append(WeeklyStatsTask.decode(-17924, 20294));
        stringBuilder.append(WeeklyStatsTask.decode(-17981, -19177));
        stringBuilder.append(WeeklyStatsTask.decode(-17971, -18389));
        stringBuilder.append(WeeklyStatsTask.decode(-17926, 19971) + UserStatus.ACTIVE + " ");
        stringBuilder.append(WeeklyStatsTask.decode(-17950, 22276));
        return stringBuilder.toString();
    }

    /**
     * Summary SQL for month stage 8. It is buildStage9Sql without -17937, and it closes with
     * -17942.
     */
    private String buildStage15Sql() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(WeeklyStatsTask.decode(-17927, 4023));
        stringBuilder.append(WeeklyStatsTask.decode(-17943, 2600));
        stringBuilder.append(WeeklyStatsTask.decode(-17977, 13323));
        stringBuilder.append(WeeklyStatsTask.decode(-17956, 10621));
        stringBuilder.append(WeeklyStatsTask.decode(-17948, -24236));
        stringBuilder.append(WeeklyStatsTask.decode(-17963, 17194));
        stringBuilder.append(WeeklyStatsTask.decode(-17921, 15514));
        stringBuilder.append(WeeklyStatsTask.decode(-17969, -32632));
        stringBuilder.append(WeeklyStatsTask.decode(-17959, 19827));
        stringBuilder.append(WeeklyStatsTask.decode(-17978, 25762));
        stringBuilder.append(WeeklyStatsTask.decode(-17984, -23177));
        stringBuilder.append(WeeklyStatsTask.decode(-17924, 20294));
        stringBuilder.append(WeeklyStatsTask.decode(-17931, -26174));
        stringBuilder.append(WeeklyStatsTask.decode(-17982, 3289));
        stringBuilder.append(WeeklyStatsTask.decode(-17926, 19971) + UserStatus.ACTIVE + " ");
        stringBuilder.append(WeeklyStatsTask.decode(-17942, -1991));
        return stringBuilder.toString();
    }

    /**
     * Detail SQL for month stage 8, bound with six parameters, ending with type. It matches
     * buildStage10Sql with -17981 in place of -17933.
     */
    private String buildStage16Sql() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(WeeklyStatsTask.decode(-17935, -31333));
        stringBuilder.append(WeeklyStatsTask.decode(-17963, 17194));
        stringBuilder.append(WeeklyStatsTask.decode(-17921, 15514));
        stringBuilder.append(WeeklyStatsTask.decode(-17969, -32632));
        stringBuilder.append(WeeklyStatsTask.decode(-17959, 19827));
        stringBuilder.append(WeeklyStatsTask.decode(-17978, 25762));
        stringBuilder.append(WeeklyStatsTask.decode(-17979, -27465));
        stringBuilder.append(WeeklyStatsTask.decode(-17938, -8577));
        stringBuilder.append(WeeklyStatsTask.decode(-17980, -31078));
        stringBuilder.append(WeeklyStatsTask.decode(-17974, -7972));
        stringBuilder.append(WeeklyStatsTask.decode(-17960, -5834));
        stringBuilder.append(WeeklyStatsTask.decode(-17984, -23177));
        stringBuilder.append(WeeklyStatsTask.decode(-17924, 20294));
        stringBuilder.append(WeeklyStatsTask.decode(-17931, -26174));
        stringBuilder.append(WeeklyStatsTask.decode(-17981, -19177));
        stringBuilder.append(WeeklyStatsTask.decode(-17940, 15929));
        stringBuilder.append(WeeklyStatsTask.decode(-17926, 19971) + UserStatus.ACTIVE + " ");
        stringBuilder.append(WeeklyStatsTask.decode(-17950, 22276));
        return stringBuilder.toString();
    }

    /**
     * Summary SQL for year stage 9. It opens with -17941, used only by the year summaries, and
     * otherwise follows buildStage11Sql's list up to the closing -17929.
     */
    private String buildStage17Sql() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(WeeklyStatsTask.decode(-17941, -12866));
        stringBuilder.append(WeeklyStatsTask.decode(-17930, 27818));
        stringBuilder.append(WeeklyStatsTask.decode(-17948, -24236));
        stringBuilder.append(WeeklyStatsTask.decode(-17963, 17194));
        stringBuilder.append(WeeklyStatsTask.decode(-17921, 15514));
        stringBuilder.append(WeeklyStatsTask.decode(-17969, -32632));
        stringBuilder.append(WeeklyStatsTask.decode(-17959, 19827));
        stringBuilder.append(WeeklyStatsTask.decode(-17978, 25762));
        stringBuilder.append(WeeklyStatsTask.decode(-17954, -24989));
        stringBuilder.append(WeeklyStatsTask.decode(-17982, 3289));
        stringBuilder.append(WeeklyStatsTask.decode(-17926, 19971) + UserStatus.ACTIVE + " ");
        stringBuilder.append(WeeklyStatsTask.decode(-17929, 5459));
        return stringBuilder.toString();
    }

    /**
     * Detail SQL for year stage 9, bound with three parameters: timestamp, region, code. It
     * matches buildStage12Sql with -17947 in place of -17981.
     */
    private String buildStage18Sql() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(WeeklyStatsTask.decode(-17935, -31333));
        stringBuilder.append(WeeklyStatsTask.decode(-17963, 17194));
        stringBuilder.append(WeeklyStatsTask.decode(-17921, 15514));
        stringBuilder.append(WeeklyStatsTask.decode(-17969, -32632));
        stringBuilder.append(WeeklyStatsTask.decode(-17959, 19827));
        stringBuilder.append(WeeklyStatsTask.decode(-17978, 25762));
        stringBuilder.append(WeeklyStatsTask.decode(-17979, -27465));
        stringBuilder.append(WeeklyStatsTask.decode(-17938, -8577));
        stringBuilder.append(WeeklyStatsTask.decode(-17980, -31078));
        stringBuilder.append(WeeklyStatsTask.decode(-17974, -7972));
        stringBuilder.append(WeeklyStatsTask.decode(-17960, -5834));
        stringBuilder.append(WeeklyStatsTask.decode(-17954, -24989));
        stringBuilder.append(WeeklyStatsTask.decode(-17947, -2447));
        stringBuilder.append(WeeklyStatsTask.decode(-17945, 19756));
        stringBuilder.append(WeeklyStatsTask.decode(-17926, 19971) + UserStatus.ACTIVE + " ");
        stringBuilder.append(WeeklyStatsTask.decode(-17950, 22276));
        return stringBuilder.toString();
    }

    /**
     * Summary SQL for year stage 10. It is buildStage13Sql with -17941 as the opening fragment,
     * and it closes with -17972.
     */
    private String buildStage19Sql() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(WeeklyStatsTask.decode(-17941, -12866));
        stringBuilder.append(WeeklyStatsTask.decode(-17943, 2600));
        stringBuilder.append(WeeklyStatsTask.decode(-17977, 13323));
        stringBuilder.append(WeeklyStatsTask.decode(-17948, -24236));
        stringBuilder.append(WeeklyStatsTask.decode(-17963, 17194));
        stringBuilder.append(WeeklyStatsTask.decode(-17921, 15514));
        stringBuilder.append(WeeklyStatsTask.decode(-17969, -32632));
        stringBuilder.append(WeeklyStatsTask.decode(-17959, 19827));
        stringBuilder.append(WeeklyStatsTask.decode(-17978, 25762));
        stringBuilder.append(WeeklyStatsTask.decode(-17984, -23177));
        stringBuilder.append(WeeklyStatsTask.decode(-17924, 20294));
        stringBuilder.append(WeeklyStatsTask.decode(-17982, 3289));
        stringBuilder.append(WeeklyStatsTask.decode(-17926, 19971) + UserStatus.ACTIVE + " ");
        stringBuilder.append(WeeklyStatsTask.decode(-17972, -120));
        return stringBuilder.toString();
    }

    /**
     * Detail SQL for year stage 10, bound with four parameters: timestamp, region, code, subCode.
     * It matches buildStage14Sql with -17947 in place of -17981.
     */
    private String buildStage20Sql() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(WeeklyStatsTask.decode(-17935, -31333));
        stringBuilder.append(WeeklyStatsTask.decode(-17963, 17194));
        stringBuilder.append(WeeklyStatsTask.decode(-17921, 15514));
        stringBuilder.append(WeeklyStatsTask.decode(-17969, -32632));
        stringBuilder.append(WeeklyStatsTask.decode(-17959, 19827));
        stringBuilder.append(WeeklyStatsTask.decode(-17978, 25762));
        stringBuilder.append(WeeklyStatsTask.decode(-17979, -27465));
        stringBuilder.append(WeeklyStatsTask.decode(-17938, -8577));
        stringBuilder.append(WeeklyStatsTask.decode(-17980, -31078));
        stringBuilder.append(WeeklyStatsTask.decode(-17974, -7972));
        stringBuilder.append(WeeklyStatsTask.decode(-17960, -5834));
        stringBuilder.append(WeeklyStatsTask.decode(-17984, -23177));
        stringBuilder.append(WeeklyStatsTask.decode(-17924, 20294));
        stringBuilder.append(WeeklyStatsTask.decode(-17947, -2447));
        stringBuilder.append(WeeklyStatsTask.decode(-17971, -18389));
        stringBuilder.append(WeeklyStatsTask.decode(-17926, 19971) + UserStatus.ACTIVE + " ");
        stringBuilder.append(WeeklyStatsTask.decode(-17950, 22276));
        return stringBuilder.toString();
    }

    /**
     * Summary SQL for year stage 11. It is buildStage15Sql with -17941 as the opening fragment,
     * and it closes with -17975.
     */
    private String buildStage21Sql() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(WeeklyStatsTask.decode(-17941, -12866));
        stringBuilder.append(WeeklyStatsTask.decode(-17943, 2600));
        stringBuilder.append(WeeklyStatsTask.decode(-17977, 13323));
        stringBuilder.append(WeeklyStatsTask.decode(-17956, 10621));
        stringBuilder.append(WeeklyStatsTask.decode(-17948, -24236));
        stringBuilder.append(WeeklyStatsTask.decode(-17963, 17194));
        stringBuilder.append(WeeklyStatsTask.decode(-17921, 15514));
        stringBuilder.append(WeeklyStatsTask.decode(-17969, -32632));
        stringBuilder.append(WeeklyStatsTask.decode(-17959, 19827));
        stringBuilder.append(WeeklyStatsTask.decode(-17978, 25762));
        stringBuilder.append(WeeklyStatsTask.decode(-17984, -23177));
        stringBuilder.append(WeeklyStatsTask.decode(-17924, 20294));
        stringBuilder.append(WeeklyStatsTask.decode(-17931, -26174));
        stringBuilder.append(WeeklyStatsTask.decode(-17982, 3289));
        stringBuilder.append(WeeklyStatsTask.decode(-17926, 19971) + UserStatus.ACTIVE + " ");
        stringBuilder.append(WeeklyStatsTask.decode(-17975, 24039));
        return stringBuilder.toString();
    }

    /**
     * Detail SQL for year stage 11, bound with five parameters, ending with type. It matches
     * buildStage16Sql with -17947 in place of -17981.
     */
    private String buildStage22Sql() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(WeeklyStatsTask.decode(-17935, -31333));
        stringBuilder.append(WeeklyStatsTask.decode(-17963, 17194));
        stringBuilder.append(WeeklyStatsTask.decode(-17921, 15514));
        stringBuilder.append(WeeklyStatsTask.decode(-17969, -32632));
        stringBuilder.append(WeeklyStatsTask.decode(-17959, 19827));
        stringBuilder.append(WeeklyStatsTask.decode(-17978, 25762));
        stringBuilder.append(WeeklyStatsTask.decode(-17979, -27465));
        stringBuilder.append(WeeklyStatsTask.decode(-17938, -8577));
        stringBuilder.append(WeeklyStatsTask.decode(-17980, -31078));
        stringBuilder.append(WeeklyStatsTask.decode(-17974, -7972));
        stringBuilder.append(WeeklyStatsTask.decode(-17960, -5834));
        stringBuilder.append(WeeklyStatsTask.decode(-17984, -23177));
        stringBuilder.append(WeeklyStatsTask.decode(-17924, 20294));
        stringBuilder.append(WeeklyStatsTask.decode(-17931, -26174));
        stringBuilder.append(WeeklyStatsTask.decode(-17947, -2447));
        stringBuilder.append(WeeklyStatsTask.decode(-17940, 15929));
        stringBuilder.append(WeeklyStatsTask.decode(-17926, 19971) + UserStatus.ACTIVE + " ");
        stringBuilder.append(WeeklyStatsTask.decode(-17950, 22276));
        return stringBuilder.toString();
    }

    /**
     * Returns its argument unchanged, so execute throws the original exception with its own type
     * and stack trace.
     */
    private static Exception wrapException(Exception exception) {
        return exception;
    }

    // Decodes and caches an entry of the string table.
    private static String decode(int id, int key) {
        int slot = (id ^ 0xFFFFB9E8) & 0xFFFF;
        if (StringMap2[slot] == null) {
            char[] chars = StringMap[slot].toCharArray();
            int seed;
            switch (chars[0] & 255) {
                case 0: {
                    seed = 251;
                    break;
                }
                case 1: {
                    seed = 8;
                    break;
                }
                case 2: {
                    seed = 132;
                    break;
                }
                case 3: {
                    seed = 155;
                    break;
                }
                case 4: {
                    seed = 196;
                    break;
                }
                case 5: {
                    seed = 71;
                    break;
                }
                case 6: {
                    seed = 41;
                    break;
                }
                case 7: {
                    seed = 60;
                    break;
                }
                case 8: {
                    seed = 37;
                    break;
                }
                case 9: {
                    seed = 249;
                    break;
                }
                case 10: {
                    seed = 22;
                    break;
                }
                case 11: {
                    seed = 220;
                    break;
                }
                case 12: {
                    seed = 88;
                    break;
                }
                case 13: {
                    seed = 172;
                    break;
                }
                case 14: {
                    seed = 179;
                    break;
                }
                case 15: {
                    seed = 188;
                    break;
                }
                case 16: {
                    seed = 180;
                    break;
                }
                case 17: {
                    seed = 238;
                    break;
                }
                case 18: {
                    seed = 216;
                    break;
                }
                case 19: {
                    seed = 79;
                    break;
                }
                case 20: {
                    seed = 212;
                    break;
                }
                case 21: {
                    seed = 87;
                    break;
                }
                case 22: {
                    seed = 2;
                    break;
                }
                case 23: {
                    seed = 141;
                    break;
                }
                case 24: {
                    seed = 125;
                    break;
                }
                case 25: {
                    seed = 246;
                    break;
                }
                case 26: {
                    seed = 235;
                    break;
                }
                case 27: {
                    seed = 176;
                    break;
                }
                case 28: {
                    seed = 44;
                    break;
                }
                case 29: {
                    seed = 234;
                    break;
                }
                case 30: {
                    seed = 244;
                    break;
                }
                case 31: {
                    seed = 62;
                    break;
                }
                case 32: {
                    seed = 224;
                    break;
                }
                case 33: {
                    seed = 183;
                    break;
                }
                case 34: {
                    seed = 24;
                    break;
                }
                case 35: {
                    seed = 233;
                    break;
                }
                case 36: {
                    seed = 149;
                    break;
                }
                case 37: {
                    seed = 92;
                    break;
                }
                case 38: {
                    seed = 21;
                    break;
                }
                case 39: {
                    seed = 84;
                    break;
                }
                case 40: {
                    seed = 217;
                    break;
                }
                case 41: {
                    seed = 223;
                    break;
                }
                case 42: {
                    seed = 81;
                    break;
                }
                case 43: {
                    seed = 58;
                    break;
                }
                case 44: {
                    seed = 181;
                    break;
                }
                case 45: {
                    seed = 96;
                    break;
                }
                case 46: {
                    seed = 137;
                    break;
                }
                case 47: {
                    seed = 54;
                    break;
                }
                case 48: {
                    seed = 152;
                    break;
                }
                case 49: {
                    seed = 198;
                    break;
                }
                case 50: {
                    seed = 114;
                    break;
                }
                case 51: {
                    seed = 148;
                    break;
                }
                case 52: {
                    seed = 248;
                    break;
                }
                case 53: {
                    seed = 159;
                    break;
                }
                case 54: {
                    seed = 32;
                    break;
                }
                case 55: {
                    seed = 45;
                    break;
                }
                case 56: {
                    seed = 156;
                    break;
                }
                case 57: {
                    seed = 218;
                    break;
                }
                case 58: {
                    seed = 133;
                    break;
                }
                case 59: {
                    seed = 228;
                    break;
                }
                case 60: {
                    seed = 231;
                    break;
                }
                case 61: {
                    seed = 42;
                    break;
                }
                case 62: {
                    seed = 23;
                    break;
                }
                case 63: {
                    seed = 166;
                    break;
                }
                case 64: {
                    seed = 201;
                    break;
                }
                case 65: {
                    seed = 6;
                    break;
                }
                case 66: {
                    seed = 170;
                    break;
                }
                case 67: {
                    seed = 146;
                    break;
                }
                case 68: {
                    seed = 199;
                    break;
                }
                case 69: {
                    seed = 40;
                    break;
                }
                case 70: {
                    seed = 207;
                    break;
                }
                case 71: {
                    seed = 50;
                    break;
                }
                case 72: {
                    seed = 245;
                    break;
                }
                case 73: {
                    seed = 17;
                    break;
                }
                case 74: {
                    seed = 177;
                    break;
                }
                case 75: {
                    seed = 82;
                    break;
                }
                case 76: {
                    seed = 123;
                    break;
                }
                case 77: {
                    seed = 97;
                    break;
                }
                case 78: {
                    seed = 70;
                    break;
                }
                case 79: {
                    seed = 4;
                    break;
                }
                case 80: {
                    seed = 113;
                    break;
                }
                case 81: {
                    seed = 168;
                    break;
                }
                case 82: {
                    seed = 154;
                    break;
                }
                case 83: {
                    seed = 119;
                    break;
                }
                case 84: {
                    seed = 38;
                    break;
                }
                case 85: {
                    seed = 59;
                    break;
                }
                case 86: {
                    seed = 242;
                    break;
                }
                case 87: {
                    seed = 128;
                    break;
                }
                case 88: {
                    seed = 104;
                    break;
                }
                case 89: {
                    seed = 213;
                    break;
                }
                case 90: {
                    seed = 102;
                    break;
                }
                case 91: {
                    seed = 57;
                    break;
                }
                case 92: {
                    seed = 195;
                    break;
                }
                case 93: {
                    seed = 85;
                    break;
                }
                case 94: {
                    seed = 158;
                    break;
                }
                case 95: {
                    seed = 145;
                    break;
                }
                case 96: {
                    seed = 121;
                    break;
                }
                case 97: {
                    seed = 105;
                    break;
                }
                case 98: {
                    seed = 147;
                    break;
                }
                case 99: {
                    seed = 31;
                    break;
                }
                case 100: {
                    seed = 66;
                    break;
                }
                case 101: {
                    seed = 48;
                    break;
                }
                case 102: {
                    seed = 161;
                    break;
                }
                case 103: {
                    seed = 103;
                    break;
                }
                case 104: {
                    seed = 29;
                    break;
                }
                case 105: {
                    seed = 98;
                    break;
                }
                case 106: {
                    seed = 12;
                    break;
                }
                case 107: {
                    seed = 190;
                    break;
                }
                case 108: {
                    seed = 108;
                    break;
                }
                case 109: {
                    seed = 185;
                    break;
                }
                case 110: {
                    seed = 140;
                    break;
                }
                case 111: {
                    seed = 250;
                    break;
                }
                case 112: {
                    seed = 11;
                    break;
                }
                case 113: {
                    seed = 131;
                    break;
                }
                case 114: {
                    seed = 5;
                    break;
                }
                case 115: {
                    seed = 69;
                    break;
                }
                case 116: {
                    seed = 153;
                    break;
                }
                case 117: {
                    seed = 171;
                    break;
                }
                case 118: {
                    seed = 192;
                    break;
                }
                case 119: {
                    seed = 95;
                    break;
                }
                case 120: {
                    seed = 65;
                    break;
                }
                case 121: {
                    seed = 28;
                    break;
                }
                case 122: {
                    seed = 18;
                    break;
                }
                case 123: {
                    seed = 178;
                    break;
                }
                case 124: {
                    seed = 151;
                    break;
                }
                case 125: {
                    seed = 254;
                    break;
                }
                case 126: {
                    seed = 112;
                    break;
                }
                case 127: {
                    seed = 25;
                    break;
                }
                case 128: {
                    seed = 197;
                    break;
                }
                case 129: {
                    seed = 143;
                    break;
                }
                case 130: {
                    seed = 53;
                    break;
                }
                case 131: {
                    seed = 19;
                    break;
                }
                case 132: {
                    seed = 56;
                    break;
                }
                case 133: {
                    seed = 232;
                    break;
                }
                case 134: {
                    seed = 46;
                    break;
                }
                case 135: {
                    seed = 142;
                    break;
                }
                case 136: {
                    seed = 90;
                    break;
                }
                case 137: {
                    seed = 51;
                    break;
                }
                case 138: {
                    seed = 253;
                    break;
                }
                case 139: {
                    seed = 162;
                    break;
                }
                case 140: {
                    seed = 150;
                    break;
                }
                case 141: {
                    seed = 7;
                    break;
                }
                case 142: {
                    seed = 122;
                    break;
                }
                case 143: {
                    seed = 49;
                    break;
                }
                case 144: {
                    seed = 202;
                    break;
                }
                case 145: {
                    seed = 36;
                    break;
                }
                case 146: {
                    seed = 184;
                    break;
                }
                case 147: {
                    seed = 252;
                    break;
                }
                case 148: {
                    seed = 187;
                    break;
                }
                case 149: {
                    seed = 75;
                    break;
                }
                case 150: {
                    seed = 215;
                    break;
                }
                case 151: {
                    seed = 139;
                    break;
                }
                case 152: {
                    seed = 124;
                    break;
                }
                case 153: {
                    seed = 110;
                    break;
                }
                case 154: {
                    seed = 205;
                    break;
                }
                case 155: {
                    seed = 165;
                    break;
                }
                case 156: {
                    seed = 99;
                    break;
                }
                case 157: {
                    seed = 240;
                    break;
                }
                case 158: {
                    seed = 74;
                    break;
                }
                case 159: {
                    seed = 91;
                    break;
                }
                case 160: {
                    seed = 93;
                    break;
                }
                case 161: {
                    seed = 27;
                    break;
                }
                case 162: {
                    seed = 204;
                    break;
                }
                case 163: {
                    seed = 239;
                    break;
                }
                case 164: {
                    seed = 120;
                    break;
                }
                case 165: {
                    seed = 34;
                    break;
                }
                case 166: {
                    seed = 61;
                    break;
                }
                case 167: {
                    seed = 157;
                    break;
                }
                case 168: {
                    seed = 173;
                    break;
                }
                case 169: {
                    seed = 193;
                    break;
                }
                case 170: {
                    seed = 89;
                    break;
                }
                case 171: {
                    seed = 126;
                    break;
                }
                case 172: {
                    seed = 80;
                    break;
                }
                case 173: {
                    seed = 144;
                    break;
                }
                case 174: {
                    seed = 52;
                    break;
                }
                case 175: {
                    seed = 1;
                    break;
                }
                case 176: {
                    seed = 135;
                    break;
                }
                case 177: {
                    seed = 243;
                    break;
                }
                case 178: {
                    seed = 9;
                    break;
                }
                case 179: {
                    seed = 109;
                    break;
                }
                case 180: {
                    seed = 191;
                    break;
                }
                case 181: {
                    seed = 76;
                    break;
                }
                case 182: {
                    seed = 72;
                    break;
                }
                case 183: {
                    seed = 117;
                    break;
                }
                case 184: {
                    seed = 189;
                    break;
                }
                case 185: {
                    seed = 115;
                    break;
                }
                case 186: {
                    seed = 107;
                    break;
                }
                case 187: {
                    seed = 255;
                    break;
                }
                case 188: {
                    seed = 86;
                    break;
                }
                case 189: {
                    seed = 214;
                    break;
                }
                case 190: {
                    seed = 43;
                    break;
                }
                case 191: {
                    seed = 14;
                    break;
                }
                case 192: {
                    seed = 20;
                    break;
                }
                case 193: {
                    seed = 0;
                    break;
                }
                case 194: {
                    seed = 241;
                    break;
                }
                case 195: {
                    seed = 134;
                    break;
                }
                case 196: {
                    seed = 164;
                    break;
                }
                case 197: {
                    seed = 247;
                    break;
                }
                case 198: {
                    seed = 94;
                    break;
                }
                case 199: {
                    seed = 221;
                    break;
                }
                case 200: {
                    seed = 47;
                    break;
                }
                case 201: {
                    seed = 26;
                    break;
                }
                case 202: {
                    seed = 227;
                    break;
                }
                case 203: {
                    seed = 200;
                    break;
                }
                case 204: {
                    seed = 182;
                    break;
                }
                case 205: {
                    seed = 116;
                    break;
                }
                case 206: {
                    seed = 226;
                    break;
                }
                case 207: {
                    seed = 209;
                    break;
                }
                case 208: {
                    seed = 16;
                    break;
                }
                case 209: {
                    seed = 77;
                    break;
                }
                case 210: {
                    seed = 203;
                    break;
                }
                case 211: {
                    seed = 101;
                    break;
                }
                case 212: {
                    seed = 64;
                    break;
                }
                case 213: {
                    seed = 55;
                    break;
                }
                case 214: {
                    seed = 30;
                    break;
                }
                case 215: {
                    seed = 3;
                    break;
                }
                case 216: {
                    seed = 237;
                    break;
                }
                case 217: {
                    seed = 219;
                    break;
                }
                case 218: {
                    seed = 73;
                    break;
                }
                case 219: {
                    seed = 229;
                    break;
                }
                case 220: {
                    seed = 83;
                    break;
                }
                case 221: {
                    seed = 230;
                    break;
                }
                case 222: {
                    seed = 129;
                    break;
                }
                case 223: {
                    seed = 10;
                    break;
                }
                case 224: {
                    seed = 35;
                    break;
                }
                case 225: {
                    seed = 63;
                    break;
                }
                case 226: {
                    seed = 68;
                    break;
                }
                case 227: {
                    seed = 222;
                    break;
                }
                case 228: {
                    seed = 138;
                    break;
                }
                case 229: {
                    seed = 118;
                    break;
                }
                case 230: {
                    seed = 78;
                    break;
                }
                case 231: {
                    seed = 15;
                    break;
                }
                case 232: {
                    seed = 136;
                    break;
                }
                case 233: {
                    seed = 130;
                    break;
                }
                case 234: {
                    seed = 194;
                    break;
                }
                case 235: {
                    seed = 167;
                    break;
                }
                case 236: {
                    seed = 186;
                    break;
                }
                case 237: {
                    seed = 127;
                    break;
                }
                case 238: {
                    seed = 208;
                    break;
                }
                case 239: {
                    seed = 225;
                    break;
                }
                case 240: {
                    seed = 160;
                    break;
                }
                case 241: {
                    seed = 106;
                    break;
                }
                case 242: {
                    seed = 169;
                    break;
                }
                case 243: {
                    seed = 100;
                    break;
                }
                case 244: {
                    seed = 236;
                    break;
                }
                case 245: {
                    seed = 175;
                    break;
                }
                case 246: {
                    seed = 174;
                    break;
                }
                case 247: {
                    seed = 39;
                    break;
                }
                case 248: {
                    seed = 211;
                    break;
                }
                // Each slot is decoded at most once, and later calls return the cached string.
                // toCharArray returns a copy, so decoding in place leaves StringMap untouched.
                case 249: {
                    seed = 210;
                    break;
                }
                case 250: {
                    seed = 33;
                    break;
                }
                case 251: {
                    seed = 67;
                    break;
                }
                case 252: {
                    seed = 13;
                    break;
                }
                case 253: {
                    seed = 206;
                    break;
                }
                case 254: {
                    seed = 111;
                    break;
                }
                default: {
                    seed = 163;
                }
            }
            // Low byte of key minus the seed, wrapped into 0..255. For example, a low byte of 52
            // with seed 60 gives -8, then 248.
            int evenKey = (key & 0xFF) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // High byte of the 16-bit key minus the seed, wrapped the same way. Bits of key above
            // bit 15 are ignored.
            int oddKey = ((key & 0xFFFF) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate running keys. After a char is XORed, its key is
            // rotated right by 3 within 8 bits and XORed with the decoded char's low byte, so each
            // output depends on every earlier char of the same parity. For example, 248 (11111000)
            // rotates to 31 (00011111) before that XOR.
            for (int position = 0; position < chars.length; position++) {
                if (position % 2 == 0) {
                    chars[position] = (char) (chars[position] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xFF;
                } else {
                    chars[position] = (char) (chars[position] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xFF;
                }
            }
            // Interned, so repeated calls, and any equal strings elsewhere, share one String
            // instance.
            StringMap2[slot] = new String(chars).intern();
        }
        return StringMap2[slot];
    }

    /**
     * Replaces the flags for every instance and every stage that starts afterwards. The stages
     * test only for null, so any array, even an empty one, limits each stage to its first record
     * and one detail row, and null restores full processing.
     */
    public static void setStopFlags(int[] stopFlags) {
        ArrayMap = stopFlags;
    }

    /**
     * Read once at the start of each stage method. The returned array is the stored one itself.
     */
    public static int[] getStopFlags() {
        return ArrayMap;
    }

    // Builds the encoded string table read by decode().
    static {
        // Fills a 63-entry array with decoded chunks in order, chunk i going to slot i, and
        // nothing here calls decode. StringMap and an all-null StringMap2 are assigned only at the
        // end.
        String[] decoded = new String[63];
        int count = 0;
        // dataLength bounds every offset check below, and is refreshed whenever data is replaced.
        String data = "";
        int dataLength = ""
                .length();
        // Length of the first chunk. Each later chunk is preceded by one char holding its length,
        // which is read with charAt right after the previous chunk.
        char chunkLength = ')';
        // Stop flags start null, so stages process every record and row until setStopFlags is
        // called.
        WeeklyStatsTask.setStopFlags(null);
        // Starts at -1 because each chunk read first increments offset, which also steps over the
        // length char between chunks.
        int offset = -1;
        outer: while (true) {
            // Key for the first data string, reset for each chunk when the outer loop repeats. The
            // second string uses 228.
            int key = 63;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            // Mode -1 marks the first data string, handled by the default switch branch, which
            // restarts the outer loop for each chunk. Mode 0 marks the second string, whose chunks
            // are handled inside the middle loop.
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int currentKey = key;
                // checkDone alternates with decoding one char. When it is true, the loop checks
                // whether every char is done; when it is false, the next char is decoded.
                boolean checkDone = charCount > 1;
                while (true) {
                    if (checkDone) {
                        if (charCount <= index) {
                            // A finished chunk is interned and stored at the next index, so the
                            // slot order equals the chunk order.
                            String value = new String(chars).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    // Moves past the chunk to its trailing length char. If that
                                    // position is past the end of the data, the table is complete.
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    // The only place the two static tables are assigned, reached
                                    // once the second data string is used up.
                                    StringMap = decoded;
                                    StringMap2 = new String[63];
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    // Same bookkeeping as the second-pass branch, but the next
                                    // chunk is read by restarting the outer loop, which also
                                    // resets the key to 63.
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    // When the first data string runs out, decoding switches to a
                                    // second string with its own first-chunk length of 26 and
                                    // offset reset to -1.
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u001a';
                                    offset = -1;
                                    break;
                            }
                            // Key and mode for the second pass. Its chunks keep key 228 and stay
                            // in the middle loop instead of returning to the outer one.
                            key = 228;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int keyValue = currentKey;
                    int position = index;
                    while (true) {
                        char current = chars[position];
                        int mask;
                        // The mask cycles with the char index modulo 7, so chars 0 and 7 share a
                        // mask. Each char is XORed with the key XOR its mask.
                        switch (index % 7) {
                            case 0:
                                mask = 60;
                                break;
                            case 1:
                                mask = 189;
                                break;
                            case 2:
                                mask = 40;
                                break;
                            case 3:
                                mask = 247;
                                break;
                            case 4:
                                mask = 166;
                                break;
                            case 5:
                                mask = 127;
                                break;
                            default:
                                mask = 176;
                                break;
                        }
                        chars[position] = (char) (current ^ (keyValue ^ mask));
                        // Advances past the char just decoded, so the next done check compares
                        // against the following position.
                        index++;
                        // With a non-zero key, one char is decoded per step before control returns
                        // to the done check. Both keys used here, 63 and 228, are non-zero.
                        if (currentKey != 0) {
                            checkDone = true;
                            break;
                        }
                        keyValue = currentKey;
                        position = currentKey;
                    }
                }
            }
        }
    }
}
