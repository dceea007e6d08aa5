/*
 * Computes how complete an enrollment is, as a percentage built from two running sums,
 * earnedWeight and totalWeight. The constructor loads the offering and the transcript record, and
 * when the record is SHARED it switches to the record that it names. It then adds weights through
 * addSectionWeights, addNestedWeights or addUnitWeight, depending on whether catalog items exist
 * and whether the offering's nav item is homeItem. addNestedWeights builds one nested instance per
 * matched child record, so the calculation recurses down the course tree. getPercentComplete turns
 * the sums into earned × 100 / total, capped at CompletionRules.MAX_PERCENT.
 */
package com.lorlator.custom.porsche.tx.performancereview;

import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.enrollment.Enrollment;
import com.lorlator.appl.enrollment.ChargeLine;
import com.lorlator.appl.enrollment.ObjectContainer;
import com.lorlator.appl.enrollment.CourseSession;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.CourseGroup2;
import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.appl.language.LanguageBundleManager;
import com.lorlator.appl.transcript.CourseRecord;
import com.lorlator.appl.transcript.TranscriptRecord2;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.course.CourseRepository;
import com.lorlator.dao.transcript.TranscriptDaoKey;
import com.lorlator.dao.appl.catalog.query.CatalogItemDao;
import com.lorlator.tx.course.CompletionRules;
import com.lorlator.util.Validate;
import com.lorlator.util.log.LogLevel;
import com.lorlator.util.log.AppLogger;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ZPTPercentageOfCompletenessLO {
    /**
     * Running sums, both reset to 0.0 in the constructor. getPercentComplete divides the earned
     * sum by the total, and a parent instance adds both into its own sums.
     */
    private Double totalWeight;
    private Double earnedWeight;
    /**
     * Offering loaded by enrollmentKey. Whether its nav item is homeItem decides which weighting
     * branches run and how getPercentComplete divides.
     */
    private final CourseOffering enrollment;
    /**
     * Starts as null when no record has courseCode. When the record is SHARED and the shared
     * record is found, it is replaced by that record.
     */
    private TranscriptRecord2 course;
    /**
     * Set only by the catalog-item branch. A parent's addNestedWeights counts a child with this
     * flag set as completed.
     */
    private boolean itemsAdded;
    /**
     * Set when a SHARED record resolves to a completed record. resolveEarnedWeight then grants
     * full weight, and every child of this instance counts as completed.
     */
    private boolean inheritsCompleteness;
    /**
     * Receives courseCode and the shared id through String.format when a shared record is logged.
     */
    private static final String warningFormat;
    /**
     * The weight of one unit of completion, set to 1.0 in the static block. Because it is public
     * and not final, a change affects every later calculation.
     */
    public static Double completeWeight;

    /**
     * All database reads and the recursion into children happen here, so getPercentComplete and
     * isItemsAdded only read the results.
     */
    public ZPTPercentageOfCompletenessLO(ContextManager ctx, Connection conn, String courseCode, String enrollmentKey, CourseGroup2 courseGroup2) {
        String[] flags = PorscheZPTChangeHistoryContext.getControlFlags();
        this.totalWeight = 0.0;
        this.earnedWeight = 0.0;
        this.itemsAdded = false;
        this.inheritsCompleteness = false;
        ArticleSettings settings = ctx.getArticleSettings();
        this.enrollment = settings.getOffering(conn, enrollmentKey);
        this.course = (new CourseRepository(conn, settings)).findByCode(courseCode).orNull();
        List catalogItems = new ArrayList();
        // Catalog items are fetched only when catalogs are enabled and a record was found.
        // Otherwise the empty list keeps both catalog branches below from running.
        if (ctx.isCatalogEnabled() && this.course != null) {
            catalogItems = (new CatalogItemDao(conn)).findItems(ctx, courseGroup2, this.course, false);
        }

        String sharedId;
        // A SHARED record is swapped for the record named by its shared id. If that lookup returns
        // null, a warning is logged and the original record is kept.
        if (this.course != null && this.course.getStatus() == CourseStatus.SHARED) {
            sharedId = this.course.getSharedId();
            TranscriptRecord2 sharedRecord = courseGroup2.findRecord(this.course.getSharedId());
            if (sharedRecord != null) {
                this.course = sharedRecord;
                // Completion is inherited only when the swapped-in record's status counts as
                // completed.
                if (CourseStatus.isCompleted(this.course.getStatus())) {
                    this.inheritsCompleteness = true;
                    if (flags == null) {
                        AppLogger.getInstance().log(LogLevel.WARNING, String.format(warningFormat, courseCode, sharedId));
                    }
                }
            } else {
                AppLogger.getInstance().log(LogLevel.WARNING, String.format(warningFormat, courseCode, sharedId));
            }
        }

        // Catalog items on a homeItem offering: section weights come from the required children of
        // the root item.
        if (!catalogItems.isEmpty() && this.enrollment.getNavItem() == NavItem.homeItem) {
            this.addSectionWeights(this.enrollment);
            if (flags != null) {
                return;
            }
        }

        // On homeItem offerings, child transcript records also contribute, each through its own
        // nested calculation.
        if (this.enrollment.getNavItem() == NavItem.homeItem) {
            this.addNestedWeights(ctx, settings, conn, this.enrollment, courseGroup2);
            if (flags != null) {
                return;
            }
        }

        // Catalog items add one full unit to both sums and mark the instance, which a parent then
        // treats as completed.
        if (!catalogItems.isEmpty()) {
            this.addUnitWeight();
            this.itemsAdded = true;
            if (flags != null) {
                return;
            }
        }

        // Reached when no branch above returned. It overwrites the sums rather than adding to
        // them: for example, a completed record gives 1.0 of 1.0, which is 100 percent, while a
        // missing record gives 0.0 of 1.0.
        this.earnedWeight = this.resolveEarnedWeight();
        this.totalWeight = this.getCompleteWeight();
    }

    /**
     * Counts one item as fully earned. With completeWeight at 1.0, sums of 2.0 earned and 3.0
     * total become 3.0 and 4.0.
     */
    private void addUnitWeight() {
        this.earnedWeight = this.earnedWeight + completeWeight;
        this.totalWeight = this.totalWeight + completeWeight;
    }

    private void addSectionWeights(CourseOffering enrollment) {
        String[] flags = PorscheZPTChangeHistoryContext.getControlFlags();
        // Only offerings at depth 0 add section weights; at any other depth this method adds
        // nothing.
        if (enrollment.getDepth() == 0) {
            CourseSession rootItem = this.findRootItem(enrollment);
            if (rootItem != null && !Validate.isEmpty(rootItem.getChildren())) {
                // Each required child adds one unit through addWeightFor, and then the root's own
                // weight is added to both sums. For example, three required children and a root
                // weight of 2.0 add 5.0 to earned and 5.0 to total.
                rootItem.getChildren().stream().filter(ChargeLine::isRequired).forEach(this::addWeightFor);
                this.earnedWeight = this.earnedWeight + rootItem.getWeight();
                this.totalWeight = this.totalWeight + rootItem.getWeight();
                if (flags != null) {
                    return;
                }
            }

            this.addUnitWeight();
        }

    }

    /**
     * Returns 0.0 when there is no record, or when the record is not completed and completion is
     * not inherited; otherwise it returns completeWeight. The null check comes first, so a missing
     * record never has its status read.
     */
    private Double resolveEarnedWeight() {
        return this.course == null || !CourseStatus.isCompleted(this.course.getStatus()) && !this.inheritsCompleteness ? 0.0 : this.getCompleteWeight();
    }

    private Double getCompleteWeight() {
        return completeWeight;
    }

    /**
     * Matches each child of the root item to its latest transcript record. Each matched child gets
     * a nested calculation: a required child adds the nested earned weight (0.0 if not completed)
     * and the nested total, while optional children share the root weight.
     */
    private void addNestedWeights(ContextManager ctx, ArticleSettings setting, Connection conn, CourseOffering enrollment, CourseGroup2 courseGroup2) {
        String[] flags = PorscheZPTChangeHistoryContext.getControlFlags();
        CourseSession rootItem = this.findRootItem(enrollment);
        if (rootItem != null) {
            boolean optionalCounted = false;
            double optionalEarned = 0.0D;
            double rootWeight = rootItem.getWeight();
            if (!Validate.isEmpty(rootItem.getChildren())) {
                Map<String, ChargeLine> childrenByKey = mapByKey(rootItem.getChildren());
                // Selects records whose parent is this course's id, under the course's owner.
                // course is not null here, because findRootItem returns null when there is no
                // course.
                List childRecords = (List)(new TranscriptDaoKey(ctx, conn)).withOwner(this.course.getOwnerId()).findByParent(this.course.getId()).stream().map(CourseRecord.TO_TRANSCRIPT).collect(Collectors.toList());
                Map<String, TranscriptRecord2> latestByKey = matchLatestByKey(childrenByKey.keySet(), childRecords);
                setting.preloadOfferings(conn, childrenByKey.keySet());

                for (String childKey : childrenByKey.keySet()) {
                    TranscriptRecord2 childRecord = latestByKey.get(childKey);
                    if (childRecord != null) {
                        ZPTPercentageOfCompletenessLO nested = this.createNested(ctx, conn, childKey, childRecord, courseGroup2);
                        ChargeLine child = childrenByKey.get(childKey);
                        LanguageBundleManager bundleManager = new LanguageBundleManager(conn, ctx, null);
                        // The checks short-circuit, so CompletionRules is consulted only when the
                        // nested calculation added no catalog items and this instance does not
                        // inherit completeness.
                        boolean completed = nested.isItemsAdded() || this.inheritsCompleteness || CompletionRules.isCompleted(bundleManager, nested.enrollment, childRecord, rootItem.getCompletionCriteria());
                        Double childEarned;
                        if (child != null) {
                            if (child.isRequired()) {
                                if (completed) {
                                    childEarned = nested.earnedWeight;
                                } else {
                                    childEarned = 0.0;
                                }

                                this.earnedWeight = this.earnedWeight + childEarned;
                                this.totalWeight = this.totalWeight + nested.totalWeight;
                                if (flags != null) {
                                    continue;
                                }
                            }

                            // optional children share the root weight, capped below
                            if (rootWeight > 0.0D) {
                                optionalCounted = true;
                                if (completed) {
                                    childEarned = nested.earnedWeight;
                                } else {
                                    childEarned = 0.0D;
                                }

                                optionalEarned += childEarned;
                            }
                        }
                    }

                    if (flags == null) {
                        break;
                    }
                }

                if (optionalCounted) {
                    // Optional children together earn at most the root weight and add exactly the
                    // root weight to the total. For example, a root weight of 1.0 and two
                    // completed optional children earning 1.0 each adds 1.0 to earned and 1.0 to
                    // total.
                    this.earnedWeight = this.earnedWeight + Math.min(rootWeight, optionalEarned);
                    this.totalWeight = this.totalWeight + rootWeight;
                }

                if (flags != null) {
                    return;
                }
            }

            // Reached when the root has no children: the root then counts as a single unit.
            this.addUnitWeight();
        }

    }

    /**
     * For homeItem offerings a zero total gives 0.0 rather than a division; other offerings divide
     * directly. For example, 3.0 earned of 4.0 gives 75.0, and any value above MAX_PERCENT is
     * capped at MAX_PERCENT.
     */
    public Double getPercentComplete() {
        return this.enrollment.getNavItem() == NavItem.homeItem ? Math.min(this.totalWeight > 0.0 ? this.earnedWeight * 100.0 / this.totalWeight : 0.0, CompletionRules.MAX_PERCENT) : Math.min(this.earnedWeight * 100.0 / this.totalWeight, CompletionRules.MAX_PERCENT);
    }

    /**
     * The nested course code is the record's id, or its shared id when the record is SHARED. The
     * matched child key becomes the nested enrollment key.
     */
    private ZPTPercentageOfCompletenessLO createNested(ContextManager ctx, Connection conn, String matchedEnrollmentKey, TranscriptRecord2 enrollmentRecord, CourseGroup2 courseGroup2) {
        String nestedCourseCode;
        if (enrollmentRecord.getStatus() != CourseStatus.SHARED) {
            nestedCourseCode = enrollmentRecord.getId();
        } else {
            nestedCourseCode = enrollmentRecord.getSharedId();
        }

        return new ZPTPercentageOfCompletenessLO(ctx, conn, nestedCourseCode, matchedEnrollmentKey, courseGroup2);
    }

    /**
     * Looks up the course's item id in the offering, which is cast to ObjectContainer. It returns
     * null when there is no course or no matching item. A found item that is not a CourseSession
     * throws ClassCastException.
     */
    private CourseSession findRootItem(CourseOffering enrollment) {
        if (this.course == null) {
            return null;
        } else {
            CatalogLookup item = (CatalogLookup)((ObjectContainer) enrollment).findItem(this.course.getItemId()).orNull();
            if (item == null) {
                return null;
            } else {
                return (CourseSession)item;
            }
        }
    }

    /**
     * Collectors.toMap throws IllegalStateException when two children share a key, so child keys
     * must be unique.
     */
    private static Map<String, ChargeLine> mapByKey(List<ChargeLine> children) {
        return Validate.isEmpty(children) ? new HashMap() : (Map)children.stream().collect(Collectors.toMap(ChargeLine::getKey, Function.identity()));
    }

    /**
     * Keys with no matching record are left out of the map, and addNestedWeights skips them.
     */
    private static Map<String, TranscriptRecord2> matchLatestByKey(Set<String> childKeys, List<TranscriptRecord2> childRecords) {
        String[] flags = PorscheZPTChangeHistoryContext.getControlFlags();
        Map<String, TranscriptRecord2> latestByKey = new HashMap<>();

        for (String childKey : childKeys) {
            TranscriptRecord2 latest = null;

            for (TranscriptRecord2 candidate : childRecords) {
                // Keeps the candidate whose id is greatest as a string. Strings compare by
                // characters, so ids "10" and "9" pick "9".
                if (childKey.equals(candidate.getCourseKey()) && (latest == null || candidate.getId().compareTo(latest.getId()) > 0)) {
                    latest = candidate;
                }

                if (flags == null) {
                    break;
                }
            }

            if (latest != null) {
                latestByKey.put(childKey, latest);
            }

            if (flags == null) {
                return latestByKey;
            }
        }

        return latestByKey;
    }

    public boolean isItemsAdded() {
        return this.itemsAdded;
    }

    /**
     * The child argument is not used; each required child simply adds one unit.
     */
    private void addWeightFor(ChargeLine child) {
        this.addUnitWeight();
    }

    static {
        // decodes the obfuscated warning format
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        boolean checkLength = length > 1;
        String decoded;
        while (true) {
            if (!checkLength) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 203;
                        break;
                    case 1:
                        mask = 186;
                        break;
                    case 2:
                        mask = 214;
                        break;
                    case 3:
                        mask = 197;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 113;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                // Combines the constant 160 with the mask for index % 7 and XORs the result into
                // each char in place.
                chars[index] = (char)(chars[index] ^ (160 ^ mask));
                ++index;
                checkLength = true;
                continue;
            }

            if (length <= index) {
                decoded = (new String(chars)).intern();
                break;
            }

            checkLength = false;
        }

        warningFormat = decoded;
        // Set in the same initializer as warningFormat, so both fields are ready before any
        // constructor runs.
        completeWeight = 1.0;
    }
}
