/*
 * Searches for a time window that fits a session's working-time duration and passes every
 * placement check, then writes that window back into the session. `search` picks a starting
 * candidate with `nextCandidate`, and each turn moves it into working hours with `snapToSlot` and
 * builds a window with `searchWindow`. It then validates that window in `checkSlot`, which checks
 * conflicts, rules, capacity and restrictions in turn, and moves the candidate 30 minutes on after
 * each failure. The `direction` field is set by `search` and read by `collectWindows`, so
 * `totalMillis` and `passesRules` split ranges into daily windows only as the latest `search` call
 * decided. The session's day start, day end and workday settings drive all the time arithmetic.
 */
package com.lorlator.appl.catalog.availability;

import com.lorlator.clock.Clock;
import com.lorlator.appl.conflict.Conflicts;
import com.lorlator.appl.schedule.item.SupplementalItem;
import com.lorlator.appl.schedule.resource.SessionResource;
import com.lorlator.tx.catalog.session.SessionInfo;
import com.lorlator.util.Range;
import com.lorlator.view.catalog.rule.matching.ScheduleRule;
import com.lorlator.view.catalog.rule.matching.ScheduleRuleMatcher;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.time.DateUtils;

/**
 * Searches for the next available time slot matching a session's constraints.
 */
public class SlotFinder {

    /** Minutes to advance the base time each iteration. */
    private static final int STEP_MINUTES = 30;

    /** Maximum number of search iterations. */
    private static final int MAX_ITERATIONS = 365 * 16;

    /**
     * Used only to pass to the conflict lookup in `hasNoConflicts`.
     */
    private final Connection connection;
    /**
     * Held by reference and read for working hours, workdays, time zone and checks; a successful
     * `checkSlot` overwrites its start, end and range.
     */
    private final SessionInfo session;
    /**
     * Stays null until the first `search` call that reaches its assignment; `collectWindows`
     * treats null like a moving search and splits ranges into per-day windows.
     */
    private SearchDirection direction;

    /** Encoded string table, decoded lazily by {@link #decodeString(int, int)}. */
    private static final String[] ENCODED_STRINGS;
    private static final String[] STRING_CACHE;

    static {
        // Builds the two-entry table at class load; each entry is interned, and `STRING_CACHE`
        // gets the same size so `decodeString` can index both with one slot.
        String[] strings = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 5;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 148;
                        break;
                    case 1:
                        key = 139;
                        break;
                    case 2:
                        key = 104;
                        break;
                    case 3:
                        key = 86;
                        break;
                    case 4:
                        key = 219;
                        break;
                    case 5:
                        key = 193;
                        break;
                    default:
                        key = 239;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (62 ^ key));
            }
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= dataLength) {
                break;
            }
            // After the first chunk, the character just past the previous chunk gives the length
            // of the next one.
            chunkLength = data.charAt(position);
        }
        ENCODED_STRINGS = strings;
        STRING_CACHE = new String[2];
    }

    /**
     * Stores both collaborators without checks; the session must be non-null because every public
     * method reads it first.
     */
    public SlotFinder(Connection connection, SessionInfo session) {
        this.connection = connection;
        this.session = session;
    }

    /**
     * Searches forward from the session's current start time.
     *
     * @return true if a slot was found and the session's dates were updated
     */
    public boolean findForward(String siteId) {
        // Starts one step after the session's current start, so the current placement is not tried
        // again.
        return search(SearchDirection.FIND_FORWARD, siteId);
    }

    /**
     * Searches backward from the session's current end time.
     *
     * @return true if a slot was found and the session's dates were updated
     */
    public boolean findBackward(String siteId) {
        // Starts one step before the session's current end, so the current placement is not tried
        // again.
        return search(SearchDirection.FIND_BACKWARD, siteId);
    }

    /**
     * Searches for the next available slot in the given direction.
     *
     * @param searchDirection FIND_FORWARD, FIND_BACKWARD, or CHECK_ONLY
     * @return true if a slot was found
     */
    public boolean search(SearchDirection searchDirection, String siteId) {
        // A session missing either date counts as placed, so this returns true without changing
        // the session or setting `direction`.
        if (session.getStartDate() == null || session.getEndDate() == null) {
            return true;
        }

        // Must be set before `checkSlot` or `totalMillis` run, because `collectWindows` reads it
        // to decide between one raw window and per-day working windows.
        this.direction = searchDirection;

        // Validates the current range as it stands, without moving it; on success `checkSlot`
        // writes the same dates back.
        if (searchDirection == SearchDirection.CHECK_ONLY) {
            return checkSlot(
                new com.lorlator.util.Range<>(session.getStartDate(), session.getEndDate()),
                siteId);
        }

        // True when start and end fall on the same calendar day, meaning the same year and the
        // same day of the year.
        boolean isSingleDay = dayDifference(
            session.getStartDate(), session.getEndDate()) == 0;
        // Only working time counts. With a 9:00–17:00 day, a session from Monday 16:00 to Tuesday
        // 10:00 gives a 16:00–17:00 window and a 9:00–10:00 window, so 2 hours, not 18.
        long durationMs = totalMillis(
            new com.lorlator.util.Range<>(
                session.getStartDate(), session.getEndDate()));

        // A range with no working time in it cannot be moved, so the search fails at once.
        if (durationMs <= 0) {
            return false;
        }

        Timestamp currentTime;
        // Any direction other than the two moving ones cannot reach here, because `CHECK_ONLY`
        // returned above.
        switch (searchDirection) {
            case FIND_FORWARD:
                currentTime = nextCandidate(
                    session.getStartDate(), searchDirection);
                break;
            case FIND_BACKWARD:
                currentTime = nextCandidate(
                    session.getEndDate(), searchDirection);
                break;
            default:
                throw new IllegalStateException();
        }

        // Tries at most 5,840 candidates. Off-hours and non-workdays are skipped by snapping, so
        // the calendar span covered grows beyond 5,840 half-hour steps.
        for (int i = 1; i <= MAX_ITERATIONS; i++) {
            // Moves the candidate into working hours on a workday before a window is built from
            // it.
            Timestamp adjusted = snapToSlot(
                currentTime, searchDirection);
            // For a forward search the window starts at the candidate; for a backward search it
            // ends there. Either way it holds `durationMs` of working time.
            Range<Timestamp> window = searchWindow(
                adjusted, durationMs, searchDirection);

            // A session that started within one day must stay within one day, so windows that
            // cross midnight are passed over and the next half hour is tried.
            if (isSingleDay) {
                if (dayDifference(
                        window.start.orNull(),
                        window.end.orNull()) != 0) {
                    currentTime = addMinutes(adjusted,
                        searchDirection.step * STEP_MINUTES);
                    continue;
                }
            }

            // `checkSlot` has already written the window into the session when it returns true.
            if (checkSlot(window, siteId)) {
                return true;
            }

            // Steps from the snapped time, not the raw one, so the search keeps moving past times
            // that snapping already skipped.
            currentTime = addMinutes(adjusted,
                searchDirection.step * STEP_MINUTES);
        }

        return false;
    }

    /**
     * Returns true if the session has no dates, or if both its
     * start and end times lie within working hours.
     */
    public boolean isWithinWorkingHours() {
        // With no dates there is nothing to test, so this counts as within hours.
        if (session.getStartDate() == null || session.getEndDate() == null) {
            return true;
        }

        // Both ends are tested at minute precision and the day bounds are inclusive. With a
        // 9:00–17:00 day, an end of exactly 17:00 passes and 17:01 fails.
        if (offsetOutsideHours(session.getStartDate()) != 0) {
            return false;
        }
        if (offsetOutsideHours(session.getEndDate()) != 0) {
            return false;
        }

        return true;
    }

    // ── Slot validation ─────────────────────────────────────────

    private boolean checkSlot(
            com.lorlator.util.Range<Timestamp> range,
            String siteId) {

        // Returns false on the first failing check, and the session is left unchanged unless every
        // check passes.
        if (!hasNoConflicts(range)) {
            return false;
        }

        // The session's skip flag bypasses only the rules check; conflicts, capacity and
        // restrictions still apply.
        if (!session.isRuleCheckSkipped()) {
            if (!passesRules(range)) {
                return false;
            }
        }
        if (!hasCapacity(range)) {
            return false;
        }
        if (!passesRestrictions(range)) {
            return false;
        }

        // Writing the range here means a later `search` call starts from the newly found dates.
        session.setDateRange(range);
        session.setStartDate(range.start.orNull());
        session.setEndDate(range.end.orNull());
        return true;
    }

    // ── Time helpers ────────────────────────────────────────────

    private int dayDifference(Timestamp t1, Timestamp t2) {
        // Compares days of the year when the years match, and otherwise returns only the year
        // difference. The last day of one year against the first day of the next gives -1, and
        // callers use only the sign or zero.
        Calendar cal1 = toCalendar(t1);
        Calendar cal2 = toCalendar(t2);

        int yearDiff = cal1.get(Calendar.YEAR) -
            cal2.get(Calendar.YEAR);
        if (yearDiff == 0) {
            return cal1.get(Calendar.DAY_OF_YEAR) -
                cal2.get(Calendar.DAY_OF_YEAR);
        }
        return yearDiff;
    }

    /**
     * Sums the lengths of the windows from `collectWindows`, so the result depends on `direction`
     * being set for this search.
     */
    private long totalMillis(com.lorlator.util.Range<Timestamp> range) {
        long total = 0;
        for (Range<Timestamp> window
                : collectWindows(range)) {
            total += window.end.orNull().getTime()
                - window.start.orNull().getTime();
        }
        return total;
    }

    private Range<Timestamp> searchWindow(Timestamp candidate,
            long durationMs,
            SearchDirection searchDirection) {
        // The length of one full working day, used as the credit for each workday the window
        // spans.
        long dailyMillis = Math.abs(
            session.getDayStartMillis() - session.getDayEndMillis());

        long elapsedMs = 0;
        Calendar calendar = toCalendar(candidate);
        // `elapsedMs` is the working time available on the candidate's own day in the search
        // direction. A forward search counts to day end, and a backward search counts from day
        // start. With a 9:00–17:00 day and a 15:00 candidate, forward gives 2 hours and backward
        // gives 6.
        switch (searchDirection) {
            case FIND_FORWARD:
                elapsedMs = offsetFromTime(
                    session.getDayEndMillis(),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE));
                break;
            case FIND_BACKWARD:
                elapsedMs = timeDistance(
                    session.getDayStartHour(),
                    session.getDayStartMinute(),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE));
                break;
            default:
                throw new IllegalArgumentException();
        }

        // The duration fits in the rest of the candidate's day, so the window is a plain offset
        // from the candidate.
        if (elapsedMs >= durationMs) {
            switch (searchDirection) {
                case FIND_FORWARD:
                    return new Range<>(
                        candidate,
                        new Timestamp(
                            candidate.getTime() + durationMs));
                case FIND_BACKWARD:
                    return new Range<>(
                        new Timestamp(
                            candidate.getTime() - durationMs),
                        candidate);
                default:
                    throw new IllegalArgumentException();
            }
        }

        // How far back/forward from candidate to scan
        Timestamp scanDate = candidate;
        // Credits one working day for each workday met, starting with the candidate's own day. It
        // stops as soon as the credit passes the duration, leaving `scanDate` one day beyond the
        // last credited day.
        long scanElapsedMs = elapsedMs;
        while (scanElapsedMs <= durationMs) {
            if (isOnWorkday(scanDate)) {
                scanElapsedMs += dailyMillis;
            }
            scanDate = addDays(
                scanDate, searchDirection.step);
        }

        // Subtracting the last credit leaves how much of the duration falls on the final day. With
        // a 9:00–17:00 day, a Monday 15:00 forward candidate and 4 hours: elapsed 2h becomes 10h
        // after Monday, `scanDate` is Tuesday, and the remainder is 2h, so the window is Monday
        // 15:00 to Tuesday 11:00.
        long remainingMs = durationMs -
            (scanElapsedMs - dailyMillis);
        Timestamp rollover;
        switch (searchDirection) {
            case FIND_FORWARD:
                // A zero remainder means the duration ends exactly at a day end, so the window
                // ends at the previous day's day end rather than the next day's start.
                if (remainingMs == 0) {
                    rollover = atTimeOfDay(
                        scanDate,
                        0,
                        0,
                        session.getDayEndMillis() - DateUtils.MILLIS_PER_DAY);
                } else {
                    rollover = atTimeOfDay(
                        scanDate,
                        session.getDayStartHour(),
                        session.getDayStartMinute(),
                        remainingMs);
                }
                break;
            case FIND_BACKWARD:
                // Going backward, a zero remainder puts the start at the following day's day
                // start, because `scanDate` lies one day behind.
                if (remainingMs == 0) {
                    rollover = atTimeOfDay(
                        scanDate,
                        session.getDayStartHour(),
                        session.getDayStartMinute(),
                        DateUtils.MILLIS_PER_DAY);
                } else {
                    rollover = atTimeOfDay(
                        scanDate,
                        0,
                        0,
                        session.getDayEndMillis() - remainingMs);
                }
                break;
            default:
                throw new IllegalArgumentException();
        }

        // `scanDate` may fall on a non-workday, so the end point is moved through `snapToSlot`,
        // which also skips non-workdays.
        Timestamp snapped = snapToSlot(
            rollover, searchDirection);
        switch (searchDirection) {
            case FIND_FORWARD:
                return new Range<>(candidate, snapped);
            case FIND_BACKWARD:
                return new Range<>(snapped, candidate);
            default:
                throw new IllegalArgumentException();
        }
    }

    private long toMillisOfDay(int hours, int minutes) {
        // Hours and minutes may be negative, as `timeDistance` passes differences, and the result
        // is then signed; the long constants keep the arithmetic in long.
        return hours * DateUtils.MILLIS_PER_HOUR + minutes * DateUtils.MILLIS_PER_MINUTE;
    }

    private long timeDistance(int startH, int startM,
            int endH, int endM) {
        // Combines the hour and minute differences before taking the absolute value. From 9:45 to
        // 11:15 this gives 2 hours minus 30 minutes, which is 90 minutes.
        return Math.abs(toMillisOfDay(
            endH - startH, endM - startM));
    }

    private long offsetFromTime(long dayMillis,
            int hours, int minutes) {
        // Unsigned distance between a millisecond-of-day value and a clock time at minute
        // precision.
        return Math.abs(dayMillis -
            toMillisOfDay(hours, minutes));
    }

    private Timestamp nextCandidate(Timestamp candidate,
            SearchDirection searchDirection) {
        // Both bounds are built on the candidate's own calendar day in the default time zone.
        Timestamp dayStart = atTimeOfDay(
            candidate,
            session.getDayStartHour(),
            session.getDayStartMinute(),
            0);
        Timestamp dayEnd = atTimeOfDay(
            candidate,
            0,
            0,
            session.getDayEndMillis());

        // One half-hour step scaled by the direction's step, in milliseconds.
        Timestamp next = new Timestamp(
            candidate.getTime() +
                ((long) STEP_MINUTES *
                    (long) searchDirection.step *
                    60 * 1000));

        // Stepping past day end going forward moves to the next day's day start exactly, with no
        // carried half hour.
        if (searchDirection == SearchDirection.FIND_FORWARD &&
                next.after(dayEnd)) {
            return atTimeOfDay(
                candidate,
                session.getDayStartHour(),
                session.getDayStartMinute(),
                DateUtils.MILLIS_PER_DAY);
        }

        // 88,200,000 ms is 24 hours 30 minutes, so the result is half an hour before the previous
        // day's day end. With a 17:00 day end, that is 16:30 the day before.
        if (searchDirection == SearchDirection.FIND_BACKWARD &&
                next.before(dayStart)) {
            return atTimeOfDay(
                candidate,
                0,
                0,
                -88200000L + session.getDayEndMillis());
        }

        return next;
    }

    private Timestamp atTimeOfDay(Timestamp source,
            int hour, int minute, long offsetMs) {
        // Uses the JVM default time zone, sets the time to hour:minute with seconds and
        // milliseconds zeroed, and then adds the offset. An offset of one day lands on the next
        // day at the same clock time.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(source.getTime());
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return new Timestamp(cal.getTimeInMillis() + offsetMs);
    }

    // ── Validation methods ──────────────────────────────────────

    /**
     * Checks that no daily window overlaps any
     * scheduled item of another owner.
     */
    protected boolean passesRules(
            com.lorlator.util.Range<Timestamp> range) {
        // No rule mode, or either of two rule-mode values compared case-insensitively, means no
        // rule check applies.
        if (session.getRuleMode() == null ||
                session.getRuleMode().equalsIgnoreCase(decodeString(-15499, -14015))) {
            return true;
        }
        if (session.getRuleMode().equalsIgnoreCase(decodeString(-15500, -29553))) {
            return true;
        }

        // An empty window list fails, so a range with no usable working time is never accepted by
        // this check.
        List<Range<Timestamp>> windows =
            collectWindows(range);
        if (windows.isEmpty()) return false;

        // Any window that overlaps an item owned by another session fails; items that belong to
        // this session are ignored.
        for (Range<Timestamp> window : windows) {
        for (SupplementalItem item : session.getScheduledItems()) {
            if (!item.belongsTo(session.getId())) {
                com.lorlator.util.Range<Timestamp> itemRange =
                    item.getRange();
                if (overlaps(window, itemRange)) {
                    return false;
                }
            }
        }
        }

        return true;
    }

    private boolean overlaps(
            com.lorlator.util.Range<Timestamp> first,
            com.lorlator.util.Range<Timestamp> second) {
        // Every overlap test in this class goes through here, so all of them pass the same flag to
        // `Range.overlaps`.
        return first.overlaps(second, false);
    }

    /**
     * Checks per-resource capacity limits.
     */
    protected boolean hasCapacity(
            com.lorlator.util.Range<Timestamp> range) {
        // Capacity is compared in the session's time zone, so the range is converted before any
        // rule range is tested.
        range = Clock.convertRange(range, session.getTimeZone());

        Map<String, Integer> limits = session.getResourceLimits();
        // Without limits there is nothing to enforce.
        if (limits == null || limits.isEmpty()) {
            return true;
        }

        // The quantity check runs before any schedule is looked at, and a single failing resource
        // rejects the slot.
        if (!meetsMinimums(limits)) {
            return false;
        }

        for (SessionResource sessionResource : session.getResources()) {
            String resourceName = sessionResource.getName();
            List templates =
                sessionResource.getSchedules();

            // A resource without schedule templates yields no rules, so it cannot exceed capacity.
            if (CollectionUtils.isEmpty(templates)) {
                continue;
            }

            Integer maxCapacity =
                limits.get(resourceName);
            // A missing, zero or negative limit leaves that resource unlimited.
            if (maxCapacity != null &&
                    maxCapacity > 0) {
                // Matches the resource's schedule templates into rules; the list is passed wrapped
                // as unmodifiable.
                ScheduleRuleMatcher matcher =
                    new ScheduleRuleMatcher();
                List<ScheduleRule> rules =
                    matcher.match(
                        Collections.unmodifiableList(
                            templates));
                for (ScheduleRule rule : rules) {
                    com.lorlator.util.Range<Timestamp> resRange =
                        resourceRange(
                            sessionResource, range);
                    // The range is widened by the resource's buffers before the overlap test. With
                    // a limit of 3, a matching rule reporting usage 3 for this session rejects the
                    // slot, while usage 2 lets it pass.
                    if (overlaps(
                            resRange, rule.getRange())) {
                        int currentUsage =
                            rule.getUsage(session.getId());
                        if (maxCapacity <= currentUsage) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Extends the range by the resource's leading and trailing offsets.
     */
    protected Range<Timestamp> resourceRange(SessionResource resource,
            Range<Timestamp> range) {
        // Moves the start earlier by the before-buffer and the end later by the after-buffer, in
        // whatever units `Clock.shift` takes.
        return new Range<>(
            Clock.shift(range.start.get(), -resource.getBufferBefore()),
            Clock.shift(range.end.get(), resource.getBufferAfter()));
    }

    /**
     * Verifies each limited resource has enough available
     * units to meet the required minimum count.
     */
    private boolean meetsMinimums(Map<String, Integer> limits) {
        // For each limit, any resource whose name matches case-insensitively and whose quantity is
        // below the limit value fails; a limit of 2 against a quantity of 1 returns false.
        // Resources with no matching limit are not checked.
        for (Map.Entry<String, Integer> entry
                : limits.entrySet()) {
            String key = entry.getKey();
            for (SessionResource resource : session.getResources()) {
                if (resource.getName()
                        .equalsIgnoreCase(key) &&
                        resource.getQuantity()
                            < entry.getValue()) {
                    return false;
                }
            }
        }
        return true;
    }

    private List<Range<Timestamp>> collectWindows(Range<Timestamp> range) {
        List<Range<Timestamp>> windows =
            new ArrayList<>();

        // A check-only call keeps the range as one converted window, with no clipping to working
        // hours and no workday filter.
        if (direction ==
                SearchDirection.CHECK_ONLY) {
            windows.add(Clock.convertRange(
                range, session.getTimeZone()));
            return windows;
        }

        // Walks one 24-hour step at a time from the start, while that day's calendar date is not
        // after the end's date.
        int dayNum = 0;
        Timestamp day = range.start.orNull();
        while (dayDifference(day,
                range.end.orNull()) <= 0) {
            Timestamp windowStart = atTimeOfDay(
                day,
                session.getDayStartHour(),
                session.getDayStartMinute(),
                0);
            Timestamp windowEnd = atTimeOfDay(
                day,
                0,
                0,
                session.getDayEndMillis());

            // The first day begins at the real start time and the last day ends at the real end
            // time, so a same-day range yields just the range itself.
            if (dayDifference(
                    day,
                    range.start.orNull()) == 0) {
                windowStart = day;
            }
            if (dayDifference(
                    day,
                    range.end.orNull()) == 0) {
                windowEnd = range.end.orNull();
            }

            // The first day is always kept even on a non-workday; later days are kept only when
            // both window ends fall on workdays.
            if (dayNum == 0 ||
                    (isOnWorkday(windowStart) &&
                        isOnWorkday(windowEnd))) {
                // Each window is converted to the session time zone after it has been built in the
                // default zone.
                windows.add(new Range<>(
                    Clock.convertTime(
                        windowStart,
                        session.getTimeZone()),
                    Clock.convertTime(
                        windowEnd,
                        session.getTimeZone())));
            }

            dayNum++;
            // Adds exactly 24 hours, which keeps the start's time of day; the loop compares
            // calendar dates only through `dayDifference`.
            day = addDays(day, 1);
        }

        return windows;
    }

    // ── Helpers ─────────────────────────────────────────────────

    public static Calendar toCalendar(Timestamp source) {
        // Uses the default time zone and locale.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(source.getTime());
        return cal;
    }

    public static Timestamp toTimestamp(Calendar source) {
        return new Timestamp(source.getTimeInMillis());
    }

    private Timestamp addDays(Timestamp source, int days) {
        // Moves in fixed 24-hour blocks rather than calendar days; the long cast keeps large day
        // counts from overflowing int.
        return new Timestamp(source.getTime() +
            (long) days * DateUtils.MILLIS_PER_DAY);
    }

    /**
     * Casts to long before multiplying, so large minute counts do not overflow.
     */
    private Timestamp addMinutes(Timestamp source, int minutes) {
        return new Timestamp(source.getTime() +
            (long) minutes * 60 * 1000);
    }

    /**
     * Adjusts the time if it's outside working hours.
     */
    private Timestamp snapToSlot(Timestamp candidate,
            SearchDirection searchDirection) {
        long adjustedMs = candidate.getTime();

        // Zero when inside working hours, negative before day start and positive after day end.
        long hoursOffset = offsetOutsideHours(
            new Timestamp(adjustedMs));

        // A time past day end going forward, or before day start going backward, belongs to the
        // next working day in the search direction.
        if ((hoursOffset < 0 &&
                searchDirection ==
                    SearchDirection.FIND_BACKWARD)
            || (hoursOffset > 0 &&
                searchDirection ==
                    SearchDirection.FIND_FORWARD)) {
            candidate = addDays(
                candidate, searchDirection.step);
        }

        // When moving to another day, the overshoot is carried over. With a 9:00–17:00 day, 18:00
        // forward becomes 10:00 the next day, and 8:00 backward becomes 16:00 the day before.
        if (hoursOffset != 0) {
            switch (searchDirection) {
                case FIND_FORWARD:
                    candidate = atTimeOfDay(
                        candidate,
                        session.getDayStartHour(),
                        session.getDayStartMinute(),
                        hoursOffset);
                    break;
                case FIND_BACKWARD:
                    candidate = atTimeOfDay(
                        candidate,
                        0,
                        0,
                        session.getDayEndMillis() + hoursOffset);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }

        // A time already inside hours may still sit exactly on a boundary where no working time
        // remains in the search direction.
        if (hoursOffset == 0) {
            candidate = snapToBoundary(
                candidate, searchDirection);
        }

        // Skips non-workdays whole days at a time in the search direction, keeping the time of
        // day.
        while (!isOnWorkday(candidate)) {
            candidate = addDays(
                candidate, searchDirection.step);
        }

        return candidate;
    }

    /**
     * Returns the millisecond offset from the working day
     * window for this time. Returns 0 if the time is within
     * working hours, negative if before, positive if after.
     */
    private long offsetOutsideHours(Timestamp source) {
        // Seconds are ignored and both bounds are inclusive. With a 9:00–17:00 day, 8:30 gives
        // minus 30 minutes, 17:45 gives plus 45 minutes, and 17:00 gives 0.
        Calendar cal = toCalendar(source);
        long millis = toMillisOfDay(
            cal.get(Calendar.HOUR_OF_DAY),
            cal.get(Calendar.MINUTE));
        long startMillis = toMillisOfDay(
            session.getDayStartHour(),
            session.getDayStartMinute());
        long endMillis = session.getDayEndMillis();

        if (millis < startMillis) {
            return millis - startMillis;
        }
        if (millis > endMillis) {
            return millis - endMillis;
        }

        return 0;
    }

    /**
     * Moves a time to the correct boundary if it exactly
     * matches the day start or end.
     */
    private Timestamp snapToBoundary(Timestamp candidate,
            SearchDirection searchDirection) {
        // Minute precision, matching `offsetOutsideHours`.
        Calendar cal = toCalendar(candidate);
        long millis = toMillisOfDay(
            cal.get(Calendar.HOUR_OF_DAY),
            cal.get(Calendar.MINUTE));
        long startMillis = toMillisOfDay(
            session.getDayStartHour(),
            session.getDayStartMinute());
        long endMillis = session.getDayEndMillis();

        // Going backward from the exact day start leaves no time on that day, so this jumps to the
        // previous day's day end.
        if (millis == startMillis &&
                searchDirection ==
                    SearchDirection.FIND_BACKWARD) {
            return atTimeOfDay(
                addDays(
                    candidate, searchDirection.step),
                0,
                0,
                session.getDayEndMillis());
        }

        // Going forward from the exact day end leaves no time on that day, so this jumps to the
        // next day's day start.
        if (millis == endMillis &&
                searchDirection ==
                    SearchDirection.FIND_FORWARD) {
            return atTimeOfDay(
                addDays(
                    candidate, searchDirection.step),
                session.getDayStartHour(),
                session.getDayStartMinute(),
                0);
        }

        return candidate;
    }

    /**
     * Returns true if the day of week falls within the
     * session's working days.
     */
    private boolean isOnWorkday(Timestamp source) {
        // Uses `Calendar` numbering, where Sunday is 1 and Saturday is 7.
        int dayOfWeek = toCalendar(source)
            .get(Calendar.DAY_OF_WEEK);

        // When the last workday is after the first, the inclusive span between them is used, so 2
        // to 6 keeps Monday to Friday.
        if (session.getLastWorkday() > session.getFirstWorkday()) {
            if (dayOfWeek < session.getFirstWorkday()) {
                return false;
            }
            if (dayOfWeek > session.getLastWorkday()) {
                return false;
            }
        } else {
            // Otherwise the span wraps, and only days strictly between the last and first are
            // excluded: first 6 and last 2 drops Tuesday to Thursday. When first equals last, no
            // day is excluded.
            if (dayOfWeek < session.getFirstWorkday() &&
                    dayOfWeek > session.getLastWorkday()) {
                return false;
            }
        }

        return true;
    }

    // ── Conflict check ──────────────────────────────────────────

    private boolean hasNoConflicts(
            com.lorlator.util.Range<Timestamp> range) {
        // Without a location there is nothing to clash with, so the check passes.
        if (session.getLocationId() == null) {
            return true;
        }
        // Any conflict returned for the location, range and zone rejects the slot.
        List<?> conflicts =
            Conflicts.find(connection,
                session.getLocationId(), range, session.getTimeZone());
        return conflicts.isEmpty();
    }

    protected boolean passesRestrictions(
            com.lorlator.util.Range<Timestamp> range) {
        // Without restriction keys the check passes before any time zone conversion.
        if (session.getRestrictionKeys() == null ||
                session.getRestrictionKeys().isEmpty()) {
            return true;
        }

        // Item ranges are compared against the range in the session's time zone.
        range = Clock.convertRange(range, session.getTimeZone());

        List<String> restrictions =
            session.getRestrictionKeys();
        for (String restriction :
                restrictions) {
            // Items are fetched per key from the session's map and cast to `SupplementalItem`.
            List<SupplementalItem> items =
                (List<SupplementalItem>) (List) session.getItemsByKey().get(restriction);
            for (SupplementalItem item : items) {
                // Items owned by this session are ignored; any other item that overlaps the range
                // rejects the slot.
                if (!item.belongsTo(
                        session.getId())) {
                    com.lorlator.util.Range<Timestamp> itemRange =
                        item.getRange();
                    if (overlaps(
                            range, itemRange)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    // ── String table ────────────────────────────────────────────

    private static String decodeString(int index, int seed) {
        // The index is mapped to a table slot, and each slot is transformed only once. Later calls
        // return the same interned instance from `STRING_CACHE`.
        int slot = (index ^ 0xffffc374) & 0xffff;
        if (STRING_CACHE[slot] == null) {
            char[] chars = ENCODED_STRINGS[slot].toCharArray();
            int key;
            switch (chars[0] & 0xff) {
                case 0: key = 189; break;
                case 1: key = 54; break;
                case 2: key = 73; break;
                case 3: key = 20; break;
                case 4: key = 53; break;
                case 5: key = 219; break;
                case 6: key = 126; break;
                case 7: key = 235; break;
                case 8: key = 57; break;
                case 9: key = 218; break;
                case 10: key = 132; break;
                case 11: key = 84; break;
                case 12: key = 80; break;
                case 13: key = 236; break;
                case 14: key = 249; break;
                case 15: key = 233; break;
                case 16: key = 85; break;
                case 17: key = 59; break;
                case 18: key = 5; break;
                case 19: key = 27; break;
                case 20: key = 86; break;
                case 21: key = 145; break;
                case 22: key = 231; break;
                case 23: key = 232; break;
                case 24: key = 46; break;
                case 25: key = 185; break;
                case 26: key = 190; break;
                case 27: key = 22; break;
                case 28: key = 207; break;
                case 29: key = 220; break;
                case 30: key = 87; break;
                case 31: key = 40; break;
                case 32: key = 182; break;
                case 33: key = 254; break;
                case 34: key = 64; break;
                case 35: key = 151; break;
                case 36: key = 173; break;
                case 37: key = 214; break;
                case 38: key = 76; break;
                case 39: key = 4; break;
                case 40: key = 140; break;
                case 41: key = 116; break;
                case 42: key = 136; break;
                case 43: key = 148; break;
                case 44: key = 167; break;
                case 45: key = 79; break;
                case 46: key = 184; break;
                case 47: key = 3; break;
                case 48: key = 44; break;
                case 49: key = 134; break;
                case 50: key = 183; break;
                case 51: key = 202; break;
                case 52: key = 113; break;
                case 53: key = 204; break;
                case 54: key = 89; break;
                case 55: key = 227; break;
                case 56: key = 170; break;
                case 57: key = 117; break;
                case 58: key = 41; break;
                case 59: key = 242; break;
                case 60: key = 133; break;
                case 61: key = 248; break;
                case 62: key = 63; break;
                case 63: key = 17; break;
                case 64: key = 225; break;
                case 65: key = 197; break;
                case 66: key = 180; break;
                case 67: key = 124; break;
                case 68: key = 165; break;
                case 69: key = 130; break;
                case 70: key = 82; break;
                case 71: key = 213; break;
                case 72: key = 42; break;
                case 73: key = 115; break;
                case 74: key = 156; break;
                case 75: key = 169; break;
                case 76: key = 192; break;
                case 77: key = 18; break;
                case 78: key = 61; break;
                case 79: key = 45; break;
                case 80: key = 137; break;
                case 81: key = 241; break;
                case 82: key = 154; break;
                case 83: key = 1; break;
                case 84: key = 172; break;
                case 85: key = 135; break;
                case 86: key = 178; break;
                case 87: key = 108; break;
                case 88: key = 252; break;
                case 89: key = 0; break;
                case 90: key = 162; break;
                case 91: key = 114; break;
                case 92: key = 104; break;
                case 93: key = 69; break;
                case 94: key = 129; break;
                case 95: key = 121; break;
                case 96: key = 123; break;
                case 97: key = 196; break;
                case 98: key = 49; break;
                case 99: key = 128; break;
                case 100: key = 67; break;
                case 101: key = 176; break;
                case 102: key = 194; break;
                case 103: key = 2; break;
                case 104: key = 131; break;
                case 105: key = 24; break;
                case 106: key = 66; break;
                case 107: key = 93; break;
                case 108: key = 38; break;
                case 109: key = 81; break;
                case 110: key = 179; break;
                case 111: key = 144; break;
                case 112: key = 25; break;
                case 113: key = 139; break;
                case 114: key = 217; break;
                case 115: key = 50; break;
                case 116: key = 146; break;
                case 117: key = 96; break;
                case 118: key = 251; break;
                case 119: key = 168; break;
                case 120: key = 160; break;
                case 121: key = 177; break;
                case 122: key = 250; break;
                case 123: key = 159; break;
                case 124: key = 15; break;
                case 125: key = 29; break;
                case 126: key = 13; break;
                case 127: key = 105; break;
                case 128: key = 142; break;
                case 129: key = 101; break;
                case 130: key = 100; break;
                case 131: key = 88; break;
                case 132: key = 23; break;
                case 133: key = 125; break;
                case 134: key = 210; break;
                case 135: key = 157; break;
                case 136: key = 30; break;
                case 137: key = 200; break;
                case 138: key = 97; break;
                case 139: key = 90; break;
                case 140: key = 188; break;
                case 141: key = 106; break;
                case 142: key = 138; break;
                case 143: key = 163; break;
                case 144: key = 211; break;
                case 145: key = 155; break;
                case 146: key = 68; break;
                case 147: key = 224; break;
                case 148: key = 32; break;
                case 149: key = 36; break;
                case 150: key = 237; break;
                case 151: key = 228; break;
                case 152: key = 141; break;
                case 153: key = 243; break;
                case 154: key = 9; break;
                case 155: key = 58; break;
                case 156: key = 238; break;
                case 157: key = 103; break;
                case 158: key = 181; break;
                case 159: key = 149; break;
                case 160: key = 10; break;
                case 161: key = 143; break;
                case 162: key = 35; break;
                case 163: key = 226; break;
                case 164: key = 77; break;
                case 165: key = 75; break;
                case 166: key = 150; break;
                case 167: key = 60; break;
                case 168: key = 65; break;
                case 169: key = 8; break;
                case 170: key = 47; break;
                case 171: key = 239; break;
                case 172: key = 12; break;
                case 173: key = 193; break;
                case 174: key = 111; break;
                case 175: key = 222; break;
                case 176: key = 234; break;
                case 177: key = 153; break;
                case 178: key = 205; break;
                case 179: key = 209; break;
                case 180: key = 208; break;
                case 181: key = 158; break;
                case 182: key = 70; break;
                case 183: key = 147; break;
                case 184: key = 174; break;
                case 185: key = 72; break;
                case 186: key = 221; break;
                case 187: key = 255; break;
                case 188: key = 240; break;
                case 189: key = 78; break;
                case 190: key = 6; break;
                case 191: key = 37; break;
                case 192: key = 33; break;
                case 193: key = 102; break;
                case 194: key = 52; break;
                case 195: key = 7; break;
                case 196: key = 43; break;
                case 197: key = 195; break;
                case 198: key = 245; break;
                case 199: key = 95; break;
                case 200: key = 110; break;
                case 201: key = 112; break;
                case 202: key = 99; break;
                case 203: key = 14; break;
                case 204: key = 175; break;
                case 205: key = 246; break;
                case 206: key = 55; break;
                case 207: key = 206; break;
                case 208: key = 201; break;
                case 209: key = 215; break;
                case 210: key = 120; break;
                case 211: key = 186; break;
                case 212: key = 11; break;
                case 213: key = 34; break;
                case 214: key = 28; break;
                case 215: key = 253; break;
                case 216: key = 187; break;
                case 217: key = 198; break;
                case 218: key = 164; break;
                case 219: key = 166; break;
                case 220: key = 203; break;
                case 221: key = 31; break;
                case 222: key = 92; break;
                case 223: key = 48; break;
                case 224: key = 74; break;
                case 225: key = 152; break;
                case 226: key = 21; break;
                case 227: key = 51; break;
                case 228: key = 94; break;
                case 229: key = 229; break;
                case 230: key = 109; break;
                case 231: key = 122; break;
                case 232: key = 98; break;
                case 233: key = 223; break;
                case 234: key = 26; break;
                case 235: key = 247; break;
                case 236: key = 127; break;
                case 237: key = 39; break;
                case 238: key = 244; break;
                case 239: key = 56; break;
                case 240: key = 71; break;
                case 241: key = 16; break;
                case 242: key = 91; break;
                case 243: key = 230; break;
                case 244: key = 118; break;
                case 245: key = 199; break;
                case 246: key = 212; break;
                case 247: key = 161; break;
                case 248: key = 19; break;
                case 249: key = 83; break;
                case 250: key = 62; break;
                case 251: key = 171; break;
                case 252: key = 191; break;
                case 253: key = 216; break;
                case 254: key = 119; break;
                default: key = 107; break;
            }
            // Two running keys are derived from the seed's low and high bytes minus the table key,
            // wrapped into the range 0–255. They alternate over even and odd positions, and each
            // is updated from the character it just produced.
            int evenKey = (seed & 0xff) - key;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - key;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int j = 0; j < chars.length; j++) {
                if (j % 2 == 0) {
                    chars[j] = (char) (chars[j] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[j]) & 0xff;
                } else {
                    chars[j] = (char) (chars[j] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[j]) & 0xff;
                }
            }
            STRING_CACHE[slot] = new String(chars).intern();
        }
        return STRING_CACHE[slot];
    }
}
