package com.lorlator.appl.appraisal;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.lorlator.appl.appraisal.roles.AppraisalRole;
import com.lorlator.appl.attachment.model.Attachment;
import com.lorlator.dao.profile.ProfileDao;
import com.lorlator.dao.competency.UserRecordLookup;
import com.lorlator.skill.model.Assignment;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.FormElements;
import com.lorlator.util.JQuery;
import com.lorlator.util.TextUtils;
import com.lorlator.view.PageContext;
import com.lorlator.view.attachment.editor.AttachmentEditor;
import com.lorlator.view.attachment.editor.EditorMode;
import com.lorlator.view.design.SelectionRenderer;
import com.lorlator.view.rating.RatingSelect;
import com.lorlator.view.widget.ChoiceField;
import com.lorlator.view.table.HeaderCell;
import com.lorlator.view.widget.LabeledField;
import com.lorlator.view.widget.SelectField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * UI and persistence for the past competency section of an appraisal form.
 *
 * Renders the entries grouped by department, persists per-entry ratings and
 * comments, and builds the design fields of the section.
 */
public class PastCompetencySection extends FormSection {
    public static final String PREFIX;

    static final String DUAL_MODE;

    private static final String SINGLE_MODE;

    static final String LABEL_KEY;

    static final String ALLOW_COPY_PARAM;

    /**
     * Optional note/description
     */
    private String note;

    /**
     * Rating configuration for this section (scale)
     */
    private RatingScale ratingScale;

    /**
     * Items (entries) included in this section
     */
    private final List<ProfileType> items;

    /**
     * Roles allowed to see/modify this section
     */
    private RoleResolver accessLevel;

    /**
     * Column labels (column -> label).
     */
    private Map<Column, String> labelsByColumn;

    // Booleans controlling UI toggles and behaviour
    private boolean appraiseeCommentsEnabled;

    private boolean appraiserCommentsEnabled;

    private RatingLock naRatingFlag;

    private SummaryType copyOption;

    private String copyText;

    private boolean dualRating;

    private boolean allowCopyFlag;

    private boolean showRatingNa;

    private List<Attachment> attachments;

    private Appraisee appraiseeBlock;

    private Appraisee appraiserBlock;

    private Appraisee agreedBlock;

    private boolean appraiseeRatingFlag;

    private boolean appraiserRatingFlag;

    private boolean appraiseeCommentsShown;

    private boolean appraiserCommentsShown;

    private static final String[] encodedStrings;

    private static final String[] stringCache;

    // Builds the string table used by decode(int, int).
    static {
        String[] table = new String[67];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0012';
        int offset = -1;
        outer: while (true) {
            int seed = 15;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] target = chars;
                int key = seed;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        if (limit <= index) {
                            String value = new String(target).intern();
                            switch (currentStage) {
                                case 0:
                                    table[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    encodedStrings = table;
                                    stringCache = new String[67];
                                    ALLOW_COPY_PARAM = decode(-15020, -7792);
                                    DUAL_MODE = decode(-15031, -5826);
                                    PREFIX = decode(-14994, 17481);
                                    LABEL_KEY = decode(-14986, -15879);
                                    SINGLE_MODE = decode(-15025, -22219);
                                    break outer;
                                default:
                                    table[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u000f';
                                    offset = -1;
                                    break;
                            }
                            seed = 92;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int decodeKey = key;
                    char[] buffer = target;
                    int position = index;
                    while (true) {
                        char current = buffer[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 38;
                                break;
                            case 1:
                                mask = 117;
                                break;
                            case 2:
                                mask = 35;
                                break;
                            case 3:
                                mask = 41;
                                break;
                            case 4:
                                mask = 82;
                                break;
                            case 5:
                                mask = 163;
                                break;
                            default:
                                mask = 115;
                                break;
                        }
                        buffer[position] = (char) (current ^ (decodeKey ^ mask));
                        index++;
                        if (key != 0) {
                            pending = 1;
                            break;
                        }
                        decodeKey = key;
                        buffer = target;
                        position = key;
                    }
                }
            }
        }
    }

    public static PastCompetencySection createDefault(String elemName, int pos, List<Appraisee> ownerTypes) {
        return new PastCompetencySection(null, elemName, "", "", pos, ownerTypes, RoleResolver.ALL, true, true, true,
                false, "", SummaryType.NONE, true, true, true, "", null, "", null, "", true, true, null, null, null,
                true, true, true, true, true, false, false);
    }

    public PastCompetencySection(String dbSeq, String elemName, String elemLabel, String guideText, int pos,
            List<Appraisee> ownerTypes, RoleResolver accessLevel, boolean appraiseeRating, boolean appraiserRating,
            boolean agreedRating, boolean allowCopy, String allowCopyText, SummaryType copyOption, boolean ratingFlag,
            boolean appraiseeComments, boolean appraiserComments, String copyText, List<ProfileType> assessors,
            String note, RatingScale rating, String elemKeyword, boolean dualRating, boolean allowCopyFlag,
            Appraisee appraiseeBlock, Appraisee appraiserBlock, Appraisee agreedBlock, boolean appraiseeRatingFlag,
            boolean appraiserRatingFlag, boolean appraiseeCommentsFlag, boolean appraiserCommentsFlag,
            boolean showRatingNa, boolean appraiseeCommentsShown, boolean appraiserCommentsShown) {
        super(dbSeq, ScreenType.PAST_COMPETENCY, elemName, elemLabel, guideText, pos, ownerTypes, elemKeyword);
        this.note = note;
        this.ratingScale = rating;
        this.dualRating = dualRating;
        this.allowCopyFlag = allowCopyFlag;
        this.showRatingNa = showRatingNa;
        labelsByColumn = new LinkedHashMap<Column, String>();
        /*
         * Note: the ordering below determines the columns displayed in the table
         * and in form grids. Changing this ordering will alter the UI layout.
         */
        if (showRatingNa) {
            labelsByColumn.put(Column.RATING_NA, decode(-14979, 4868));
        }
        if (appraiseeCommentsFlag) {
            labelsByColumn.put(Column.APPRAISEE_COMMENTS, decode(-15010, -28408));
        }
        if (appraiserCommentsFlag) {
            labelsByColumn.put(Column.APPRAISER_COMMENTS, decode(-15030, -6086));
        }
        if (appraiseeRating) {
            labelsByColumn.put(Column.APPRAISEE_RATING, decode(-15024, -17293));
        }
        if (appraiserRating) {
            labelsByColumn.put(Column.APPRAISER_RATING, decode(-14985, 11504));
        }
        if (agreedRating) {
            labelsByColumn.put(Column.AGREED_RATING, decode(-14989, -18231));
        }
        if (allowCopy) {
            labelsByColumn.put(Column.ALLOW_COPY, allowCopyText);
        }
        naRatingFlag = new RatingLock(ratingFlag);
        this.appraiseeCommentsEnabled = appraiseeComments;
        this.appraiserCommentsEnabled = appraiserComments;
        this.copyOption = copyOption;
        this.copyText = copyText;
        this.appraiseeBlock = appraiseeBlock;
        this.appraiserBlock = appraiserBlock;
        this.agreedBlock = agreedBlock;
        this.appraiseeRatingFlag = appraiseeRatingFlag;
        this.appraiserRatingFlag = appraiserRatingFlag;
        this.items = assessors;
        this.accessLevel = accessLevel;
        attachments = new ArrayList<Attachment>();
        this.appraiseeCommentsShown = appraiseeCommentsShown;
        this.appraiserCommentsShown = appraiserCommentsShown;
    }

    public List<ProfileType> getItems() {
        return items;
    }

    public List<Column> getColumnKeys() {
        List<Column> keys = new ArrayList<Column>();
        keys.addAll(labelsByColumn.keySet());
        return keys;
    }

    /**
     * Render the section for display in the appraisal view. Groups items by
     * department and renders a table with a header row per department.
     */
    @Override
    public Element render(PageContext ctx, String rootName, Appraisal appraisal, boolean withRating, boolean normalEditable, boolean includeNoRating) {
        Div section = createContainer(ctx, ratingScale == null ? null : dualRating ? null : ratingScale.renderLegend(ctx, getColumnKeys()));
        if (items == null || items.isEmpty()) {
            return section.addElement(new org.apache.ecs.html.P().addElement(ctx.getBundle().getString(decode(-14996, -28330))));
        }
        List<ProfileType> subItems = null;
        boolean withRating2 = false;
        /*
         * If ratings are requested, the entries still missing required values
         * are collected so that they can be highlighted.
         */
        if (withRating) {
            subItems = filterEntries(appraisal.getViewer(), ratingScale, appraisal.getRoles());
            withRating2 = !subItems.isEmpty();
        }
        /* Group entries by department */
        Map<String, List<ProfileType>> perDept = new HashMap<String, List<ProfileType>>();
        for (ProfileType pce : items) {
            String dept = pce.competency == null ? "" : pce.competency.getDepartment();
            if (perDept.containsKey(dept)) {
                perDept.get(dept).add(pce);
            } else {
                List<ProfileType> list = new ArrayList<ProfileType>();
                list.add(pce);
                perDept.put(dept, list);
            }
        }
        Table table = buildTable(sortByKey(perDept), subItems, withRating2, ctx, appraisal, rootName, normalEditable);
        if (dualRating) {
            addCopyHeaderRow(ctx, appraisal, withRating2, table);
        } else {
            addCopyFooterRow(ctx, appraisal, withRating2, table);
        }
        section.addElement(new org.apache.ecs.html.P().addElement(table));
        return section;
    }

    /**
     * Build the main table for the section.
     */
    private Table buildTable(Map<String, List<ProfileType>> assessorsByDept, List<ProfileType> items, boolean withRating, PageContext ctx, Appraisal appraisal, String rootName, boolean normalEditable) {
        // true when the viewer is not the appraisee
        boolean crawl = !AppraisalRole.APPRAISEE.isApplicable(appraisal.getRoles());
        Table t = new Table().setWidth(decode(-14978, 13648));
        int colspan = getColumnKeys().size() + 1 + (withRating ? 1 : 0);
        for (Map.Entry<String, List<ProfileType>> group : assessorsByDept.entrySet()) {
            TR row = new TR();
            row.addElement(new HeaderCell(group.getKey()).setWidth(decode(-15033, -17224)));
            // create header cells
            for (Column col : getColumnKeys()) {
                row.addElement(new HeaderCell(ctx.getResourceString(labelsByColumn.get(col))));
            }
            t.addElement(row);
            for (ProfileType pce : group.getValue()) {
                TR rec = new TR();
                // name of the entry (left cell)
                org.apache.ecs.html.A link = new org.apache.ecs.html.A().setHref("");
                link.setTagText(pce.competency != null ? pce.competency.getName() : "");
                link.setOnClick(decode(-15040, -12646) + ctx.getBaseUrl() + decode(-14977, -10010) + decode(-15016, -32118)
                        + "" + pce.competencyId + decode(-14995, -11911));
                rec.addElement(new TD(link));
                Map<Column, Boolean> requiredFlags = buildCommentPermissions();
                for (Column col : getColumnKeys()) {
                    boolean withHighlightedBG = withRating && requiredFlags.get(col) == Boolean.TRUE
                            && items.contains(pce);
                    if (dualRating) {
                        if (col.name().equals(Column.APPRAISEE_RATING.name())) {
                            rec.addElement(renderRatingCell(ctx, col, pce, pce.appraiseeAssignment, pce.appraiseeRatingType, normalEditable, appraisal, appraiseeBlock, withHighlightedBG && !crawl));
                        } else if (col.name().equals(Column.APPRAISER_RATING.name())) {
                            rec.addElement(renderRatingCell(ctx, col, pce, pce.appraiserAssignment, pce.appraiserRatingType, normalEditable, appraisal, appraiserBlock, withHighlightedBG && crawl));
                        } else if (col.name().equals(Column.AGREED_RATING.name())) {
                            rec.addElement(renderRatingCell(ctx, col, pce, pce.agreedAssignment, pce.agreedRatingType, normalEditable, appraisal, agreedBlock, withHighlightedBG));
                        } else {
                            // use normal cell
                            rec.addElement(renderCell(ctx, rootName, col, pce, appraisal, crawl, normalEditable, withHighlightedBG));
                        }
                    } else {
                        // single rating
                        rec.addElement(renderCell(ctx, rootName, col, pce, appraisal, crawl, normalEditable, withHighlightedBG));
                    }
                }
                t.addElement(rec);
            }
            t.addElement(new TR().addElement(new TD(decode(-15011, -12952)).setColSpan(colspan)));
        }
        return t;
    }

    /**
     * Appends the summary row used in dual rating mode.
     *
     * @param ctx Standard page context
     * @param appraisal The appraisal object.
     * @param withRating Enable/disable rating
     * @param t The table to update
     */
    private void addCopyHeaderRow(PageContext ctx, Appraisal appraisal, boolean withRating, Table t) {
        // do not render the summary row if the copy option is NONE or the allowCopyFlag is disabled.
        if (copyOption == SummaryType.NONE || !allowCopyFlag) {
            return;
        }
        int copyColumn = getColumnKeys().indexOf(copyOption.getColumn());
        boolean colExists = copyColumn >= 0;
        if (colExists) {
            int level = appraisal.getTemplate().getStatus().getLevel();
            String summary = copyOption.summarize(ctx.getBundle(), level, items, copyText);
            TR tr = new TR();
            tr.addElement(new TD(decode(-15011, -12952)).setColSpan(0 + copyColumn + 1));
            tr.addElement(new TD(new org.apache.ecs.html.B(summary)).setColSpan(getColumnKeys().size() - copyColumn));
            t.addElement(tr);
        }
    }

    /**
     * Appends the summary row for the single rating option.
     *
     * @param ctx Standard page context
     * @param appraisal The appraisal object.
     * @param withRating Enable/disable rating
     * @param t The table to update
     */
    private void addCopyFooterRow(PageContext ctx, Appraisal appraisal, boolean withRating, Table t) {
        // do not render the summary row if the copy option is NONE or no rating scale is set.
        if (copyOption == SummaryType.NONE || ratingScale == null) {
            return;
        }
        int copyColumn = getColumnKeys().indexOf(copyOption.getColumn());
        boolean colExists = copyColumn >= 1;
        if (colExists) {
            int level = appraisal.getTemplate().getStatus().getLevel();
            String summary = copyOption.summarizeWithScale(ctx.getBundle(), ratingScale, level, items, copyText);
            TR tr = new TR();
            tr.addElement(new TD(decode(-15011, -12952))
                    .setColSpan(0 + copyColumn + (withRating ? 1 : 0) + (dualRating ? 0 : 1)));
            tr.addElement(new TD(new org.apache.ecs.html.B(summary)).setColSpan(getColumnKeys().size() - copyColumn));
            t.addElement(tr);
        }
    }

    private Map<String, List<ProfileType>> sortByKey(Map<String, List<ProfileType>> toSort) {
        List<String> keys = new ArrayList<String>(toSort.keySet());
        Collections.sort(keys);
        Map<String, List<ProfileType>> sorted = new LinkedHashMap<String, List<ProfileType>>();
        for (String key : keys) {
            List<ProfileType> related = toSort.get(key);
            Collections.sort(related);
            sorted.put(key, related);
        }
        return sorted;
    }

    public Map<Column, String> getLabels() {
        return labelsByColumn;
    }

    /**
     * Saves the entry form values. For each item in the section, reads all
     * columns and stores them; empty values fall back to the stored ones.
     *
     * @param ctx Standard database context
     * @param appraisal The appraisal object.
     * @param showOptions Not used by this section.
     */
    @Override
    public void save(TransactionContext ctx, Appraisal appraisal, boolean showOptions) {
        if (items == null || items.isEmpty()) {
            return;
        }
        ProfileDao score = new ProfileDao(ctx.getConnection(), ctx.getIDManager());
        UserRecordLookup assessor = new UserRecordLookup(ctx.getConnection());
        // get set of assessors (non-redundant)
        Set<String> aId = Sets.newHashSet();
        for (ProfileType pce : items) {
            aId.add(pce.getAssessorKey());
        }
        Map<String, List<Assignment>> assessors = assessor.findByKeys(aId.toArray(new String[aId.size()]));
        /*
         * Read form values and then store the values in the database.
         */
        List<ProfileType> pces = Lists.newArrayList();
        for (ProfileType pce : items) {
            String dualRatingPrefix = dualRating ? decode(-15004, -6760) : "";
            String groupRef = "" + getId() + "" + pce.competencyId;
            String aAppraiseeRating = ctx.getStringParameter(Column.APPRAISEE_RATING.name() + groupRef);
            String aAppraiserRating = ctx.getStringParameter(Column.APPRAISER_RATING.name() + groupRef);
            String aAgreedRating = ctx.getStringParameter(Column.AGREED_RATING.name() + groupRef);
            String aAppraiseeRatingType = paramName(ctx, dualRatingPrefix, Column.APPRAISEE_RATING, groupRef);
            String aAppraiserRatingType = paramName(ctx, dualRatingPrefix, Column.APPRAISER_RATING, groupRef);
            String aAgreedRatingType = paramName(ctx, dualRatingPrefix, Column.AGREED_RATING, groupRef);
            List<Assignment> assessorItems = assessors.get(pce.getAssessorKey());
            Assignment appraiseeAssignment = findAssignment(assessorItems, aAppraiseeRatingType, pce.appraiseeAssignment);
            Assignment appraiserAssignment = findAssignment(assessorItems, aAppraiserRatingType, pce.appraiserAssignment);
            Assignment agreedAssignment = findAssignment(assessorItems, aAgreedRatingType, pce.agreedAssignment);
            String appraiseeComment = ctx.getStringParameter(Column.APPRAISEE_COMMENTS.name() + groupRef);
            String appraiserComment = ctx.getStringParameter(Column.APPRAISER_COMMENTS.name() + groupRef);
            boolean allowOptions = appraisal.getViewer().isAllowedFor(appraisal.getRoles());
            String aNaRating = null;
            String aAllowCopy = null;
            if (allowOptions) {
                aAllowCopy = ctx.getStringParameter(Column.ALLOW_COPY.name() + groupRef);
                aNaRating = ctx.getStringParameter(Column.RATING_NA.name() + groupRef);
            } else {
                aAllowCopy = TextUtils.toYn(pce.allowCopy);
                aNaRating = TextUtils.toYn(pce.ratingNa);
            }
            // convert the N/A option to boolean
            boolean bNaRating = TextUtils.isYes(aNaRating);
            /*
             * Empty submitted values fall back to the stored values.
             */
            String appraiseeRating = resolveValue(aAppraiseeRating, pce.appraiseeRating, Column.APPRAISEE_RATING, appraisal, ratingScale);
            String appraiserRating = resolveValue(aAppraiserRating, pce.appraiserRating, Column.APPRAISER_RATING, appraisal, ratingScale);
            String agreedRating = resolveValue(aAgreedRating, pce.agreedRating, Column.AGREED_RATING, appraisal, ratingScale);
            String appraiseeRemark = resolveValue(aAppraiseeRatingType, pce.appraiseeRatingType, Column.APPRAISEE_RATING, appraisal, ratingScale);
            String appraiserRemark = resolveValue(aAppraiserRatingType, pce.appraiserRatingType, Column.APPRAISER_RATING, appraisal, ratingScale);
            String agreedRatingType = resolveValue(aAgreedRatingType, pce.agreedRatingType, Column.AGREED_RATING, appraisal, ratingScale);
            String appraiseeComments = resolveValue(appraiseeComment, pce.appraiseeComments, Column.APPRAISEE_COMMENTS, appraisal, ratingScale);
            String appraiserComments = resolveValue(appraiserComment, pce.appraiserComments, Column.APPRAISER_COMMENTS, appraisal, ratingScale);
            ProfileType toStore = new ProfileType(pce.id, appraisal.getId(), getId(), pce.competencyId, StringUtils
                    .defaultIfEmpty(appraiseeRating, pce.appraiseeRating), StringUtils.defaultIfEmpty(appraiserRating, pce.appraiserRating),
                StringUtils.defaultIfEmpty(agreedRating, pce.agreedRating), appraiseeAssignment, appraiserAssignment, agreedAssignment, StringUtils.defaultIfEmpty(appraiseeRemark,
                        pce.appraiseeRatingType), StringUtils.defaultIfEmpty(appraiserRemark, pce.appraiserRatingType), StringUtils.defaultIfEmpty(agreedRatingType, pce.agreedRatingType), bNaRating, TextUtils.isYes(
                        aAllowCopy), appraiseeComments, appraiserComments);
            pces.add(toStore);
        }
        score.saveAll(pces);
    }

    /**
     * Reads the dual rating parameter of a column.
     *
     * @return The parameter value, or null when it is blank or dual rating is off.
     */
    private String paramName(TransactionContext ctx, String prefix, Column col, String item) {
        return dualRating ? StringUtils.defaultIfBlank(ctx.getStringParameter(prefix + col.name() + item), null)
                : null;
    }

    /**
     * Finds the assignment whose code equals the given type; the last match wins.
     *
     * @param assessorItems The list of assignment records.
     * @param assessorType The code to look for.
     * @param defaultAssignment Returned when nothing matches.
     * @return The matching assignment, or the default.
     */
    private Assignment findAssignment(Collection<Assignment> assessorItems, String assessorType,
            Assignment defaultAssignment) {
        Assignment result = null;
        for (Assignment aiaa : assessorItems) {
            if (aiaa.getCode().equals(assessorType)) {
                result = aiaa;
            }
        }
        return result == null ? defaultAssignment : result;
    }

    @Override
    public boolean isApplicable(Appraisal appraisal, boolean isAppraiseeCrawler, boolean hasAttachments,
            boolean normalForm) {
        if (normalForm || !hasAttachments) {
            if (isHidden(appraisal)) {
                return true;
            }
            return filterEntries(appraisal.getViewer(), ratingScale, appraisal.getRoles()).isEmpty();
        } else {
            return true;
        }
    }

    public String getNote() {
        return note;
    }

    public RatingScale getRatingScale() {
        return ratingScale;
    }

    public boolean isDualRating() {
        return dualRating;
    }

    public Appraisee getAgreedBlock() {
        return agreedBlock;
    }

    public Appraisee getAppraiseeBlock() {
        return appraiseeBlock;
    }

    public Appraisee getAppraiserBlock() {
        return appraiserBlock;
    }

    public boolean isAppraiseeRatingFlag() {
        return appraiseeRatingFlag;
    }

    public boolean isAppraiserRatingFlag() {
        return appraiserRatingFlag;
    }

    @Override
    public boolean isHidden(Appraisal appraisal) {
        return !accessLevel.allows(appraisal.getRoles());
    }

    public RoleResolver getAccessLevel() {
        return accessLevel;
    }

    @Override
    public Element renderReadOnly(PageContext ctx, Appraisal evaluation, boolean showComments) {
        Div wrapper = createContainer(ctx, ratingScale == null ? null : dualRating ? null : ratingScale.renderLegend(ctx, getColumnKeys()));
        if (items == null || items.isEmpty()) {
            return wrapper.addElement(new org.apache.ecs.html.P().addElement(ctx.getBundle().getString(decode(-14996, -28330))));
        }
        // group entries by department
        Map<String, List<ProfileType>> assessorsByDept = new HashMap<String, List<ProfileType>>();
        for (ProfileType pce : items) {
            String dept = pce.competency == null ? "" : pce.competency.getDepartment();
            if (assessorsByDept.containsKey(dept)) {
                assessorsByDept.get(dept).add(pce);
            } else {
                List<ProfileType> assessors = new ArrayList<ProfileType>();
                assessors.add(pce);
                assessorsByDept.put(dept, assessors);
            }
        }
        Table t = buildReadOnlyTable(sortByKey(assessorsByDept), ctx, evaluation);
        if (dualRating) {
            addCopyHeaderRow(ctx, evaluation, false, t);
        } else {
            addCopyFooterRow(ctx, evaluation, false, t);
        }
        wrapper.addElement(new org.apache.ecs.html.P().addElement(t));
        return wrapper;
    }

    /**
     * Renders the table in read-only mode, with a header row per department.
     */
    private Table buildReadOnlyTable(Map<String, List<ProfileType>> assessorsByDept, PageContext ctx, Appraisal appraisal) {
        Table t = new Table().setWidth(decode(-14978, 13648));
        int colspan = getColumnKeys().size() + 1;
        for (Map.Entry<String, List<ProfileType>> group : assessorsByDept.entrySet()) {
            TR row = new TR();
            // first column is the department
            row.addElement(new HeaderCell(group.getKey()));
            // create header cells
            for (Column col : getColumnKeys()) {
                row.addElement(new HeaderCell(ctx.getResourceString(labelsByColumn.get(col))));
            }
            t.addElement(row);
            for (ProfileType pce : group.getValue()) {
                TR rec = new TR();
                rec.addElement(new TD(pce.competency != null ? pce.competency.getName() : ""));
                for (Column col : getColumnKeys()) {
                    if (dualRating) {
                        if (col.name().equals(Column.APPRAISEE_RATING.name())) {
                            rec.addElement(renderRatingCell(ctx, col, pce, pce.appraiseeAssignment, pce.appraiseeRatingType, true, appraisal, appraiseeBlock, false));
                        } else if (col.name().equals(Column.APPRAISER_RATING.name())) {
                            rec.addElement(renderRatingCell(ctx, col, pce, pce.appraiserAssignment, pce.appraiserRatingType, true, appraisal, appraiserBlock, false));
                        } else if (col.name().equals(Column.AGREED_RATING.name())) {
                            rec.addElement(renderRatingCell(ctx, col, pce, pce.agreedAssignment, pce.agreedRatingType, true, appraisal, agreedBlock, false));
                        } else {
                            rec.addElement(col.renderValue(ctx, ratingScale, pce.getValue(col)));
                        }
                    } else {
                        rec.addElement(col.renderValue(ctx, ratingScale, pce.getValue(col)));
                    }
                }
                t.addElement(rec);
            }
            t.addElement(new TR().addElement(new TD(decode(-15011, -12952)).setColSpan(colspan)));
        }
        return t;
    }

    public boolean isAppraiseeCommentsOn() {
        return appraiseeCommentsEnabled;
    }

    public boolean isAppraiserCommentsOn() {
        return appraiserCommentsEnabled;
    }

    public boolean isGradeEnabled() {
        return naRatingFlag.isEnabled();
    }

    public SummaryType getCopyOption() {
        return copyOption;
    }

    public String getCopyText() {
        return copyText;
    }

    private void addDesignFields(PageContext ctx, Div parent, PositionLookup pl) {
        FieldSet designSet = FormElements.fieldSet(ctx.getBundle().getString(decode(-14992, -28025)));
        designSet.addElement(renderSectionDetails(ctx, this, pl));
        designSet.addElement(renderScopeSelector(ctx, accessLevel, false));
        parent.addElement(designSet);
    }

    private void addEditorFields(PageContext ctx, Div parent, AppraisalScores data, Map<String, RatingScale> ratingSchemes, PositionLookup pl) {
        FieldSet editor = FormElements.fieldSet(ctx.getBundle().getString(decode(-14981, -19309)));
        editor.addElement(renderColumnFields(ctx, new Column[] { Column.APPRAISEE_COMMENTS, Column.APPRAISER_COMMENTS, Column.RATING_NA, Column.APPRAISEE_RATING, Column.APPRAISER_RATING, Column.AGREED_RATING, Column.ALLOW_COPY }, getColumnKeys(), labelsByColumn, data.getColumnUsage()));
        addCategoryField(editor, ctx, data);
        addRatingFields(editor, ctx, ratingSchemes, pl, data);
        // fixed once the section is in use
        LabeledField naRatingLock = FormElements.checkbox(decode(-15002, 8690), "", naRatingFlag.isEnabled(), ctx.getResourceString(decode(-14988, -11706)));
        if (data.usageCount > 0) {
            naRatingLock.getInput().setDisabled(true);
            editor.addElement(FormElements.hidden(decode(-15002, 8690), TextUtils.toYn(naRatingFlag.isEnabled())));
        }
        editor.addElement(naRatingLock.toElement());
        addRatingFlags(editor, ctx, data);
        parent.addElement(editor);
    }

    private void addCommentFields(PageContext ctx, Div parent, AppraisalScores data, Map<String, RatingScale> ratingSchemes) {
        FieldSet commentSet = FormElements.fieldSet(ctx.getBundle().getString(decode(-15012, -5448)));
        addCommentFlags(commentSet, ctx, data);
        parent.addElement(commentSet);
    }

    private void addCategoryField(FieldSet set, PageContext ctx, AppraisalScores data) {
        Div wrapper = new Div();
        SelectField summarySelect = SummaryType.createSelect(ctx.getLocale(), copyOption);
        wrapper.addElement(summarySelect.toElement());
        LabeledField summaryText = FormElements.textField(decode(-14993, -21496), copyText, 255, 50,
                ctx.getResourceString(decode(-15072, -10190)));
        wrapper.addElement(summaryText.toElement());
        if (data.usageCount > 0) {
            summarySelect.setDisabled(true);
            wrapper.addElement(FormElements.hidden(decode(-14997, -6489), copyOption.code));
            summaryText.getInput().setDisabled(true);
            wrapper.addElement(FormElements.hidden(decode(-14993, -21496), copyText));
        }
        set.addElement(wrapper);
    }

    private void addNoteField(PageContext ctx, Div parent) {
        FieldSet noteSet = FormElements.fieldSet(ctx.getBundle().getString(decode(-15026, -10309)));
        noteSet.addElement(noteField(ctx, note).toElement());
        parent.addElement(noteSet);
    }

    /**
     * Adds the design fields of this section.
     */
    @Override
    public void addFields(Div parent, PageContext ctx, AppraisalScores data, Map<String, RatingScale> ratingSchemes, PositionLookup pl) {
        addDesignFields(ctx, parent, pl);
        addCommentFields(ctx, parent, data, ratingSchemes);
        addEditorFields(ctx, parent, data, ratingSchemes, pl);
        addNoteField(ctx, parent);
    }

    /**
     * Toggle rating options for the appraiser and appraisee screens.
     *
     * @param set Target field set
     * @param ctx Form context
     * @param data The appraisal data structure.
     */
    private void addRatingFlags(FieldSet set, PageContext ctx, AppraisalScores data) {
        Div wrapper = new Div();
        LabeledField reviseRatingToggle = FormElements.checkbox(decode(-15001, -9827), "", appraiseeRatingFlag, ctx.getResourceString(decode(-15028, 29903)));
        reviseRatingToggle.getInput().setDisabled(data.usageCount > 0).setClass(decode(-15005, -17222));
        wrapper.addElement(reviseRatingToggle.toElement());
        set.addElement(wrapper);
        if (data.usageCount > 0) {
            set.addElement(FormElements.hidden(decode(-15001, -9827), TextUtils.toYn(appraiseeRatingFlag)));
        }
        Div cellWrapper = new Div();
        LabeledField reverseRatingToggle = FormElements.checkbox(decode(-15018, -28604), "", appraiserRatingFlag, ctx.getResourceString(decode(-14999, 4532)));
        reverseRatingToggle.getInput().setDisabled(data.usageCount > 0).setClass(decode(-15005, -17222));
        cellWrapper.addElement(reverseRatingToggle.toElement());
        set.addElement(cellWrapper);
        if (data.usageCount > 0) {
            set.addElement(FormElements.hidden(decode(-15018, -28604), TextUtils.toYn(appraiserRatingFlag)));
        }
    }

    /**
     * Toggle comment options for the appraiser and appraisee screens.
     *
     * @param set Target field set
     * @param ctx Form context
     * @param data The appraisal data structure.
     */
    private void addCommentFlags(FieldSet set, PageContext ctx, AppraisalScores data) {
        set.addElement(new Label().setTagText(ctx.getResourceString(decode(-15023, -3342))));
        LabeledField wPageAcomments = FormElements.checkbox(decode(-15032, 29060), "", appraiseeCommentsEnabled, ctx.getResourceString(decode(-15037, 3480)));
        wPageAcomments.getInput().setDisabled(data.usageCount > 0).setClass(decode(-15005, -17222));
        set.addElement(wPageAcomments.toElement());
        if (data.usageCount > 0) {
            set.addElement(FormElements.hidden(decode(-15032, 29060), TextUtils.toYn(appraiseeCommentsEnabled)));
        }
        LabeledField wPageRcomments = FormElements.checkbox(decode(-15027, -15635), "", appraiserCommentsEnabled, ctx.getResourceString(decode(-15021, -14532)));
        wPageRcomments.getInput().setDisabled(data.usageCount > 0).setClass(decode(-15005, -17222));
        set.addElement(wPageRcomments.toElement());
        if (data.usageCount > 0) {
            set.addElement(FormElements.hidden(decode(-15027, -15635), TextUtils.toYn(appraiserCommentsEnabled)));
        }
        LabeledField wPageRng = FormElements.checkbox(decode(-15019, 24214), "", showRatingNa, ctx.getResourceString(decode(-15017, 25795)));
        wPageRng.getInput().setDisabled(data.usageCount > 0).setClass(decode(-15005, -17222));
        set.addElement(wPageRng.toElement());
        if (data.usageCount > 0) {
            set.addElement(FormElements.hidden(decode(-15019, 24214), TextUtils.toYn(showRatingNa)));
        }
        AttachmentEditor editor = new AttachmentEditor<>(attachments);
        set.addElement(editor.renderSelection());
        set.addElement(editor.renderList(ctx.getBundle(), EditorMode.WITH_DELETE, ctx.getTitleAndIdFormat()));
    }

    private void addRatingFields(FieldSet set, PageContext ctx, Map<String, RatingScale> ratingSchemes, PositionLookup pl, AppraisalScores data) {
        Div container = new Div();
        boolean ratingLocked = data.getRatingCount() > 0;
        container.addElement(new Label().setTagText(ctx.getResourceString(decode(-15015, 10057))));
        ChoiceField singleChoice = FormElements.radio(SINGLE_MODE, decode(-15007, -589), SINGLE_MODE, !dualRating, ctx.getResourceString(decode(-15036, 11057)), ctx.getResourceString(decode(-15009, 9310)));
        singleChoice.getInput().setDisabled(ratingSchemes.isEmpty() || data.getRatingCount() > 0);
        container.addElement(singleChoice.toElement());
        if (!ratingSchemes.isEmpty()) {
            Select ratingSchemeMenu = new Select().setName(decode(-15071, -13070));
            for (Map.Entry<String, RatingScale> rs : ratingSchemes.entrySet()) {
                final String interfaceCode = rs.getKey();
                // default to the first scheme when none is set
                if (ratingScale == null) {
                    ratingScale = rs.getValue();
                }
                ratingSchemeMenu.addElement(new Option().setSelected(interfaceCode.equals(ratingScale.getCode()))
                        .setValue(interfaceCode).setTagText(rs.getValue().getName()));
            }
            Div subPart = new Div();
            subPart.setClass(decode(-15070, -20370));
            subPart.addElement(ratingSchemeMenu);
            if (ratingLocked) {
                ratingSchemeMenu.setDisabled(true);
                container.addElement(FormElements.hidden(decode(-15071, -13070), ratingScale.getCode()));
            }
            container.addElement(subPart);
        }
        ChoiceField dualChoice = FormElements.radio(DUAL_MODE, decode(-15007, -589), DUAL_MODE, dualRating,
                ctx.getBundle().getString(decode(-15014, 9451)), ctx.getResourceString(decode(-14990, -19221)));
        container.addElement(dualChoice.toElement());
        if (ratingLocked) {
            dualChoice.getInput().setDisabled(true);
            container.addElement(FormElements.hidden(decode(-15007, -589), dualRating ? DUAL_MODE : SINGLE_MODE));
        }
        /*
         * Participant selection for dual rating; disabled when the rating is locked.
         */
        Div personSelectionArea = new Div();
        personSelectionArea.setID(decode(-15029, 12719));
        personSelectionArea.setClass(decode(-15070, -20370) + (dualRating ? "" : decode(-14983, -29456)));
        SelectionRenderer.render(personSelectionArea, ctx.getBundle(), new PositionPicker(pl),
                appraiseeBlock, appraiserBlock, agreedBlock, ratingLocked);
        container.addElement(personSelectionArea);
        Div copyArea = new Div();
        LabeledField cellAgreement = FormElements.checkbox(ALLOW_COPY_PARAM, "", allowCopyFlag, ctx.getResourceString(decode(-15006, 5906)));
        copyArea.addElement(cellAgreement.toElement());
        // disabled if the rating is locked.
        if (ratingLocked) {
            cellAgreement.getInput().setDisabled(true);
            container.addElement(FormElements.hidden(ALLOW_COPY_PARAM, TextUtils.toYn(allowCopyFlag)));
        }
        copyArea.setClass(decode(-15070, -20370));
        container.addElement(copyArea);
        set.addElement(container);
    }

    public void setEditable(boolean rng) {
        this.showRatingNa = rng;
    }

    /**
     * Returns the entries whose required values are still missing. Excluded
     * entries are skipped.
     *
     * @param appraisee The current viewer.
     * @param scale Rating scale.
     * @param aCrawl The roles of the current viewer.
     * @return The incomplete entries.
     */
    private List<ProfileType> filterEntries(Appraisee appraisee, RatingScale scale, List<AppraisalRole> aCrawl) {
        List<ProfileType> filtered = new ArrayList<ProfileType>();
        if (items == null || items.isEmpty()) {
            return filtered;
        }
        for (ProfileType pce : items) {
            if (pce.isExcluded()) {
                continue;
            }
            if (dualRating) {
                DualEntryFilter filter = new DualEntryFilter(getColumnKeys(), appraiseeBlock, appraiserBlock, agreedBlock, appraisee, aCrawl, buildCommentPermissions());
                if (!filter.isComplete(pce.getAppraiseeRatingValue(), pce.getAppraiserRatingValue(), pce.getAgreedRatingValue(), pce.getAppraiseeCommentsValue(),
                        pce.getAppraiserCommentsValue())) {
                    filtered.add(pce);
                }
            } else {
                EntryFilter filter = new EntryFilter(getColumnKeys(), buildCommentPermissions(), scale, appraisee, aCrawl);
                if (!filter.isComplete(pce)) {
                    filtered.add(pce);
                }
            }
        }
        return filtered;
    }

    /**
     * Default cell rendering method.
     *
     * @param ctx Form context
     * @param col Column to render.
     * @param aiaaPce Entry information
     * @param appraisal The appraisal object.
     * @param isAppraiseePage Whether the screen is being viewed by an appraisee or appraiser
     * @param normalEditor Whether the form is editable or just a read-only screen.
     * @param withRating Flag for rating enable/disable
     * @return A rendered cell.
     */
    private Element renderCell(PageContext ctx, String prefix, Column col, ProfileType aiaaPce, Appraisal appraisal,
            boolean isAppraiseePage, boolean normalEditor, boolean withRating) {
        if (ratingScale != null
                && naRatingFlag.isLocked(col, aiaaPce, appraisal.getRoles(), appraisal.getViewer().includes(ratingScale.getOwner()))) {
            String pName = col.name() + "" + getId() + ""
                    + aiaaPce.competency.getId();
            Input input = FormElements.textInput(pName, pName, Objects.toString(aiaaPce.getValue(col), ""));
            return new TD(naRatingFlag.renderNotice(ctx.getBundle())).addElement(input);
        } else {
            return col.render(ctx, prefix, "" + getId() + ""
                    + aiaaPce.competency.getId(), ratingScale, aiaaPce.getValue(col),
                    // if the appraisal is hidden, render-only
                    prefix == null || isHidden(appraisal) || col.isReadOnly(ratingScale, appraisal.getViewer(), appraisal.getRoles(), normalEditor),
                    withRating, isAppraiseePage);
        }
    }

    /**
     * Special method used for rendering dual-mode rating cells.
     *
     * @param ctx Form context
     * @param col Column to render.
     * @param aiaaPce Entry information
     * @param selectedAssessor The selected assignment
     * @param selectedAssessorType Selected assessor type (selected cell)
     * @param isReadOnly Read-only report.
     * @param appraisal The appraisal object.
     * @param block Associated block (i.e. selected cell).
     * @param withRating Flag for rating enable/disable
     * @return A rendered rating cell.
     */
    private Element renderRatingCell(PageContext ctx, Column col, ProfileType aiaaPce, Assignment selectedAssessor,
                                     String selectedAssessorType, boolean isReadOnly, Appraisal appraisal, Appraisee block,
                                     boolean withRating) {
        String qName = col.name() + "" + getId() + "" + aiaaPce.competency.getId();
        TD elem = new TD();
        if (withRating && StringUtils.isBlank(selectedAssessorType) && block.equals(appraisal.getViewer())) {
            elem.addElement(FormSection.requiredMarker(ctx.getBundle()));
        }
        if (naRatingFlag.isValueLocked(col, aiaaPce.getAppraiserRatingValue(), aiaaPce.getAppraiseeRatingValue(), appraisal.getRoles(), appraisal.getViewer()
                .includes(getAgreedBlock()))) {
            qName = decode(-15004, -6760) + qName;
            Input input = FormElements.textInput(qName, qName, StringUtils.defaultString(selectedAssessorType));
            elem.addElement(naRatingFlag.renderNotice(ctx.getBundle())).addElement(input);
        } else {
            RatingSelect select = new RatingSelect(ctx.getBundle(), qName, aiaaPce.competency.getId(), selectedAssessorType,
                    selectedAssessor, aiaaPce.ratingSchemeId, null, true, false, false, decode(-15022, -16869), aiaaPce.ratingOptions, appraisal.getDisplayContext());
            select.setDisabled(isHidden(appraisal) || differsFrom(block, appraisal.getViewer(), isReadOnly) || col.isReadOnly(null, appraisal.getViewer(), appraisal.getRoles(), isReadOnly));
            elem.addElement(select);
        }
        return elem;
    }

    private boolean differsFrom(Appraisee block, Appraisee aiaaBlock, boolean isReadOnly) {
        if (isReadOnly) {
            // Always read-only
            return true;
        } else {
            if (block == null) {
                return false;
            } else {
                return !block.equals(aiaaBlock);
            }
        }
    }

    /**
     * Sets the rating scale of this section.
     *
     * @param ratingScale The new rating scale definition.
     */
    public void setRatingScale(RatingScale ratingScale) {
        this.ratingScale = ratingScale;
    }

    /**
     * Registers the dialog support and the resources required by this section.
     *
     * @param jquery The JQuery instance.
     * @param resources The set of resources to include.
     */
    @Override
    public void registerResources(JQuery jquery, Set<String> resources) {
        jquery.dialog();
        resources.add(decode(-15000, -21975));
        resources.add(decode(-15013, -24141));
    }

    public boolean isShowRatingNa() {
        return showRatingNa;
    }

    public boolean isAllowCopyFlag() {
        return allowCopyFlag;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    /**
     * Adds the given attachments; null is ignored.
     *
     * @param toAdd List of attachments
     */
    public void addAttachments(List<Attachment> toAdd) {
        if (toAdd != null) {
            attachments.addAll(toAdd);
        }
    }

    /**
     * Transforms the attachment list into a list of names.
     * Returns the names as a list of strings.
     *
     * @return Name list.
     */
    public List<String> getAttachmentNames() {
        return Lists.transform(attachments, new AttachmentNameFunction(this));
    }

    @Override
    public List<String> getMessages() {
        return Arrays.asList(new String[] { decode(-15003, 3496), decode(-15039, 15714) });
    }

    @Override
    public FormSection loadFrom(TransactionContext ctx, ScaleCatalog catalog, PositionLookup pl) {
        labelsByColumn.clear();
        List<Column> filtered = readColumns(ctx);
        for (Column col : filtered) {
            String fieldName = col.name() + decode(-14982, -26704);
            String value = col.isFixedLabel() ? col.getDefaultLabel() : ctx.getStringParameter(fieldName);
            labelsByColumn.put(col, value);
        }
        List<Attachment> attachments = new ArrayList<Attachment>();
        for (String ps : ctx.getStringParameter(decode(-14991, 6180)).split("")) {
            if (!StringUtils.isBlank(ps)) {
                Attachment attachment = new Attachment();
                attachment.setId(ps);
                attachments.add(attachment);
            }
        }
        dualRating = ctx.getStringParameter(decode(-15007, -589)).equals(DUAL_MODE);
        String assessorType = dualRating ? ctx.getStringParameter(decode(-14984, -21732)) : null;
        String title = dualRating ? ctx.getStringParameter(decode(-14998, -2574)) : null;
        String agreedTitle = dualRating ? ctx.getStringParameter(decode(-15008, -22567)) : null;
        agreedBlock = pl.find(agreedTitle);
        appraiseeBlock = pl.find(assessorType);
        appraiserBlock = pl.find(title);
        copyOption = SummaryType.fromCode(ctx.getStringParameter(decode(-14997, -6489)));
        copyText = ctx.getStringParameter(decode(-14993, -21496));
        this.attachments = attachments;
        note = ctx.getStringParameter(decode(-14980, 30047));
        accessLevel = RoleResolver.fromCode(ctx.getStringParameter(decode(-15038, -25543)));
        // set rating scheme
        ratingScale = catalog.getScales().get(ctx.getStringParameter(decode(-15071, -13070)));
        naRatingFlag = new RatingLock(ctx.getYnParameter(decode(-15002, 8690)));
        appraiserCommentsEnabled = ctx.getYnParameter(decode(-15027, -15635));
        appraiseeCommentsEnabled = ctx.getYnParameter(decode(-15032, 29060));
        showRatingNa = ctx.getYnParameter(decode(-15019, 24214));
        allowCopyFlag = ctx.getYnParameter(ALLOW_COPY_PARAM);
        appraiseeRatingFlag = ctx.getYnParameter(decode(-15001, -9827));
        appraiserRatingFlag = ctx.getYnParameter(decode(-15018, -28604));
        List toggled = readRequiredColumns(ctx);
        appraiseeCommentsShown = isRequired(filtered, toggled, Column.APPRAISEE_COMMENTS);
        appraiserCommentsShown = isRequired(filtered, toggled, Column.APPRAISER_COMMENTS);
        return this;
    }

    /**
     * Returns a map of columns and a boolean value indicating whether the column is to be included in
     * the required flags evaluation method or not.
     *
     * @return A key-value mapping of column-required flags.
     */
    @Override
    public Map<Column, Boolean> buildCommentPermissions() {
        Map<Column, Boolean> flags = super.buildCommentPermissions();
        List<Column> keys = getColumnKeys();
        flags.put(Column.APPRAISEE_COMMENTS, appraiseeCommentsShown && keys.contains(Column.APPRAISEE_COMMENTS));
        flags.put(Column.APPRAISER_COMMENTS, appraiserCommentsShown && keys.contains(Column.APPRAISER_COMMENTS));
        return flags;
    }

    // Decodes an entry of the string table on first use and caches it.
    private static String decode(int id, int key) {
        int index = (id ^ 0xffffc560) & 0xffff;
        if (stringCache[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int base;
            switch (chars[0] & 0xff) {
                case 0: base = 127; break;
                case 1: base = 67; break;
                case 2: base = 7; break;
                case 3: base = 204; break;
                case 4: base = 84; break;
                case 5: base = 118; break;
                case 6: base = 255; break;
                case 7: base = 87; break;
                case 8: base = 51; break;
                case 9: base = 37; break;
                case 10: base = 31; break;
                case 11: base = 21; break;
                case 12: base = 116; break;
                case 13: base = 146; break;
                case 14: base = 219; break;
                case 15: base = 6; break;
                case 16: base = 147; break;
                case 17: base = 177; break;
                case 18: base = 152; break;
                case 19: base = 173; break;
                case 20: base = 15; break;
                case 21: base = 0; break;
                case 22: base = 76; break;
                case 23: base = 44; break;
                case 24: base = 229; break;
                case 25: base = 91; break;
                case 26: base = 130; break;
                case 27: base = 227; break;
                case 28: base = 69; break;
                case 29: base = 169; break;
                case 30: base = 126; break;
                case 31: base = 233; break;
                case 32: base = 214; break;
                case 33: base = 16; break;
                case 34: base = 117; break;
                case 35: base = 217; break;
                case 36: base = 82; break;
                case 37: base = 12; break;
                case 38: base = 226; break;
                case 39: base = 77; break;
                case 40: base = 208; break;
                case 41: base = 223; break;
                case 42: base = 150; break;
                case 43: base = 187; break;
                case 44: base = 81; break;
                case 45: base = 125; break;
                case 46: base = 186; break;
                case 47: base = 107; break;
                case 48: base = 176; break;
                case 49: base = 55; break;
                case 50: base = 184; break;
                case 51: base = 97; break;
                case 52: base = 155; break;
                case 53: base = 17; break;
                case 54: base = 27; break;
                case 55: base = 156; break;
                case 56: base = 224; break;
                case 57: base = 153; break;
                case 58: base = 61; break;
                case 59: base = 142; break;
                case 60: base = 103; break;
                case 61: base = 141; break;
                case 62: base = 189; break;
                case 63: base = 239; break;
                case 64: base = 138; break;
                case 65: base = 26; break;
                case 66: base = 43; break;
                case 67: base = 160; break;
                case 68: base = 201; break;
                case 69: base = 58; break;
                case 70: base = 9; break;
                case 71: base = 72; break;
                case 72: base = 249; break;
                case 73: base = 111; break;
                case 74: base = 80; break;
                case 75: base = 8; break;
                case 76: base = 121; break;
                case 77: base = 33; break;
                case 78: base = 246; break;
                case 79: base = 53; break;
                case 80: base = 119; break;
                case 81: base = 211; break;
                case 82: base = 29; break;
                case 83: base = 10; break;
                case 84: base = 52; break;
                case 85: base = 145; break;
                case 86: base = 60; break;
                case 87: base = 40; break;
                case 88: base = 234; break;
                case 89: base = 163; break;
                case 90: base = 158; break;
                case 91: base = 36; break;
                case 92: base = 88; break;
                case 93: base = 2; break;
                case 94: base = 25; break;
                case 95: base = 254; break;
                case 96: base = 196; break;
                case 97: base = 50; break;
                case 98: base = 135; break;
                case 99: base = 71; break;
                case 100: base = 231; break;
                case 101: base = 183; break;
                case 102: base = 179; break;
                case 103: base = 48; break;
                case 104: base = 242; break;
                case 105: base = 195; break;
                case 106: base = 230; break;
                case 107: base = 128; break;
                case 108: base = 198; break;
                case 109: base = 38; break;
                case 110: base = 220; break;
                case 111: base = 166; break;
                case 112: base = 93; break;
                case 113: base = 171; break;
                case 114: base = 109; break;
                case 115: base = 149; break;
                case 116: base = 136; break;
                case 117: base = 54; break;
                case 118: base = 120; break;
                case 119: base = 92; break;
                case 120: base = 105; break;
                case 121: base = 74; break;
                case 122: base = 78; break;
                case 123: base = 225; break;
                case 124: base = 185; break;
                case 125: base = 212; break;
                case 126: base = 108; break;
                case 127: base = 66; break;
                case 128: base = 159; break;
                case 129: base = 162; break;
                case 130: base = 115; break;
                case 131: base = 247; break;
                case 132: base = 34; break;
                case 133: base = 123; break;
                case 134: base = 30; break;
                case 135: base = 99; break;
                case 136: base = 203; break;
                case 137: base = 23; break;
                case 138: base = 232; break;
                case 139: base = 161; break;
                case 140: base = 216; break;
                case 141: base = 19; break;
                case 142: base = 110; break;
                case 143: base = 134; break;
                case 144: base = 32; break;
                case 145: base = 86; break;
                case 146: base = 207; break;
                case 147: base = 75; break;
                case 148: base = 65; break;
                case 149: base = 253; break;
                case 150: base = 205; break;
                case 151: base = 200; break;
                case 152: base = 18; break;
                case 153: base = 209; break;
                case 154: base = 70; break;
                case 155: base = 168; break;
                case 156: base = 202; break;
                case 157: base = 104; break;
                case 158: base = 3; break;
                case 159: base = 64; break;
                case 160: base = 113; break;
                case 161: base = 157; break;
                case 162: base = 47; break;
                case 163: base = 240; break;
                case 164: base = 206; break;
                case 165: base = 56; break;
                case 166: base = 199; break;
                case 167: base = 140; break;
                case 168: base = 131; break;
                case 169: base = 28; break;
                case 170: base = 39; break;
                case 171: base = 178; break;
                case 172: base = 192; break;
                case 173: base = 11; break;
                case 174: base = 98; break;
                case 175: base = 194; break;
                case 176: base = 221; break;
                case 177: base = 42; break;
                case 178: base = 252; break;
                case 179: base = 174; break;
                case 180: base = 94; break;
                case 181: base = 129; break;
                case 182: base = 57; break;
                case 183: base = 213; break;
                case 184: base = 100; break;
                case 185: base = 165; break;
                case 186: base = 172; break;
                case 187: base = 83; break;
                case 188: base = 244; break;
                case 189: base = 243; break;
                case 190: base = 215; break;
                case 191: base = 122; break;
                case 192: base = 245; break;
                case 193: base = 62; break;
                case 194: base = 250; break;
                case 195: base = 133; break;
                case 196: base = 197; break;
                case 197: base = 210; break;
                case 198: base = 114; break;
                case 199: base = 101; break;
                case 200: base = 154; break;
                case 201: base = 139; break;
                case 202: base = 180; break;
                case 203: base = 237; break;
                case 204: base = 13; break;
                case 205: base = 167; break;
                case 206: base = 170; break;
                case 207: base = 89; break;
                case 208: base = 148; break;
                case 209: base = 241; break;
                case 210: base = 95; break;
                case 211: base = 164; break;
                case 212: base = 238; break;
                case 213: base = 124; break;
                case 214: base = 151; break;
                case 215: base = 1; break;
                case 216: base = 41; break;
                case 217: base = 112; break;
                case 218: base = 22; break;
                case 219: base = 102; break;
                case 220: base = 45; break;
                case 221: base = 182; break;
                case 222: base = 63; break;
                case 223: base = 90; break;
                case 224: base = 137; break;
                case 225: base = 193; break;
                case 226: base = 222; break;
                case 227: base = 191; break;
                case 228: base = 24; break;
                case 229: base = 68; break;
                case 230: base = 143; break;
                case 231: base = 5; break;
                case 232: base = 228; break;
                case 233: base = 14; break;
                case 234: base = 132; break;
                case 235: base = 73; break;
                case 236: base = 85; break;
                case 237: base = 46; break;
                case 238: base = 96; break;
                case 239: base = 35; break;
                case 240: base = 4; break;
                case 241: base = 188; break;
                case 242: base = 144; break;
                case 243: base = 190; break;
                case 244: base = 235; break;
                case 245: base = 106; break;
                case 246: base = 251; break;
                case 247: base = 49; break;
                case 248: base = 248; break;
                case 249: base = 218; break;
                case 250: base = 20; break;
                case 251: base = 59; break;
                case 252: base = 236; break;
                case 253: base = 175; break;
                case 254: base = 181; break;
                default: base = 79; break;
            }
            int offset = base;
            int low = (key & 0xff) - offset;
            if (low < 0) {
                low += 256;
            }
            int high = ((key & 0xffff) >>> 8) - offset;
            if (high < 0) {
                high += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                int parity = i % 2;
                char c = chars[i];
                if (parity == 0) {
                    chars[i] = (char) (c ^ low);
                    low = ((low >>> 3 | low << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (c ^ high);
                    high = ((high >>> 3 | high << 5) ^ chars[i]) & 0xff;
                }
            }
            stringCache[index] = new String(chars).intern();
        }
        return stringCache[index];
    }
}
