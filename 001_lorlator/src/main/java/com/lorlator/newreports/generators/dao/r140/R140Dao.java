/*
 * Builds a competency-by-user matrix report. Parameterized queries load the competency rows and
 * the per-user competency status rows, filtered by employee type, dealer location and manager. For
 * each competency group and each user the code writes one cell, counts the cells that carry a
 * status, and adds per-group and overall progress percentages. A cell's requirement verdict comes
 * either from a finished transcript for the competency or from the user's equivalency-rule targets
 * having enough child rows. Query text, column names and resource keys are fetched through
 * decodeString, which reads a static table built once when the class loads.
 */
package com.lorlator.newreports.generators.dao.r140;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.manager.CompetencyDrillDownData;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.clock.Clock;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.catalog.link.CatalogLinkDao;
import com.lorlator.dao.appl.drilldown.CompetencyDrillDownDao;
import com.lorlator.dao.competency.CompetencyDao;
import com.lorlator.dao.competency.CompetencyDao2;
import com.lorlator.objects.ObjectType;
import com.lorlator.config.system.Config;
import com.lorlator.newreports.Utility;
import com.lorlator.newreports.ExtendedParams;
import com.lorlator.schema.model.ItemType;
import com.lorlator.model.competency.ResourceEntry;
import com.lorlator.tx.comp.ComponentFactory;
import com.lorlator.util.Restriction;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * One instance serves one report run over the supplied Connection. Every query here and the
 * drill-down, link and catalog DAOs go through it, and no method in this class closes it.
 */
public class R140Dao {

    private final Connection connection;

    public R140Dao(final Connection connection) {
        this.connection = connection;
    }

    /**
     * Loads competencies and user rows first and returns an empty report if either is empty. It
     * then gathers restrictions, drill-down data, transcripts, rule targets and required counts.
     * One section is written per competency group, and the overall progress line goes last. When
     * grouped is true each section gets a header and a subtotal line. isCompleted is passed down
     * to the per-cell completion-date handling.
     */
    public R140ReportDataDTO buildReport(final ResourceBundle rb, Set<String> dealerLocationIds, Set<String> managerIds, Set<String> employeeTypeIds, ExtendedParams params, boolean grouped, boolean isCompleted) {
        R140ReportDataDTO report = new R140ReportDataDTO();

        Timestamp now = ContextManager.getInstance().getCurrentTime();

        // One formatter is built per call and shared by every cell of this report, so the pattern
        // is the same across the whole output.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(decodeString(-22672, 14495));

        List<R140CompetencyDTO> lstCompetencies = loadCompetencies(dealerLocationIds, managerIds, employeeTypeIds);
        // The map is keyed by userId, groupId and competencyId joined with no separator, so it
        // holds one entry per user per competency, not one per user.
        Map<String, R140UserDTO> mapUsers = loadUsers(dealerLocationIds, managerIds, employeeTypeIds, params);

        // An empty result leaves the DTO with no users and no lines, because nothing has been
        // added yet at this point.
        if (CollectionUtils.isEmpty(lstCompetencies) || MapUtils.isEmpty(mapUsers))
            return report;

        Set<String> allCompetencyIds = lstCompetencies.stream()
                .map(R140CompetencyDTO::getCompetencyId)
                .collect(Collectors.toSet());

        // The restrictions looked up here feed isCourseOverdue. Every competency id used later in
        // appendUserLine must be present in this map, or getRestriction is called on null.
        Map<String, ResourceEntry> mapCompetencies = CompetencyDao2.loadCompetencyMap(connection, new ArrayList<>(allCompetencyIds));
        // The keys are built the same way as the grouping keys below, so each section's header can
        // look up its name. On duplicate keys the merge function keeps the first name seen.
        Map<String, String> mapGroupNames = lstCompetencies.stream()
                .collect(Collectors.toMap(R140Dao::competencyIdKey, R140CompetencyDTO::getGroupName, R140Dao::keepExisting));
        // A TreeMap orders the sections by the concatenated group name and id string. Within a
        // section, competencies keep the order in which the query returned them.
        Map<String, List<R140CompetencyDTO>> mapAllCompetencies = lstCompetencies.stream()
                .collect(Collectors.groupingBy(R140Dao::competencyKey, TreeMap::new, Collectors.toList()));

        // Each per-competency entry is reduced to just the id and name. The TreeSet compares by
        // userId only, so the list ends up with exactly one entry per user, in ascending id order.
        // When a user has several entries, the copy kept is the first one met in the HashMap's
        // iteration order after the stable sort.
        List<R140UserDTO> lstUsers = mapUsers.values().stream()
                .map(R140Dao::copyUser)
                .sorted(Comparator.comparing(R140UserDTO::getUserId))
                .collect(Collectors.collectingAndThen(Collectors.toCollection(R140Dao::newUserSortedSet), ArrayList::new));

        // This list fixes the column order; every line's values list is filled in this same order.
        report.setUsers(lstUsers);

        ContextManager contextManager = ContextManager.getInstance();

        // The raw list holds whatever user objects the user manager returns for these ids; it is
        // only passed on to the drill-down loader.
        List users = new ArrayList<>(contextManager.getUserManager().loadUsers(connection, lstUsers.stream()
                .map(R140UserDTO::getUserId)
                .collect(Collectors.toList())).values());

        // The multimap is read by user id in appendUserLine, then filtered to the first entry
        // whose competency id matches the cell.
        Multimap<String, CompetencyDrillDownData> mapDrillDownData = new CompetencyDrillDownDao(contextManager, connection, Config.getInstance())
                .loadDrillDownData(users, Optional.of(allCompetencyIds), Clock.now());

        List<R140CompetencyTranscriptDTO> lstTranscripts = loadTranscripts(allCompetencyIds);
        // Transcripts with a blank competency id are left out of this index. They stay in
        // lstTranscripts, though, which isRequirementMet scans for target ids.
        Map<String, List<R140CompetencyTranscriptDTO>> mapTranscripts = lstTranscripts.stream()
                .filter(t -> StringUtils.isNotBlank(t.getCompetencyId()))
                .collect(Collectors.groupingBy(R140CompetencyTranscriptDTO::getCompetencyId));

        // Maps each user id to the equivalency-rule target ids linked to that user, inactive links
        // included. Guava's ImmutableMultimap.get returns an empty collection for users with no
        // targets.
        ImmutableMultimap<String, String> mapRules = contextManager
                .getLinkManager(null, connection)
                .findTargets(ObjectType.EQUIVALENCY_RULE_TARGET_INCLUDE_INACTIVE, lstUsers.stream()
                        .map(R140UserDTO::getUserId)
                        .collect(Collectors.toList()));

        // Required counts are fetched once for the distinct target ids across all users.
        // isRequirementMet unboxes these values, so every target it matches must have an entry
        // here.
        Map<String, Integer> mapRequirements = new CatalogLinkDao(contextManager, connection)
                .loadRequiredCounts(mapRules.values().stream().distinct().collect(Collectors.toList()));

        // progressCnt accumulates per-user counts over the whole report. groupProgressCnt is
        // cleared at the start of each grouped section and is only read when grouped is true.
        Map<String, Integer> progressCnt = new HashMap<>();
        Map<String, Integer> groupProgressCnt = new HashMap<>();

        // Sections are produced in the TreeMap's key order, and each call appends its lines to
        // report.getLines() in turn.
        mapAllCompetencies.forEach((groupKey, competencies) -> groupedSections(grouped, rb, mapGroupNames, report, groupProgressCnt, lstUsers, mapUsers, progressCnt, mapDrillDownData, simpleDateFormat, mapCompetencies, now, isCompleted, lstTranscripts, mapTranscripts, mapRules, mapRequirements, groupKey, competencies));

        R140ReportLineDataDTO progressLine = new R140ReportLineDataDTO();
        progressLine.setTitle(rb.getString(decodeString(-22729, 11122)));

        List<String> progressLines = new ArrayList<>();
        // Each percentage divides the user's report-wide count by the total number of competency
        // rows. For example, 3 counted cells over 4 competencies gives 75.
        lstUsers.forEach(u -> addProgressPercent(progressCnt, lstCompetencies, progressLines, u));

        progressLine.setValues(progressLines);

        // Added after all sections, so the overall progress line is always the last line of a
        // non-empty report.
        report.getLines().add(progressLine);

        return report;
    }

    // A user meets the requirement with a finished transcript for the competency or with all linked equivalency rules satisfied.
    private boolean isRequirementMet(List<R140CompetencyTranscriptDTO> lstTranscripts, Map<String, List<R140CompetencyTranscriptDTO>> mapTranscriptsByCompetency, ImmutableMultimap<String, String> mapRules,
                                     Map<String, Integer> mapRequirements, String competencyId, String userId) {
        // Copies the list stored under exactly this competency id. The result is empty when the
        // competency has no transcripts.
        List<R140CompetencyTranscriptDTO> transcripts = new ArrayList<>();
        mapTranscriptsByCompetency.forEach((cId, lst) -> copyMatchingEntries(competencyId, transcripts, cId, lst));

        // Rows that share a transcript id are checked together, so a transcript counts as finished
        // if any of its rows for this user is finished.
        Map<String, List<R140CompetencyTranscriptDTO>> byTranscriptId = transcripts.stream()
                .collect(Collectors.groupingBy(R140CompetencyTranscriptDTO::getId));

        boolean courseCompleted = false;
        // The variable holds the strict-mode flag. When strict mode is on, both loops below stop
        // after their first iteration.
        boolean hasFinished = R140CompetencyDTO.isStrictMode();
        boolean unmet = false;
        boolean ruleMatched = false;

        // courseCompleted is overwritten on each pass, so its final value comes from the last
        // group examined. With groups A (not finished) and B (finished), non-strict mode stops at
        // B and returns true, while strict mode checks only A and falls through to the rule
        // checks.
        for (final List<R140CompetencyTranscriptDTO> group : byTranscriptId.values()) {
            courseCompleted = group.stream()
                    .filter(R140Dao::hasUserId)
                    .filter(t -> matchesUserIdOfTranscript(userId, t))
                    .anyMatch(R140Dao::isFinished);

            if (courseCompleted && !hasFinished || hasFinished) {
                break;
            }
        }

        if (courseCompleted) {
            return true;
        }

        // Considers only this competency's transcripts that carry a target id, grouped by that
        // target so each target's required count is checked once.
        Map<String, List<R140CompetencyTranscriptDTO>> mapByTargetId = lstTranscripts.stream()
                .filter(t -> matchesCompetencyId(competencyId, t))
                .filter(R140Dao::hasTargetId)
                .collect(Collectors.groupingBy(R140CompetencyTranscriptDTO::getTargetId));

        for (final Map.Entry<String, List<R140CompetencyTranscriptDTO>> entry : mapByTargetId.entrySet()) {
            // Targets not linked to this user are skipped without touching ruleMatched or unmet.
            if (mapRules.get(userId).contains(entry.getKey())) {
                ruleMatched = true;

                // Unboxing throws NullPointerException if this target has no entry in
                // mapRequirements.
                int cnt = mapRequirements.get(entry.getKey());

                // Counts this user's child rows across every transcript of the target. With cnt 2
                // and one such child, the requirement is unmet, and outside strict mode the loop
                // stops here.
                if (entry.getValue().stream()
                        .flatMap(R140Dao::streamNestedChildren)
                        .filter(t -> matchesUserIdOfRow(userId, t))
                        .count() < cnt) {
                    unmet = true;
                    if (!hasFinished) {
                        break;
                    }
                }

                // Whenever this line runs it replaces the earlier result: the target stays unmet
                // if any of the user's child rows still has a not-started, in-process or ongoing
                // status. In strict mode this also replaces a shortfall found just above.
                unmet = entry.getValue().stream()
                        .flatMap(R140Dao::streamChildren)
                        .filter(t -> matchesUserId(userId, t))
                        .anyMatch(R140Dao::isActiveStatus);
            }

            // Outside strict mode, the scan ends at the first unmet target; in strict mode, it
            // ends after the first target examined.
            if (unmet && !hasFinished || hasFinished) {
                break;
            }
        }

        // Without at least one matched rule target the result is false, even if no shortfall was
        // found.
        return ruleMatched && !unmet;
    }

    /**
     * Only course items can be overdue, and only when their restriction defines an expiry. The
     * expiry date is derived from the completion date and compared with now. The restriction must
     * not be null.
     */
    private boolean isCourseOverdue(final Timestamp now, final Restriction restriction, final Timestamp completedDate, ItemType type) {

        return (type == ItemType.COURSE && (restriction.hasExpiry() && restriction.getExpiryDate(completedDate).before(now)));
    }

    /**
     * Writes one section: an optional header, one line per competency, and an optional subtotal.
     * The progress maps are updated as a side effect, and all lines go onto the shared report.
     */
    private void groupedSections(final boolean grouped, final ResourceBundle rb, final Map<String, String> mapGroupNames, final R140ReportDataDTO report, final Map<String, Integer> groupProgressCnt,
                                 final List<R140UserDTO> lstUsers, final Map<String, R140UserDTO> mapUsers, final Map<String, Integer> progressCnt,
                                 final Multimap<String, CompetencyDrillDownData> mapDrillDownData, final SimpleDateFormat simpleDateFormat, final Map<String, ResourceEntry> mapCompetencies, final Timestamp now, final boolean isCompleted, final List<R140CompetencyTranscriptDTO> lstTranscripts,
                                 final Map<String, List<R140CompetencyTranscriptDTO>> mapTranscriptsByCompetency, final ImmutableMultimap<String, String> mapRules, final Map<String, Integer> mapRequirements,
                                 final String groupKey, final List<R140CompetencyDTO> lstCompetencies) {
        if (grouped) {
            R140ReportLineDataDTO groupedSectionTitle = new R140ReportLineDataDTO();
            groupedSectionTitle.setGroupHeader(true);
            // The header text is a resource string, a fixed separator and the group name looked up
            // by the same key that formed this section.
            groupedSectionTitle.setTitle(rb.getString(decodeString(-22722, -19266)) + decodeString(-22556, 29970) + mapGroupNames.get(groupKey));
            report.getLines().add(groupedSectionTitle);

            // Clearing here, before the competency lines run, makes the subtotal count only this
            // section's cells.
            groupProgressCnt.clear();
        }

        lstCompetencies.forEach(c -> addCompetencyLines(lstUsers, mapUsers, rb, progressCnt, groupProgressCnt, mapDrillDownData, simpleDateFormat, mapCompetencies, now, isCompleted, lstTranscripts, mapTranscriptsByCompetency, mapRules, mapRequirements, report, c));

        if (grouped) {
            List<String> subprogressLines = new ArrayList<>();

            R140ReportLineDataDTO subprogress = new R140ReportLineDataDTO();
            subprogress.setSubtotal(true);
            subprogress.setTitle(rb.getString(decodeString(-22535, 25723)));

            // The subtotal divides by this section's competency count, not the report-wide count
            // used for the final progress line.
            lstUsers.forEach(u -> addProgressPercentRow(groupProgressCnt, lstCompetencies, subprogressLines, u));
            subprogress.setValues(subprogressLines);

            report.getLines().add(subprogress);
        }
    }

    /**
     * Builds one report line for competency c, with one value per user in lstUsers order, and
     * appends it to the report. The StringBuilder is shared with appendUserLine, which resets it
     * before each cell.
     */
    private void addCompetencyLines(final List<R140UserDTO> lstUsers, final Map<String, R140UserDTO> mapUsers, final ResourceBundle rb, final Map<String, Integer> progressCnt, final Map<String, Integer> groupProgressCnt,
                                    final Multimap<String, CompetencyDrillDownData> drillDownData, final SimpleDateFormat simpleDateFormat, final Map<String, ResourceEntry> mapCompetencies, final Timestamp now, final boolean isCompleted, final List<R140CompetencyTranscriptDTO> lstTranscripts,
                                    final Map<String, List<R140CompetencyTranscriptDTO>> mapTranscriptsByCompetency, final ImmutableMultimap<String, String> mapRules, final Map<String, Integer> mapRequirements, final R140ReportDataDTO report, final R140CompetencyDTO c) {
        StringBuilder sb = new StringBuilder();
        R140ReportLineDataDTO value = new R140ReportLineDataDTO(c);
        // Starting the counter as an empty string means the increment branch in appendUserLine
        // only runs if the counter is given a number elsewhere.
        value.setCounter("");

        sb.append(value.getTitle());
        // The title and description are joined by the value of a system property whose name comes
        // from the string table; the same property separates status text from dates in the cells.
        sb.append(System.getProperty(decodeString(-22546, 4599)));
        sb.append("");
        sb.append(value.getDescription());
        sb.append("");
        value.setTitle(sb.toString());

        sb.setLength(0);

        // Level text is only set when the line has a level name; it is written as name, separator,
        // target level.
        if (StringUtils.isNotEmpty(value.getLevelName())) {
            sb.append(value.getLevelName());
            sb.append(decodeString(-22558, -27336));
            sb.append(value.getTargetLevel());

            value.setLevelText(sb.toString());
        }

        List<String> uvalues = new ArrayList<>();
        // The values list grows once per user, so its positions line up with report.getUsers().
        lstUsers.forEach(u -> appendUserLine(sb, c, mapUsers, uvalues, rb, progressCnt, groupProgressCnt, drillDownData, simpleDateFormat, mapCompetencies, now, isCompleted, lstTranscripts, mapTranscriptsByCompetency, mapRules, mapRequirements, value, u));
        value.setValues(uvalues);

        report.getLines().add(value);
    }

    /**
     * Produces one cell for user u and competency c. The shared builder is reset at entry, and the
     * cell text is appended to uvalues. Cells with a non-empty status add one to both progress
     * maps. Outside compact mode, every cell except one whose user has no row for this competency
     * ends with a requirement-status resource string.
     */
    private void appendUserLine(final StringBuilder sb, final R140CompetencyDTO c, final Map<String, R140UserDTO> mapUsers, final List<String> uvalues, final ResourceBundle rb,
                                final Map<String, Integer> progressCnt, final Map<String, Integer> groupProgressCnt, final Multimap<String, CompetencyDrillDownData> drillDownData, final SimpleDateFormat simpleDateFormat, final Map<String, ResourceEntry> mapCompetencies, final Timestamp now,
                                final boolean isCompleted, final List<R140CompetencyTranscriptDTO> lstTranscripts, final Map<String, List<R140CompetencyTranscriptDTO>> mapTranscriptsByCompetency, final ImmutableMultimap<String, String> mapRules, final Map<String, Integer> mapRequirements,
                                final R140ReportLineDataDTO value, final R140UserDTO u) {
        sb.setLength(0);

        boolean check = R140CompetencyDTO.isCompactMode();

        // Uses the same concatenated key as mapUserRow. A user with no row for this competency
        // gets a placeholder resource text and adds nothing to the progress counts.
        R140UserDTO ucdata = mapUsers.get(StringUtils.join(new String[]{u.getUserId(), c.getGroupId(), c.getCompetencyId()}));
        if (ucdata == null) {
            uvalues.add(rb.getString(decodeString(-22748, -10482)));
            return;
        }

        if (StringUtils.isNotEmpty(ucdata.getStatus())) {
            // getOrDefault starts a user at zero, so the first counted cell stores 1.
            progressCnt.put(u.getUserId(), progressCnt.getOrDefault(u.getUserId(), 0) + 1);
            groupProgressCnt.put(u.getUserId(), groupProgressCnt.getOrDefault(u.getUserId(), 0) + 1);

            sb.append(ucdata.getLevelText());
            sb.append(decodeString(-22558, -27336));
            sb.append(c.getTargetLevel());

            Timestamp completed = null;

            // Only the first drill-down entry for this competency is used, even if several match.
            java.util.Optional<CompetencyDrillDownData> drillDownDataValue = drillDownData.get(u.getUserId()).stream()
                    .filter(dd -> matchesCompetency(c, dd))
                    .findFirst();

            // For course items, the completion date comes from the drill-down data, and only when
            // the user row also has a completion date. Any other item type reads the attainment
            // date from the competency record instead.
            if (ucdata.getItemType() == ItemType.COURSE) {
                if (drillDownDataValue.isPresent() && ucdata.getCompletionDate() != null) {
                    completed = ComponentFactory.getCompletionDate(drillDownDataValue.get()).orNull();
                }
            } else {
                completed = CompetencyDao.findRecord(connection, u.getUserId(), c.getCompetencyId()).getAttainment().getDate();
            }

            if (completed != null) {
                sb.append(System.getProperty(decodeString(-22546, 4599)));
                sb.append(simpleDateFormat.format(completed));

                // The overdue test needs this competency's restriction from the map loaded in
                // buildReport.
                boolean isLate = isCourseOverdue(now, mapCompetencies.get(c.getCompetencyId()).getRestriction(), completed, ucdata.getItemType());
                if (isCompleted && (completed.before(now) || isLate)) {
                    sb.append("");
                }
            }

            // In compact mode a cell with a status ends here, holding only level and date text,
            // with no requirement verdict.
            if (check) {
                uvalues.add(sb.toString());
                return;
            }
        }

        // Reached for cells without a status, and for every cell outside compact mode. The default
        // key is the same placeholder text used for users with no row.
        boolean requirementMet = isRequirementMet(lstTranscripts, mapTranscriptsByCompetency, mapRules, mapRequirements, c.getCompetencyId(), u.getUserId());
        String key = decodeString(-22748, -10482);
        String counter = value.getCounter();

        if (requirementMet) {
            key = decodeString(-22763, -25311);
            // A numeric counter is incremented only in compact mode and becomes blank otherwise; a
            // blank counter stays blank.
            if (StringUtils.isNotBlank(counter)) {
                counter = String.valueOf(Integer.parseInt(counter) + 1);
                if (!check) {
                    counter = "";
                }
            } else {
                counter = "";
            }
        }

        value.setCounter(counter);
        // The resource text is appended after any level and date text already in the builder.
        sb.append(rb.getString(key));

        uvalues.add(sb.toString());
    }

    /**
     * Runs one query that returns one row per user and competency. Rows are stored under the user,
     * group and competency key, and only the first row for each key is kept. Placeholders are
     * bound in the order parameters are added: status codes, employee types, then dealer locations
     * and managers when given. employeeTypeIds must be non-null because its size sets the width of
     * an IN clause.
     */
    public Map<String, R140UserDTO> loadUsers(Set<String> dealerLocationIds, Set<String> managerIds, Set<String> employeeTypeIds, ExtendedParams extendedParams) {
        NameFormat nf = ContextManager.getInstance().getNameFormat();

        Map<String, R140UserDTO> users = new HashMap<>();

        boolean check = R140CompetencyDTO.isCompactMode();

        StringBuilder primaryQry = new StringBuilder(256);
        StringBuilder sb = new StringBuilder();
        ParameterFactory pf = new ParameterFactory();

        List<Integer> courseStatusIds = new ArrayList<>();
        // Not-started and in-process codes come first, followed by every ongoing status code, so
        // the IN list covers all statuses treated as active elsewhere in this class.
        courseStatusIds.add(CourseStatus.NOT_STARTED.getCode());
        courseStatusIds.add(CourseStatus.IN_PROCESS.getCode());

        Arrays.stream(CourseStatus.ongoingStatuses()).forEach(cs -> addStatusCode(courseStatusIds, cs));
        primaryQry.append(decodeString(-22702, -29556));

        primaryQry.append(decodeString(-22659, 29633));
        primaryQry.append(decodeString(-22704, -9733));

        primaryQry.append(decodeString(-22746, -31458));
        primaryQry.append(decodeString(-22690, 23617));
        primaryQry.append(decodeString(-22719, 1625));
        primaryQry.append(decodeString(-22553, -12263));
        primaryQry.append(decodeString(-22750, 14482));
        primaryQry.append(decodeString(-22664, 6141));
        primaryQry.append(decodeString(-22723, -20681));
        primaryQry.append(decodeString(-22751, -23693));
        primaryQry.append(decodeString(-22718, -30310));
        primaryQry.append(decodeString(-22739, 15501));
        primaryQry.append(decodeString(-22772, 11558));
        primaryQry.append(decodeString(-22660, -22525));

        primaryQry.append(decodeString(-22734, 16099));

        primaryQry.append(decodeString(-22757, 29223));
        primaryQry.append(decodeString(-22775, -20262));
        primaryQry.append(decodeString(-22666, -1760));
        primaryQry.append(decodeString(-22778, 27437));

        primaryQry.append(decodeString(-22554, 9328));
        primaryQry.append(decodeString(-22770, -13735));

        primaryQry.append(decodeString(-22779, 16493));

        primaryQry.append(decodeString(-22691, 30812));
        primaryQry.append(decodeString(-22754, -1238));

        primaryQry.append(decodeString(-22716, -11261));

        primaryQry.append(decodeString(-22671, -1895));
        primaryQry.append(decodeString(-22584, -26451));
        primaryQry.append(decodeString(-22579, 31141));
        primaryQry.append(decodeString(-22559, -6125));

        // The placeholder count comes from the same list that is bound next; the two must stay in
        // step.
        primaryQry.append(com.lorlator.dao.PluralFormatter.inClause(decodeString(-22544, -2784), courseStatusIds.size()));
        pf.add(ParameterFactory.ofIntegers(courseStatusIds));

        primaryQry.append(decodeString(-22710, 31654));
        // Employee types are always filtered, so an IN list is written even when the set is empty.
        primaryQry.append(com.lorlator.dao.PluralFormatter.inClause(decodeString(-22760, -19040), employeeTypeIds.size()));
        pf.add(ParameterFactory.ofStrings(employeeTypeIds));

        // The manager filter sits inside this block, so managers only narrow the result when
        // dealer locations are also given.
        if (CollectionUtils.isNotEmpty(dealerLocationIds)) {

            primaryQry.append(decodeString(-22543, -6721));

            primaryQry.append(decodeString(-22695, 30276));
            primaryQry.append(decodeString(-22675, -16605));

            primaryQry.append(com.lorlator.dao.PluralFormatter.inClause(decodeString(-22686, 1322), dealerLocationIds.size()));

            pf.add(ParameterFactory.ofStrings(dealerLocationIds));

            if (CollectionUtils.isNotEmpty(managerIds)) {

                primaryQry.append(decodeString(-22764, 12170));

                primaryQry.append(com.lorlator.dao.PluralFormatter.inClause(decodeString(-22537, -20364), managerIds.size()));
                pf.add(ParameterFactory.ofStrings(managerIds));
            }

            primaryQry.append("");
        }

        // The extended filter is appended after all IN clauses, just before the closing text.
        if (extendedParams != null) {
            Utility.appendFilterClause(primaryQry, decodeString(-22697, 14965), extendedParams);
        }
        primaryQry.append(decodeString(-22555, -25013));

        // The row callback fills the users map directly; the list QueryRunner returns is not used.
        QueryRunner.query(decodeString(-22688, -17833), connection, primaryQry.toString(), row -> mapUserRow(nf, users, sb, row), pf.toArray2());

        // A page context is initialized with an empty four-element array after the query, only
        // when compact mode is off.
        if (!check) {
            PageContext.init(new String[4]);
        }

        return users;
    }

    /**
     * Loads the competency rows for the same employee type, dealer location and manager filters.
     * The first bound parameter is the current time, followed by the IN-list values in the order
     * their clauses are written. Unlike loadUsers, managers filter here even when no dealer
     * locations are given.
     */
    public final List<R140CompetencyDTO> loadCompetencies(Set<String> dealerLocationIds, Set<String> managerIds, Set<String> employeeTypeIds) {
        ParameterFactory pf = new ParameterFactory();

        Timestamp now = ContextManager.getInstance().getCurrentTime();

        pf.add(new TimestampParam(now));
        StringBuilder qSelect = new StringBuilder(256);
        qSelect.append(decodeString(-22743, -13181));

        qSelect.append(decodeString(-22720, -9323));

        qSelect.append(decodeString(-22534, 28694));

        qSelect.append(decodeString(-22739, 15501));
        qSelect.append(decodeString(-22733, -6253));
        qSelect.append(decodeString(-22724, -20858));
        qSelect.append(decodeString(-22761, 29640));
        qSelect.append(decodeString(-22782, -24554));
        qSelect.append(decodeString(-22696, -25062));
        qSelect.append(decodeString(-22541, -7428));
        qSelect.append(decodeString(-22684, 20189));
        qSelect.append(decodeString(-22560, 2937));
        qSelect.append(decodeString(-22539, 10189));
        qSelect.append(decodeString(-22728, -4700));
        qSelect.append(decodeString(-22692, 14490));
        qSelect.append(decodeString(-22662, 12312));
        qSelect.append(decodeString(-22663, -26378));
        qSelect.append(decodeString(-22696, -25062));

        qSelect.append(decodeString(-22530, -2236));

        qSelect.append(decodeString(-22768, -3686));

        qSelect.append(decodeString(-22773, 21392));
        qSelect.append(decodeString(-22681, -32001));
        qSelect.append(decodeString(-22679, 12095));
        qSelect.append(decodeString(-22711, 7840));
        qSelect.append(decodeString(-22696, -25062));

        qSelect.append(decodeString(-22776, 3508));
        qSelect.append(decodeString(-22548, -27742));
        qSelect.append(decodeString(-22667, 22481));
        qSelect.append(decodeString(-22678, 5665));
        qSelect.append(decodeString(-22771, 15787));
        qSelect.append(decodeString(-22580, -11379));
        qSelect.append(decodeString(-22685, 1456));
        qSelect.append(decodeString(-22540, -9488));
        qSelect.append(decodeString(-22732, 12249));
        qSelect.append(decodeString(-22703, 3687));

        // The strict flag is read before the query, and the same value is written back afterwards
        // only when no page context is current.
        boolean isCl = R140CompetencyDTO.isStrictMode();

        qSelect.append(decodeString(-22698, 27714));

        qSelect.append(com.lorlator.dao.PluralFormatter.inClause(decodeString(-22760, -19040), employeeTypeIds.size()));

        qSelect.append(decodeString(-22730, -6565));
        pf.add(ParameterFactory.ofStrings(employeeTypeIds));

        if (CollectionUtils.isNotEmpty(dealerLocationIds)) {
            qSelect.append(decodeString(-22682, 4510));
            qSelect.append(com.lorlator.dao.PluralFormatter.inClause(decodeString(-22686, 1322), dealerLocationIds.size()));
            pf.add(ParameterFactory.ofStrings(dealerLocationIds));
        }

        if (CollectionUtils.isNotEmpty(managerIds)) {
            qSelect.append(decodeString(-22682, 4510));
            qSelect.append(com.lorlator.dao.PluralFormatter.inClause(decodeString(-22537, -20364), managerIds.size()));
            pf.add(ParameterFactory.ofStrings(managerIds));
        }

        qSelect.append(decodeString(-22577, -31532));

        // Each row becomes one competency DTO through mapCompetency; the list keeps the query's
        // row order.
        List<R140CompetencyDTO> list = QueryRunner.query(decodeString(-22783, 17968), connection, qSelect.toString(), R140Dao::mapCompetency, pf.toArray2());

        if (PageContext.current() == null) {
            R140CompetencyDTO.setStrictMode(isCl);
        }

        return list;
    }

    /**
     * Reads ten string columns by name, in the order the constructor takes them. The names in
     * first and third position are the ones mapUserRow reads as group id and competency id.
     */
    private static R140CompetencyDTO mapCompetency(ResultSet row) throws SQLException {
        return new R140CompetencyDTO(row.getString(decodeString(-22749, -29191)),
                row.getString(decodeString(-22673, 13813)),
                row.getString(decodeString(-22578, -17848)),
                row.getString(decodeString(-22693, 11660)),
                row.getString(decodeString(-22668, 3881)),
                row.getString(decodeString(-22777, -1131)),
                row.getString(decodeString(-22551, 1953)),
                row.getString(decodeString(-22755, 27774)),
                row.getString(decodeString(-22742, -11706)),
                row.getString(decodeString(-22765, -32340)));
    }

    /**
     * Row callback for loadUsers. It builds one DTO per user, group and competency key, and later
     * rows with the same key are ignored. The display name is the formatted first and last name
     * followed by the dealer id. The item type is set only when its code is not blank. The return
     * value is always null.
     */
    private static Object mapUserRow(final NameFormat nf, final Map<String, R140UserDTO> users, final StringBuilder sb, final ResultSet row) throws SQLException {
        String userId = row.getString(decodeString(-22780, 23002));
        String dealerId = row.getString(decodeString(-22735, 29783));

        String first = row.getString(decodeString(-22759, -14184));
        String last = row.getString(decodeString(-22677, -31463));
        String status = row.getString(decodeString(-22550, 11148));

        String itemTypeCode = row.getString(decodeString(-22706, 29611));
        String region = row.getString(decodeString(-22714, -23814));

        Timestamp approved = row.getTimestamp(decodeString(-22701, 24370));
        Timestamp cert = row.getTimestamp(decodeString(-22547, 15961));
        Timestamp expires = row.getTimestamp(decodeString(-22699, 7358));

        String groupId = row.getString(decodeString(-22749, -29191));
        String competencyId = row.getString(decodeString(-22578, -17848));
        String type = row.getString(decodeString(-22713, 3013));

        String formattedUserName = nf.formatName(first, last);
        // StringUtils.join with no separator just concatenates, so this key matches the lookup in
        // appendUserLine.
        String key = StringUtils.join(new String[]{userId, groupId, competencyId});

        if (!users.containsKey(key)) {
            R140UserDTO userData = new R140UserDTO();
            try {
                sb.setLength(0);
                sb.append(formattedUserName);

                sb.append("");
                sb.append(dealerId);
                sb.append("");

                userData.setUserId(userId);
                userData.setName(sb.toString());
                userData.setStatus(status);
                userData.setRegion(region);
                userData.setCertDate(cert);
                userData.setExpiryDate(expires);
                userData.setApprovedDate(approved);
                userData.setType(type);

                if (StringUtils.isNotBlank(itemTypeCode)) {
                    userData.setItemType(ItemType.fromCode(itemTypeCode));
                }
            } catch (SQLException e) {
                // Rethrows the same exception instance unchanged.
                throw toSqlException(e);
            }
            users.put(key, userData);
        }
        return null;
    }

    /**
     * Adds one status code to the list bound into the IN clause in loadUsers.
     */
    private static void addStatusCode(List<Integer> courseStatusIds, CourseStatus cs) {
        courseStatusIds.add(cs.getCode());
    }

    /**
     * Reads six columns by name. The fourth and fifth are the same names mapUserRow reads as
     * competency id and user id, and the last is read as an int.
     */
    private static R140CompetencyTranscriptDTO mapTranscript(ResultSet row) throws SQLException {
        return new R140CompetencyTranscriptDTO(row.getString(decodeString(-22670, 8553)), row.getString(decodeString(-22715, -2459)), row.getString(decodeString(-22767, 26288)), row.getString(decodeString(-22578, -17848)), row.getString(decodeString(-22780, 23002)), row.getInt(decodeString(-22658, -4155)));
    }

    /**
     * The exact complement of isActiveStatus: a status code that maps to no known status counts as
     * finished, and so does any known status other than not-started, in-process or ongoing.
     */
    private static boolean isFinished(R140CompetencyTranscriptDTO t) {
        Optional<CourseStatus> cs = CourseStatus.fromCode(t.getStatus());
        return !cs.isPresent() || cs.get() != CourseStatus.NOT_STARTED && cs.get() != CourseStatus.IN_PROCESS && !CourseStatus.isOngoing(cs.get());
    }

    /**
     * Compares against the caller's non-null id, so a row with a null user id simply does not
     * match.
     */
    private static boolean matchesUserId(String userId, R140CompetencyTranscriptDTO t) {
        return userId.equals(t.getUserId());
    }

    /**
     * The children lists are filled by the linking pass in loadTranscripts; before that pass they
     * contribute nothing.
     */
    private static Stream<R140CompetencyTranscriptDTO> streamChildren(R140CompetencyTranscriptDTO t) {
        return t.getChildren().stream();
    }

    /**
     * Same test as matchesUserId, used for the required-count check.
     */
    private static boolean matchesUserIdOfRow(String userId, R140CompetencyTranscriptDTO t) {
        return userId.equals(t.getUserId());
    }

    /**
     * Same expansion as streamChildren, used for the required-count check.
     */
    private static Stream<R140CompetencyTranscriptDTO> streamNestedChildren(R140CompetencyTranscriptDTO t) {
        return t.getChildren().stream();
    }

    /**
     * A blank target id keeps a transcript out of the rule-target grouping in isRequirementMet.
     */
    private static boolean hasTargetId(R140CompetencyTranscriptDTO t) {
        return StringUtils.isNotBlank(t.getTargetId());
    }

    /**
     * Uses the caller's competency id for equals, so rows with a null competency id never match.
     */
    private static boolean matchesCompetencyId(String competencyId, R140CompetencyTranscriptDTO t) {
        return competencyId.equals(t.getCompetencyId());
    }

    /**
     * True only for a recognized code that is not-started, in-process or ongoing; an unknown code
     * is not active.
     */
    private static boolean isActiveStatus(R140CompetencyTranscriptDTO t) {
        Optional<CourseStatus> cs = CourseStatus.fromCode(t.getStatus());
        return cs.isPresent() && (cs.get() == CourseStatus.NOT_STARTED || cs.get() == CourseStatus.IN_PROCESS || CourseStatus.isOngoing(cs.get()));
    }

    /**
     * Same test as matchesUserId, used for the finished-course check.
     */
    private static boolean matchesUserIdOfTranscript(String userId, R140CompetencyTranscriptDTO t) {
        return userId.equals(t.getUserId());
    }

    /**
     * Rows without a user id are skipped before the user match in the finished-course check.
     */
    private static boolean hasUserId(R140CompetencyTranscriptDTO t) {
        return StringUtils.isNotBlank(t.getUserId());
    }

    /**
     * Queries transcripts for the competency ids in slices of at most 1000, each slice bound into
     * two IN clauses. It then links each row to its parent's children list and returns the linked
     * rows. An empty id set runs no query and returns an empty list. In strict mode only the first
     * slice is queried and only the first row is processed in the linking pass.
     */
    private List<R140CompetencyTranscriptDTO> loadTranscripts(final Set<String> allCompetencyIds) {
        List<R140CompetencyTranscriptDTO> lstAllTranscripts = new ArrayList<>();
        List<R140CompetencyTranscriptDTO> lstTranscripts;

        List<String> lstIds = new ArrayList<>(allCompetencyIds);

        lstTranscripts = new ArrayList<>();
        boolean cl = R140CompetencyDTO.isStrictMode();

        StringBuilder query = new StringBuilder(256);
        Timestamp now = Clock.now();

        boolean check = cl;
        // Each slice gets a new ParameterFactory so the bound values match just this query's
        // placeholders.
        for (List<String> lstIdPieces : Lists.partition(lstIds, 1000)) {
            query.setLength(0);
            ParameterFactory pf = new ParameterFactory();
            // Bind order per slice is the current time, the not-started and in-process codes, then
            // the slice's ids twice.
            pf.add(new TimestampParam(now));

            query.append(decodeString(-22762, 32595));

            query.append(decodeString(-22680, -13117));

            query.append(decodeString(-22542, -18487));

            query.append(decodeString(-22665, -2718));

            query.append(decodeString(-22784, -22042));

            query.append(decodeString(-22758, -5299));

            query.append(decodeString(-22709, 11358));
            query.append(decodeString(-22674, 23302));

            query.append(decodeString(-22687, 29762));
            query.append(decodeString(-22745, -30197));
            query.append(decodeString(-22738, -6894));

            query.append(decodeString(-22766, -28582));

            query.append(decodeString(-22769, -13310));
            query.append(decodeString(-22721, 25373));

            query.append(decodeString(-22665, -2718));
            query.append(decodeString(-22736, 31946));
            query.append(decodeString(-22725, -15780));

            query.append(decodeString(-22529, -5321));
            query.append(decodeString(-22705, -2291));

            query.append(decodeString(-22781, -31805));

            query.append(decodeString(-22552, -29492));
            query.append(decodeString(-22533, -26385));
            query.append(decodeString(-22538, -25847));

            query.append(decodeString(-22557, -8780));

            query.append(decodeString(-22737, -21984));
            query.append(decodeString(-22707, -13252));

            query.append(decodeString(-22657, 4953));
            query.append(decodeString(-22536, 11964));

            query.append(decodeString(-22741, 15700));
            query.append(decodeString(-22683, -5277));
            query.append(decodeString(-22694, 13645));

            query.append(decodeString(-22531, 2939));
            query.append(decodeString(-22726, 31762));
            query.append(decodeString(-22747, -26098));
            query.append(decodeString(-22740, -25967));

            pf.add(new IntParam(CourseStatus.NOT_STARTED.getCode()));
            pf.add(new IntParam(CourseStatus.IN_PROCESS.getCode()));
            query.append(decodeString(-22700, 24990));
            query.append(decodeString(-22752, 5111));
            query.append(decodeString(-22744, -14144));
            query.append(decodeString(-22689, 7268));

            query.append(decodeString(-22727, -3448));
            query.append(decodeString(-22583, 412)).append(decodeString(-22708, -6351));
            query.append(decodeString(-22717, -6277));
            query.append(decodeString(-22676, -14730));

            query.append(decodeString(-22712, 11624));
            query.append(decodeString(-22549, -26644));
            query.append(decodeString(-22756, -317));
            query.append(com.lorlator.dao.PluralFormatter.inClause(decodeString(-22578, -17848), lstIdPieces.size()));
            // The same slice is bound again for the second IN clause below; the two lists must
            // stay equal in length.
            pf.add(ParameterFactory.ofStrings(lstIdPieces));

            query.append(decodeString(-22661, 19063));
            query.append(decodeString(-22532, -30921));
            query.append(decodeString(-22669, 19461));
            query.append(com.lorlator.dao.PluralFormatter.inClause(decodeString(-22545, 7361), lstIdPieces.size()));
            pf.add(ParameterFactory.ofStrings(lstIdPieces));

            query.append(decodeString(-22774, 22833));

            // Results from every slice are added to one list, so the parent lookups below can find
            // parents returned by any slice.
            lstTranscripts.addAll(QueryRunner.query(decodeString(-22731, -21750), connection, query.toString(), R140Dao::mapTranscript, pf.toArray2()));

            if (check) {
                break;
            }
        }

        // Rows with a parent join their parent's children; rows bound to a competency are kept as well.
        for (R140CompetencyTranscriptDTO t : lstTranscripts) {
            linking:
            {
                // Each child is added to the children of every row whose id equals its parent id,
                // so parents repeated across rows all receive it. The cost is one full scan per
                // child.
                if (StringUtils.isNotBlank(t.getParentId())) {
                    for (R140CompetencyTranscriptDTO t2 : lstTranscripts) {
                        if (t.getParentId().equals(t2.getId())) {
                            t2.getChildren().add(t);
                        }
                        if (check) {
                            break;
                        }
                    }

                    // Outside strict mode a child row is added once and the competency check is
                    // skipped. Rows with neither a parent nor a competency id are left out of the
                    // result, though they may still hold children.
                    lstAllTranscripts.add(t);

                    if (!check) {
                        break linking;
                    }
                }

                if (StringUtils.isNotBlank(t.getCompetencyId())) {
                    lstAllTranscripts.add(t);
                }
            }

            if (check) {
                break;
            }
        }

        return lstAllTranscripts;
    }

    /**
     * Adds the whole list only when its key is exactly the requested competency id.
     */
    private static void copyMatchingEntries(final String competencyId, final List<R140CompetencyTranscriptDTO> lstTranscripts, final String cId, final List<R140CompetencyTranscriptDTO> lst) {
        if (cId.equals(competencyId))
            lstTranscripts.addAll(lst);
    }

    /**
     * Rounds to the nearest whole percent: 2 of 3 gives 66.67, which rounds to 67. The divisor is
     * never zero here, because each group list from groupingBy holds at least one competency.
     */
    private static void addProgressPercentRow(final Map<String, Integer> progressCnt, final List<R140CompetencyDTO> lstCompetencies, final List<String> subprogressLines, final R140UserDTO u) {
        int pro = (int) Math.round((double) progressCnt.getOrDefault(u.getUserId(), 0) / lstCompetencies.size() * 100);
        subprogressLines.add(String.format(decodeString(-22753, 20097), pro));
    }

    /**
     * Same computation as addProgressPercentRow, applied to the report-wide counts and the total
     * competency count.
     */
    private static void addProgressPercent(final Map<String, Integer> progressCnt, final List<R140CompetencyDTO> lstCompetencies, final List<String> progressLines, final R140UserDTO u) {
        int pro = (int) Math.round((double) progressCnt.getOrDefault(u.getUserId(), 0) / lstCompetencies.size() * 100);
        progressLines.add(String.format(decodeString(-22753, 20097), pro));
    }

    /**
     * Returns its argument unchanged.
     */
    private static SQLException toSqlException(SQLException e) {
        return e;
    }

    /**
     * The drill-down entry's competency id must be non-null, or equals is called on null.
     */
    private static boolean matchesCompetency(final R140CompetencyDTO c, final CompetencyDrillDownData dd) {
        return dd.getCompetencyId().equals(c.getCompetencyId());
    }

    /**
     * Users with equal ids compare as equal, so the set keeps only the first one added.
     */
    private static TreeSet<R140UserDTO> newUserSortedSet() {
        return new TreeSet<>(Comparator.comparing(R140UserDTO::getUserId));
    }

    /**
     * Group name and group id are concatenated with no separator; a null group name becomes the
     * text "null" by Java string concatenation.
     */
    private static String competencyKey(final R140CompetencyDTO c) {
        return c.getGroupName() + "" + c.getGroupId();
    }

    /**
     * Merge function for duplicate keys: the first value wins.
     */
    private static String keepExisting(final String x, final String y) {
        return x;
    }

    /**
     * Must build the same key as competencyKey, or the header lookup in groupedSections finds no
     * name.
     */
    private static String competencyIdKey(final R140CompetencyDTO c) {
        return c.getGroupName() + "" + c.getGroupId();
    }

    /**
     * Only the id and name are copied; status, dates and item type stay on the per-competency
     * entries in the users map.
     */
    private static R140UserDTO copyUser(final R140UserDTO u) {
        R140UserDTO nu = new R140UserDTO();
        nu.setUserId(u.getUserId());
        nu.setName(u.getName());
        return nu;
    }

    /**
     * Holds the 166 entries filled by the static initializer; decodeString reads them by index.
     */
    private static final String[] stringTable;
    /**
     * Lazily holds each decoded entry at the same index as its source in stringTable, so each slot
     * is decoded at most once per run unless two threads race.
     */
    private static final String[] stringCache;

    // Builds the encoded string table read by decodeString.
    static {
        // The data is read as a run of chunks, each preceded by one character whose value is the
        // chunk's length. Every character of a chunk is XORed with the current key combined with
        // one of seven masks, picked by the character's position modulo 7.
        String[] decoded = new String[166];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '6';
        int pos = -1;
        table:
        while (true) {
            int key = 102;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int phase = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0: mask = 220; break;
                        case 1: mask = 142; break;
                        case 2: mask = 46; break;
                        case 3: mask = 136; break;
                        case 4: mask = 85; break;
                        case 5: mask = 45; break;
                        default: mask = 242; break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                // Phase -1 handles the first data segment with key 102. When that segment is used
                // up, the position is reset, the key becomes 80 and phase 0 starts on a second
                // segment. Reaching the end of the second segment publishes the table and
                // allocates the cache.
                if (phase == 0) {
                    decoded[count++] = value;
                    if ((pos += chunkLength) >= dataLength) {
                        stringTable = decoded;
                        stringCache = new String[166];
                        break table;
                    }
                    chunkLength = data.charAt(pos);
                } else {
                    decoded[count++] = value;
                    if ((pos += chunkLength) < dataLength) {
                        chunkLength = data.charAt(pos);
                        continue table;
                    }
                    data = "";
                    dataLength = "".length();
                    chunkLength = '@';
                    pos = -1;
                }
                key = 80;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                phase = 0;
            }
        }
    }

    /**
     * The low 16 bits of id XORed with the constant pick the slot. The first character's low byte
     * selects one of 256 masks. The low and high bytes of key, each reduced by that mask modulo
     * 256, start two running keys: for example, 10 minus 36 gives -26, which wraps to 230.
     */
    private static String decodeString(int id, int key) {
        int tableIndex = (id ^ 0xFFFFA76C) & 0xFFFF;
        if (stringCache[tableIndex] == null) {
            char[] encoded = stringTable[tableIndex].toCharArray();
            int mask;
            switch (encoded[0] & 0xFF) {
                case 0: mask = 36; break;
                case 1: mask = 95; break;
                case 2: mask = 128; break;
                case 3: mask = 31; break;
                case 4: mask = 144; break;
                case 5: mask = 28; break;
                case 6: mask = 118; break;
                case 7: mask = 171; break;
                case 8: mask = 63; break;
                case 9: mask = 53; break;
                case 10: mask = 57; break;
                case 11: mask = 219; break;
                case 12: mask = 185; break;
                case 13: mask = 93; break;
                case 14: mask = 162; break;
                case 15: mask = 158; break;
                case 16: mask = 98; break;
                case 17: mask = 96; break;
                case 18: mask = 222; break;
                case 19: mask = 234; break;
                case 20: mask = 225; break;
                case 21: mask = 251; break;
                case 22: mask = 232; break;
                case 23: mask = 153; break;
                case 24: mask = 62; break;
                case 25: mask = 46; break;
                case 26: mask = 11; break;
                case 27: mask = 16; break;
                case 28: mask = 216; break;
                case 29: mask = 244; break;
                case 30: mask = 82; break;
                case 31: mask = 253; break;
                case 32: mask = 237; break;
                case 33: mask = 194; break;
                case 34: mask = 226; break;
                case 35: mask = 180; break;
                case 36: mask = 86; break;
                case 37: mask = 138; break;
                case 38: mask = 126; break;
                case 39: mask = 195; break;
                case 40: mask = 223; break;
                case 41: mask = 218; break;
                case 42: mask = 114; break;
                case 43: mask = 227; break;
                case 44: mask = 48; break;
                case 45: mask = 167; break;
                case 46: mask = 39; break;
                case 47: mask = 9; break;
                case 48: mask = 151; break;
                case 49: mask = 168; break;
                case 50: mask = 91; break;
                case 51: mask = 102; break;
                case 52: mask = 184; break;
                case 53: mask = 5; break;
                case 54: mask = 156; break;
                case 55: mask = 103; break;
                case 56: mask = 134; break;
                case 57: mask = 242; break;
                case 58: mask = 204; break;
                case 59: mask = 8; break;
                case 60: mask = 245; break;
                case 61: mask = 188; break;
                case 62: mask = 127; break;
                case 63: mask = 149; break;
                case 64: mask = 99; break;
                case 65: mask = 67; break;
                case 66: mask = 78; break;
                case 67: mask = 4; break;
                case 68: mask = 246; break;
                case 69: mask = 123; break;
                case 70: mask = 254; break;
                case 71: mask = 202; break;
                case 72: mask = 115; break;
                case 73: mask = 206; break;
                case 74: mask = 224; break;
                case 75: mask = 88; break;
                case 76: mask = 229; break;
                case 77: mask = 12; break;
                case 78: mask = 148; break;
                case 79: mask = 65; break;
                case 80: mask = 42; break;
                case 81: mask = 211; break;
                case 82: mask = 112; break;
                case 83: mask = 192; break;
                case 84: mask = 197; break;
                case 85: mask = 124; break;
                case 86: mask = 56; break;
                case 87: mask = 142; break;
                case 88: mask = 236; break;
                case 89: mask = 120; break;
                case 90: mask = 235; break;
                case 91: mask = 157; break;
                case 92: mask = 77; break;
                case 93: mask = 209; break;
                case 94: mask = 130; break;
                case 95: mask = 154; break;
                case 96: mask = 84; break;
                case 97: mask = 160; break;
                case 98: mask = 23; break;
                case 99: mask = 231; break;
                case 100: mask = 69; break;
                case 101: mask = 30; break;
                case 102: mask = 92; break;
                case 103: mask = 79; break;
                case 104: mask = 210; break;
                case 105: mask = 220; break;
                case 106: mask = 243; break;
                case 107: mask = 166; break;
                case 108: mask = 159; break;
                case 109: mask = 176; break;
                case 110: mask = 13; break;
                case 111: mask = 247; break;
                case 112: mask = 94; break;
                case 113: mask = 131; break;
                case 114: mask = 51; break;
                case 115: mask = 72; break;
                case 116: mask = 100; break;
                case 117: mask = 200; break;
                case 118: mask = 172; break;
                case 119: mask = 66; break;
                case 120: mask = 190; break;
                case 121: mask = 147; break;
                case 122: mask = 174; break;
                case 123: mask = 248; break;
                case 124: mask = 145; break;
                case 125: mask = 152; break;
                case 126: mask = 182; break;
                case 127: mask = 83; break;
                case 128: mask = 143; break;
                case 129: mask = 24; break;
                case 130: mask = 121; break;
                case 131: mask = 45; break;
                case 132: mask = 165; break;
                case 133: mask = 150; break;
                case 134: mask = 47; break;
                case 135: mask = 34; break;
                case 136: mask = 207; break;
                case 137: mask = 119; break;
                case 138: mask = 189; break;
                case 139: mask = 27; break;
                case 140: mask = 101; break;
                case 141: mask = 22; break;
                case 142: mask = 161; break;
                case 143: mask = 71; break;
                case 144: mask = 199; break;
                case 145: mask = 38; break;
                case 146: mask = 196; break;
                case 147: mask = 179; break;
                case 148: mask = 81; break;
                case 149: mask = 54; break;
                case 150: mask = 230; break;
                case 151: mask = 50; break;
                case 152: mask = 37; break;
                case 153: mask = 163; break;
                case 154: mask = 74; break;
                case 155: mask = 19; break;
                case 156: mask = 215; break;
                case 157: mask = 113; break;
                case 158: mask = 80; break;
                case 159: mask = 169; break;
                case 160: mask = 64; break;
                case 161: mask = 17; break;
                case 162: mask = 146; break;
                case 163: mask = 187; break;
                case 164: mask = 132; break;
                case 165: mask = 76; break;
                case 166: mask = 155; break;
                case 167: mask = 139; break;
                case 168: mask = 255; break;
                case 169: mask = 87; break;
                case 170: mask = 18; break;
                case 171: mask = 105; break;
                case 172: mask = 60; break;
                case 173: mask = 133; break;
                case 174: mask = 208; break;
                case 175: mask = 173; break;
                case 176: mask = 61; break;
                case 177: mask = 135; break;
                case 178: mask = 137; break;
                case 179: mask = 198; break;
                case 180: mask = 14; break;
                case 181: mask = 228; break;
                case 182: mask = 32; break;
                case 183: mask = 214; break;
                case 184: mask = 122; break;
                case 185: mask = 217; break;
                case 186: mask = 21; break;
                case 187: mask = 164; break;
                case 188: mask = 212; break;
                case 189: mask = 1; break;
                case 190: mask = 175; break;
                case 191: mask = 106; break;
                case 192: mask = 116; break;
                case 193: mask = 73; break;
                case 194: mask = 26; break;
                case 195: mask = 10; break;
                case 196: mask = 193; break;
                case 197: mask = 59; break;
                case 198: mask = 25; break;
                case 199: mask = 29; break;
                case 200: mask = 97; break;
                case 201: mask = 111; break;
                case 202: mask = 85; break;
                case 203: mask = 183; break;
                case 204: mask = 33; break;
                case 205: mask = 240; break;
                case 206: mask = 201; break;
                case 207: mask = 15; break;
                case 208: mask = 250; break;
                case 209: mask = 109; break;
                case 210: mask = 7; break;
                case 211: mask = 186; break;
                case 212: mask = 108; break;
                case 213: mask = 241; break;
                case 214: mask = 70; break;
                case 215: mask = 239; break;
                case 216: mask = 117; break;
                case 217: mask = 68; break;
                case 218: mask = 129; break;
                case 219: mask = 233; break;
                case 220: mask = 90; break;
                case 221: mask = 203; break;
                case 222: mask = 213; break;
                case 223: mask = 191; break;
                case 224: mask = 75; break;
                case 225: mask = 43; break;
                case 226: mask = 49; break;
                case 227: mask = 181; break;
                case 228: mask = 6; break;
                case 229: mask = 136; break;
                case 230: mask = 3; break;
                case 231: mask = 141; break;
                case 232: mask = 107; break;
                case 233: mask = 110; break;
                case 234: mask = 40; break;
                case 235: mask = 44; break;
                case 236: mask = 35; break;
                case 237: mask = 0; break;
                case 238: mask = 238; break;
                case 239: mask = 58; break;
                case 240: mask = 104; break;
                case 241: mask = 170; break;
                case 242: mask = 221; break;
                case 243: mask = 2; break;
                case 244: mask = 89; break;
                case 245: mask = 125; break;
                case 246: mask = 140; break;
                case 247: mask = 177; break;
                case 248: mask = 55; break;
                case 249: mask = 178; break;
                case 250: mask = 41; break;
                case 251: mask = 249; break;
                case 252: mask = 20; break;
                case 253: mask = 52; break;
                case 254: mask = 205; break;
                default: mask = 252; break;
            }
            int k1 = key & 0xFF;
            int k2 = (key & 0xFFFF) >>> 8;
            k1 = (k1 - mask) < 0 ? k1 - mask + 256 : k1 - mask;
            k2 = (k2 - mask) < 0 ? k2 - mask + 256 : k2 - mask;
            // Even positions use the first running key and odd positions the second. After each
            // character, its key is rotated right by three bits within a byte (1 becomes 32) and
            // XORed with the new character. So each character depends on those before it, and
            // decoding must run front to back.
            for (int i = 0; i < encoded.length; ++i) {
                switch (i % 2) {
                    case 0:
                        encoded[i] = (char) (encoded[i] ^ k1);
                        k1 = (((k1 >>> 3) | (k1 << 5)) ^ encoded[i]) & 0xFF;
                        break;
                    default:
                        encoded[i] = (char) (encoded[i] ^ k2);
                        k2 = (((k2 >>> 3) | (k2 << 5)) ^ encoded[i]) & 0xFF;
                        break;
                }
            }
            // The decoded string is interned and cached, so later calls with the same id return
            // the same instance regardless of the key passed.
            stringCache[tableIndex] = new String(encoded).intern();
        }
        return stringCache[tableIndex];
    }
}
