/*
 * Saves, syncs, caches, indexes, deletes and looks up the language bundles of learning objects,
 * and answers permission questions about them. A save goes through saveLearningObject and then
 * persistLearningObject. That step either aligns stored titles and descriptions and calls the
 * superclass save, or takes the turbo path. An existing bundle is then passed to
 * syncLanguageBundle, which refreshes the bundle index, launch settings and course-group data.
 * Reads consult the user's open working copy or the shared course cache before the database, and
 * summary lookups merge cache hits with DAO results. The fields are set once by the constructors,
 * and saveOptions switches turbo saving and index skipping.
 */
package com.lorlator.appl.language;

import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.lorlator.adapters.courseware.resource.ResourceLauncher;
import com.lorlator.adapters.courseware.resource.RusticiEngineLauncherFactory;
import com.lorlator.appl.ApplicationException;
import com.lorlator.appl.catalog.CatalogEntry;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.LanguageEntry;
import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.appl.cache.CacheRegion;
import com.lorlator.appl.catalog.CatalogItem2;
import com.lorlator.appl.catalog.session.CatalogSessionHelper;
import com.lorlator.appl.content.ContentItem;
import com.lorlator.appl.content.ContentOrganization;
import com.lorlator.appl.content.Resource;
import com.lorlator.appl.content.RunTimeEnvironment;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.course.CourseGroup;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.search.SearchIndex;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.core.ProcessContext;
import com.lorlator.core.SessionContext;
import com.lorlator.core.UserSession;
import com.lorlator.core.index.IndexType;
import com.lorlator.dao.appl.BundleNameDao;
import com.lorlator.dao.appl.BundleText;
import com.lorlator.dao.appl.BundleTextDao;
import com.lorlator.dao.appl.LearningObjectDao;
import com.lorlator.dao.appl.WorkflowDao;
import com.lorlator.dao.appl.catalog.CatalogLookup;
import com.lorlator.dao.appl.course.CourseAssignmentDao;
import com.lorlator.dao.appl.course.CourseLinkDao;
import com.lorlator.dao.appl.course.CourseOrganizationDao;
import com.lorlator.dao.appl.course.CourseRelationDao;
import com.lorlator.dao.question.BundleField;
import com.lorlator.dao.question.BundleSection;
import com.lorlator.dao.question.LanguageBundle;
import com.lorlator.dao.question.LocalizedTextDao;
import com.lorlator.dao.question.PrimaryBundlePredicate;
import com.lorlator.dao.question.QuestionDao;
import com.lorlator.dao.question.QuestionRecord;
import com.lorlator.dao.question.QuestionStore;
import com.lorlator.archive.Archiver;
import com.lorlator.history.changes.ChangeTracker;
import com.lorlator.index.IndexDocument;
import com.lorlator.launch.ItemConfig;
import com.lorlator.launch.ItemHandler;
import com.lorlator.launch.ItemRule;
import com.lorlator.objects.ObjectType;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.ErrorMessage;
import com.lorlator.util.Pair;

import java.io.File;
import java.sql.Connection;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

/**
 * Extends LearningObjectService, whose constructor receives a new QuestionDao on the same
 * connection; getDao narrows it back to that type. The overrides near the end that take a
 * PrimaryBundlePredicate cast it and forward to the LanguageBundle overloads defined here.
 */
public class LanguageBundleManager extends LearningObjectService {

    /**
     * Optional shared course cache; getCourse, cacheLearningObject, loadBundleFields,
     * loadFromCache and loadCachedTable each test it for null before use, and falling back to the
     * database when it is absent or the course is not cached.
     */
    private final ArticleSettings courseCache;
    /**
     * Target of both search-index updates; indexForSearch and refreshBundleIndex skip their work
     * when it is null.
     */
    private final SearchIndex searchIndex;
    /**
     * Source of the user's working copies; cacheLearningObject and loadBundleFields test it for
     * null, while loadLanguageBundle dereferences it directly and so needs it set.
     */
    private final UserSession userSession;
    /**
     * Passed unchanged to the launcher's updateConfig and rebuildConfig in syncLaunchSettings; the
     * shorter constructors leave it null.
     */
    private final SessionContext sessionContext;
    /**
     * Must be non-null because contains is called on it; TURBO_SAVE changes how
     * persistLearningObject writes and SKIP_INDEXING turns off both index updates. The shorter
     * constructors supply an empty list.
     */
    private final List<SaveOption> saveOptions;
    /**
     * Handed to CourseEntry.synchronize when updateLanguageBundle rewrites a course bundle's
     * record; the shorter constructors leave it null.
     */
    private final String jobId;

    /**
     * Takes connection, context manager and user session from the transaction context and
     * continues down the constructor chain.
     */
    public LanguageBundleManager(TransactionContext txContext) {
        this(txContext.getConnection(), txContext.getContextManager(), txContext.getUserSession());
    }

    /**
     * Pulls process context, course cache and search index from the context manager and passes a
     * null permitted-object pool.
     */
    public LanguageBundleManager(Connection conn, ContextManager manager, UserSession userSession) {
        this(conn, manager.getProcessContext(), manager.getArticleSettings(), userSession, manager.getSearchIndex(), null);
    }

    /**
     * Each shorter constructor adds one default and delegates: here a null session context.
     */
    public LanguageBundleManager(Connection conn, ProcessContext pc, ArticleSettings courseCache, UserSession userSession,
            SearchIndex searchIndex, PermittedObjectPool pool) {
        this(conn, pc, courseCache, userSession, searchIndex, pool, null);
    }

    /**
     * Adds an empty save-option list, so neither turbo save nor index skipping is active.
     */
    public LanguageBundleManager(Connection conn, ProcessContext pc, ArticleSettings courseCache, UserSession userSession,
            SearchIndex searchIndex, PermittedObjectPool pool, SessionContext sessionContext) {
        this(conn, pc, courseCache, userSession, searchIndex, pool, sessionContext, Collections.emptyList());
    }

    /**
     * Adds a null job id.
     */
    public LanguageBundleManager(Connection conn, ProcessContext pc, ArticleSettings courseCache, UserSession userSession,
            SearchIndex searchIndex, PermittedObjectPool pool, SessionContext sessionContext, List<SaveOption> saveOptions) {
        this(conn, pc, courseCache, userSession, searchIndex, pool, sessionContext, saveOptions, null);
    }

    /**
     * Full constructor; the superclass receives a new QuestionDao bound to conn, which getDao
     * later casts back.
     */
    public LanguageBundleManager(Connection conn, ProcessContext pc, ArticleSettings courseCache, UserSession userSession,
            SearchIndex searchIndex, PermittedObjectPool pool, SessionContext sessionContext, List<SaveOption> saveOptions,
            String jobId) {
        super(conn, pc, new QuestionDao(conn), pool);
        this.courseCache = courseCache;
        this.searchIndex = searchIndex;
        this.userSession = userSession;
        this.sessionContext = sessionContext;
        this.saveOptions = saveOptions;
        this.jobId = jobId;
    }

    /**
     * The cast holds because the constructor hands the superclass a QuestionDao.
     */
    @Override
    protected QuestionDao getDao() {
        return (QuestionDao) super.getDao();
    }

    @Override
    protected ObjectType getLearningObjectType() {
        return ObjectType.LEARNING_OBJECT;
    }

    /**
     * Digit-only keys are stored as a number and anything else as a name, so "42" calls
     * setKeyNumber(42) and "fr-main" calls setKeyName. A digit string beyond int range such as
     * "99999999999" makes parseInt throw NumberFormatException.
     */
    protected LanguageBundle setBundleKey(LanguageBundle bundle, String bundleKey) throws ApplicationException {
        if (StringUtils.isNumeric(bundleKey))
            bundle.setKeyNumber(Integer.valueOf(Integer.parseInt(bundleKey)));
        else
            bundle.setKeyName(bundleKey);

        return bundle;
    }

    /**
     * Writes first, then for an existing bundle reloads its course (from the cache loader or the
     * database) and syncs it with no destination course; new bundles skip the sync.
     */
    protected void saveLearningObject(LanguageBundle document, boolean existing, boolean breezeBundle, boolean permitted)
            throws ApplicationException {
        persistLearningObject(document, existing, breezeBundle, permitted);

        if (existing) {
            CourseOffering dbCourse = getCourse(document);
            syncLanguageBundle(document, dbCourse, null);
        }
    }

    /**
     * Returns true when there is no stored record or any launch-relevant value differs: course id,
     * the course type derived from launch type and subtype, the config's course type, launch URL,
     * content id, launch parameters or options. For example two records equal except for launch
     * URL "a" versus "b" give true. Guava's Objects.equal treats two nulls as equal, but both
     * configs must be non-null.
     */
    private boolean isChanged(QuestionRecord value, QuestionRecord oldValue) {
        return oldValue == null || !Objects.equal(value.getCourseId(), oldValue.getCourseId())
                || !Objects.equal(CourseGroup.toCourseType(value.getLaunchType(), value.getLaunchSubtype()),
                        CourseGroup.toCourseType(oldValue.getLaunchType(), oldValue.getLaunchSubtype()))
                || !Objects.equal(value.getConfig().courseType, oldValue.getConfig().courseType)
                || !Objects.equal(value.getConfig().launchUrl, oldValue.getConfig().launchUrl)
                || !Objects.equal(value.getConfig().contentId, oldValue.getConfig().contentId)
                || !Objects.equal(value.getLaunchParameters((Connection) null), oldValue.getLaunchParameters((Connection) null))
                || !Objects.equal(value.getOptions(), oldValue.getOptions());
    }

    /**
     * Always includes the bundle-index update by passing true for syncCatalogData.
     */
    public void syncLanguageBundle(LanguageBundle source, CourseOffering course, CourseOffering destination) {
        syncLanguageBundleData(source, course, destination, true);
    }

    /**
     * With syncCatalogData false the bundle index is left alone and only the launch and
     * course-group sync runs. course must be non-null because its item type is read straight away.
     */
    public void syncLanguageBundleData(LanguageBundle source, CourseOffering course, CourseOffering destination, boolean syncCatalogData) {
        if (syncCatalogData) {
            CourseOffering.updateBundleIndex(getConnection(), searchIndex, source, source.getAuditContext());
        }

        NavItem type = course.getItemType();
        // Launch records exist only for course-type items, so every other item type stops after
        // the index update.
        if (NavItem.isCourse(type)) {
            QuestionStore questionStore = new QuestionStore(getConnection());
            QuestionRecord record = source.getQuestionRecord();
            // dbRecord is null when nothing is stored for this bundle yet; isChanged then reports
            // a change and syncLaunchSettings treats the course type as unchanged.
            QuestionRecord dbRecord = questionStore.find(source.getBundleId());

            // Must run before isChanged because it can replace the record's config with the
            // launcher's result, and the link update below must see that new config.
            syncLaunchSettings(record, course, source.getAuditContext(), dbRecord);
            if (isChanged(record, dbRecord)) {
                CourseLinkDao courseLinkDao = new CourseLinkDao(getConnection());
                int courseType = CourseGroup.toCourseType(record.getLaunchType(), record.getLaunchSubtype());
                // Link launch settings are rewritten only when isChanged finds a difference; the
                // config's courseType is unboxed here and must not be null.
                courseLinkDao.updateLaunchSettings(record.getCourseId(), courseType,
                        record.getConfig().courseType.intValue(), record.getConfig().launchUrl,
                        record.getConfig().contentId, record.getLaunchParameters((Connection) null),
                        source.getAuditContext(), record.getOptions());
            }

            // Only the primary bundle drives course-level fields, so course (and destination when
            // given) must be CourseGroup instances for course-type items.
            if (source.isPrimary()) {
                final CourseGroup courseGroup = (CourseGroup) course;
                copyDataToCourse(courseGroup, source.getQuestionRecord());
                courseGroup.setKeywords(source.getKeywords());
                courseGroup.saveLinkedSettings(getConnection(), (ChangeTracker) null, (CourseGroup) destination);
            }

            // Skips the write when the possibly updated record equals the stored one; a null
            // dbRecord always counts as different.
            if (!Objects.equal(record, dbRecord)) {
                questionStore.update(record);
            }
        }
    }

    /**
     * Without TURBO_SAVE, titles and descriptions are aligned first so their fields carry stored
     * ids before the superclass save runs.
     */
    private void persistLearningObject(LanguageBundle document, boolean existing, boolean breezeBundle, boolean permitted)
            throws ApplicationException {

        if (!saveOptions.contains(SaveOption.TURBO_SAVE)) {
            syncTitles(document);
            syncDescriptions(document);

            super.saveLearningObject(document, existing, breezeBundle, permitted);
            return;
        }

        // Turbo save only validates the language sections and updates the primary bundle.
        BundleSection[] types = { BundleSection.KEYWORDS, BundleSection.OBJECTIVES, BundleSection.NOTES };

        // Only the keyword, objective and note sections are validated; a new bundle returns right
        // after validation with nothing written, and a non-primary existing bundle likewise writes
        // nothing.
        validateLanguagesFor(document.getFields().values(), types, document.getCourseId(), permitted);
        if (!existing)
            return;

        if (!document.isPrimary())
            return;

        getDao().updatePrimaryBundle(document);
    }

    /**
     * Aligns the bundle's title fields with the stored title rows by position. A primary bundle
     * owns the rows: stored rows past the incoming count are deleted, overlapping positions reuse
     * stored ids and extra incoming titles are inserted. A non-primary bundle only borrows ids by
     * position. With 3 stored and 2 incoming, row 2 is deleted and fields 0 and 1 get the ids of
     * rows 0 and 1; with 2 stored and 4 incoming, fields 2 and 3 get ids from new inserts.
     */
    private void syncTitles(LanguageBundle document) throws ApplicationException {
        BundleTextDao bundleTextDao = new BundleTextDao(getConnection());
        LocalizedTextDao dao = getLocalizedTextDao();

        List<BundleField> courseTitles = document.getFields().get(BundleSection.TITLE);
        // The map from findTitles must hold an entry for this course, since its value is used with
        // no null check.
        List<BundleText> dbTitles = bundleTextDao.findTitles(Collections.singletonList(document.getCourseId()))
                .get(document.getCourseId());

        if (document.isPrimary()) {
            if (dbTitles.size() > courseTitles.size()) {
                // subList is a view onto dbTitles, which keeps its full length, so the loop below
                // still walks the deleted rows.
                List<BundleText> extraTitles = dbTitles.subList(courseTitles.size(), dbTitles.size());
                // Localized texts for the extra ids are removed before the title rows themselves.
                dao.deleteTexts(Collections2.transform(extraTitles, BundleText::getId), getLearningObjectType());

                bundleTextDao.deleteTitles(
                        decodeString(23574, 8751),
                        extraTitles);
            }

            int i;
            // Runs over every stored row but assigns ids only where an incoming title exists at
            // the same position, which skips the rows deleted above.
            for (i = 0; i < dbTitles.size(); i++) {
                String title = dbTitles.get(i).getId();
                if (i < courseTitles.size()) {
                    courseTitles.get(i).setId(title);
                }
            }
            // i resumes at the stored count, so this only runs when there are more incoming titles
            // than stored rows; positions go to insertTitle zero-based, whereas syncDescriptions
            // passes i + 1 to insertDescription.
            while (i < courseTitles.size()) {
                String title = bundleTextDao.insertTitle(getCatalogKey(), document, i, courseTitles.get(i).getText());

                courseTitles.get(i).setId(title);
                i++;
            }
        } else if (dbTitles.size() >= document.getTitleCount()) {
            for (int j = 0; j < courseTitles.size(); j++) {
                BundleField field = courseTitles.get(j);
                field.setId(dbTitles.get(j).getId());
            }
        } else {
            // Reached when fewer title rows are stored than the non-primary bundle's title count.
            throw new ApplicationException(
                    decodeString(23573, 4241));
        }
    }

    /**
     * Same positional alignment as syncTitles, for descriptions. For a primary bundle, overlapping
     * positions also rewrite the stored text when it differs: stored "Intro" and incoming
     * "Summary" at position 0 call updateDescription with "Summary" and 0.
     */
    private void syncDescriptions(LanguageBundle document) throws ApplicationException {
        BundleNameDao bundleNameDao = new BundleNameDao(getConnection());
        LocalizedTextDao dao = getLocalizedTextDao();

        List<BundleField> courseDescriptions = document.getFields().get(BundleSection.DESCRIPTION);

        // As with titles, the result map must contain this course's entry.
        List<LanguageEntry> dbDescriptions = bundleNameDao.findDescriptions(Collections.singletonList(document.getCourseId()))
                .get(document.getCourseId());

        if (document.isPrimary()) {
            if (dbDescriptions.size() > courseDescriptions.size()) {
                List<LanguageEntry> extraDescriptions = dbDescriptions.subList(courseDescriptions.size(), dbDescriptions.size());

                // Localized texts go first, then the description rows.
                dao.deleteTexts(Collections2.transform(extraDescriptions, LanguageEntry::getId), getLearningObjectType());

                bundleNameDao.deleteDescriptions(
                        decodeString(23575, 20815),
                        extraDescriptions);
            }
            int i;
            for (i = 0; i < dbDescriptions.size(); i++) {
                String description = dbDescriptions.get(i).getId();

                if (i < courseDescriptions.size()) {
                    courseDescriptions.get(i).setId(description);

                    // Plain equals on the stored text, which must therefore be non-null; unchanged
                    // texts cause no update.
                    if (!dbDescriptions.get(i).getText()
                            .equals(courseDescriptions.get(i).getText())) {
                        bundleNameDao.updateDescription(document, courseDescriptions.get(i).getText(),
                                i);
                    }
                }
            }
            while (i < courseDescriptions.size()) {
                // New descriptions are inserted at i + 1 while updates above use i.
                String description = bundleNameDao.insertDescription(getCatalogKey(), document, i + 1, courseDescriptions.get(i).getText());

                courseDescriptions.get(i).setId(description);
                i++;
            }
        } else if (dbDescriptions.size() >= document.getDescriptionCount()) {
            for (int j = 0; j < courseDescriptions.size(); j++) {
                courseDescriptions.get(j)
                        .setId(dbDescriptions.get(j).getId());
            }
        } else {
            // Reached when the non-primary bundle's description count exceeds the stored rows.
            throw new ApplicationException(
                    decodeString(23570, -19513));
        }
    }

    /**
     * Refreshes the two in-memory copies of the course after a save: the shared cache entry, only
     * if the course is cached, and the user's working copy, only if it is open. Courses held in
     * neither place are left alone. The bundle id is what applyLanguageBundle receives as its
     * courseId argument.
     */
    protected void cacheLearningObject(LanguageBundle document, boolean permitted) {
        if (this.courseCache != null && this.courseCache.isCached(document.getCourseId())) {
            CourseOffering destination = this.courseCache.loadCourse(getConnection(), document.getCourseId());
            applyLanguageBundle(document.getBundleId(), document, destination, permitted);
            // The updated course is stored back and the learning-path cache region is invalidated,
            // so entries built from the old course are not reused.
            this.courseCache.storeCourse(destination);
            this.courseCache.invalidate(CacheRegion.LEARNING_PATH);
        }
        if (this.userSession != null && this.userSession.getWorkingCopies().isOpen(document.getCourseId())) {
            CourseOffering overview = this.userSession.getWorkingCopies().openCourse(getConnection(), document.getCourseId());

            applyLanguageBundle(document.getBundleId(), document, overview, permitted);
            // Tells the working-copy store the bundle changed after the opened copy has been
            // updated in place.
            this.userSession.getWorkingCopies().refreshBundle(document.getCourseId(), document.getBundleId());
        }
    }

    /**
     * Updates the learning-object search entry and then the bundle index; each step does nothing
     * when there is no search index or SKIP_INDEXING is set.
     */
    protected void indexLearningObject(LanguageBundle document, boolean permitted) {
        indexForSearch(document);
        refreshBundleIndex(document);
    }

    private void indexForSearch(LanguageBundle document) {
        if (this.searchIndex != null && !this.saveOptions.contains(SaveOption.SKIP_INDEXING)) {
            // Loads the full index document for the course, not the bundle, so every save
            // reindexes the whole learning object.
            IndexDocument indexDocument = new LearningObjectDao(getConnection()).loadIndexDocument(document.getCourseId());
            this.searchIndex.update(IndexType.LEARNING_OBJECT,
                    getConnection(), indexDocument, true);
        }
    }

    private void refreshBundleIndex(LanguageBundle document) {
        if (this.searchIndex != null && !this.saveOptions.contains(SaveOption.SKIP_INDEXING)) {
            CourseOffering.refreshBundleIndex(getConnection(), this.searchIndex,
                    document.getBundleId(), document.getCourseId());
        }
    }

    /**
     * Does nothing on a null overview. A primary bundle reloads its question record and copies its
     * texts, language, prices and (for course items) launch data onto the overview, then pushes
     * its title and description counts to every bundle of the overview. A non-primary bundle
     * instead refreshes its own counts from the database. Either way the overview then records
     * courseId as the primary bundle when permitted is true, or stores the document as a language
     * bundle otherwise.
     */
    public void applyLanguageBundle(String courseId, LanguageBundle document, CourseOffering overview,
            boolean permitted) {
        if (overview != null) {
            if (document.isPrimary()) {
                QuestionStore questionStore = new QuestionStore(getConnection());
                document.setQuestionRecord(questionStore.find(document.getBundleId()));

                overview.setTitle(document.getTitle());
                overview.setSummary(document.getSummary());
                overview.setKeywords(document.getKeywords());
                overview.setObjectives(document.getObjectives());
                overview.setNotes(document.getNotes());
                overview.setDescriptions(document.getDescriptions());
                overview.setLanguage(document.getLanguage());

                Map<String, String> prices = document.getPrices();
                Map<String, String> retailPrices = document.getRetailPrices();

                // Prices are looked up by catalog id for each catalog entry; an entry missing from
                // the map gets null, so prices {"c1":"10"} over entries c1 and c2 set c1 to "10"
                // and c2 to null.
                if (NavItem.hasCatalogPricing(overview.getItemType())) {
                    for (CatalogEntry cp : overview.getCatalogEntries().values()) {
                        cp.setPrice(prices.get(cp.getCatalogId()));
                        cp.setRetailPrice(retailPrices.get(cp.getCatalogId()));
                    }
                }

                if (NavItem.isCourse(overview.getItemType())) {
                    // Course-type overviews must be CourseGroup instances for this cast.
                    copyDataToCourse((CourseGroup) overview, document.getQuestionRecord());
                }

                // Keeps every bundle's counts equal to the primary's, which the non-primary
                // branches of syncTitles and syncDescriptions check against.
                for (LanguageBundle bundle : overview.getLanguageBundles()) {
                    bundle.setTitleCount(document.getTitleCount());
                    bundle.setDescriptionCount(document.getDescriptionCount());
                }

            } else {
                // Counts come from the database with the course id as the only query parameter.
                document.setTitleCount((new BundleTextDao(getConnection()))
                        .countTitles(decodeString(23572, 32357), decodeString(23579, 31828), ParameterFactory.of(document.getCourseId())));

                document.setDescriptionCount((new BundleNameDao(getConnection()))
                        .countDescriptions(decodeString(23571, -13847), decodeString(23579, 31828), ParameterFactory.of(document.getCourseId())));
            }

            if (permitted) {
                overview.setPrimaryBundle(courseId);
            } else {
                overview.setLanguageBundle(courseId, document);
            }
        }
    }

    /**
     * Copies launch data from the record onto the course group; courseType, reviewAllowed and
     * retakeAllowed are unboxed and must be non-null or a NullPointerException follows.
     */
    private void copyDataToCourse(CourseGroup courseGroup, QuestionRecord record) {
        courseGroup.setCourseType(record.getConfig().courseType.intValue());
        courseGroup.setReviewAllowed(record.getReviewAllowed().booleanValue());
        courseGroup.setRetakeAllowed(record.getRetakeAllowed().booleanValue());

        courseGroup.setConfig(record.getConfig());
        courseGroup.setLauncher(record.getLauncher());
        courseGroup.setLaunchSubtype(record.getLaunchSubtype());
        courseGroup.setLaunchType(record.getLaunchType());
        courseGroup.setWindowWidth(record.getWindowWidth());
        courseGroup.setWindowHeight(record.getWindowHeight());
        courseGroup.setCompletionRule(record.getCompletionRule());
    }

    /**
     * Fills the bundle from the user's working copy, so userSession must be set and the course
     * must be openable. A primary bundle reads course-level texts, links and prices, with
     * descriptions copied into a new list. A non-primary bundle reads its own entry on the course,
     * but takes its title count from the course and its description count from the course's
     * description array length.
     */
    public void loadLanguageBundle(LanguageBundle languageBundle) {
        CourseOffering course = this.userSession.getWorkingCopies()
                .openCourse(getConnection(), languageBundle.getCourseId());

        if (languageBundle.isPrimary()) {
            languageBundle.setTitle(course.getTitle());
            languageBundle.setSummary(course.getSummary());
            languageBundle.setKeywords(course.getKeywords());
            languageBundle.setObjectives(course.getObjectives());
            languageBundle.setNotes(course.getNotes());
            languageBundle.setDescriptions(Lists.newArrayList(course.getDescriptions()));
            languageBundle.setCatalogLinks(course.getCatalogLinks(languageBundle.getBundleId()));
            languageBundle.setPrices(course.getPrices());
            languageBundle.setRetailPrices(course.getRetailPrices());

        } else {
            LanguageBundle bundle = course.getBundle(languageBundle.getBundleId());

            languageBundle.setTitle(bundle.getTitle());
            languageBundle.setSummary(bundle.getSummary());
            languageBundle.setKeywords(bundle.getKeywords());
            languageBundle.setObjectives(bundle.getObjectives());
            languageBundle.setNotes(bundle.getNotes());
            languageBundle.setDescriptions(bundle.getDescriptions());
            languageBundle.setTitleCount(course.getTitleCount());
            languageBundle.setDescriptionCount(course.getDescriptions().length);
            languageBundle.setCatalogLinks(bundle.getCatalogLinks());
            languageBundle.setPrices(bundle.getPrices());
            languageBundle.setRetailPrices(bundle.getRetailPrices());
        }
    }

    /**
     * Adds catalog links to every bundle from the superclass and, for course items only, the
     * question record with its config resolved through the CourseGroup for the record's course
     * type. The item type is read once for the course. Bundles with no stored record keep whatever
     * record they had.
     */
    @Override
    public List<LanguageBundle> findLanguageBundles(String courseId) {
        List<LanguageBundle> bundles = super.findLanguageBundles(courseId);

        Connection conn = getConnection();
        CourseRelationDao relationDao = new CourseRelationDao(conn);
        QuestionStore questionStore = new QuestionStore(conn);

        NavItem topLevelType = WorkflowDao.getItemType(conn, courseId);

        for (LanguageBundle bundle : bundles) {
            bundle.setCatalogLinks(relationDao.findCatalogLinks(courseId, bundle.getBundleId()));

            if (!NavItem.isCourse(topLevelType))
                continue;

            QuestionRecord record = questionStore.find(bundle.getBundleId());

            if (record != null) {
                CourseGroup course = CourseGroup.forCourseType(record.getConfig().courseType.intValue(), topLevelType);

                record.setConfig(course.resolveConfig(conn, courseId, record.getConfig()));
                bundle.setQuestionRecord(record);
            }
        }

        return bundles;
    }

    /**
     * Fills fields from the first available source: the user's open working copy, then the shared
     * cache, then the superclass database load plus links and counts. For course items the
     * question record is then reloaded and its config resolved, whichever source was used.
     */
    protected void loadBundleFields(LanguageBundle document) {
        // peekCourse is used rather than loadCourse; the cached course is computed even when the
        // working-copy branch wins, because it also supplies the item type below.
        CourseOffering cp = (this.courseCache != null
                && this.courseCache.isCached(document.getCourseId())) ? this.courseCache
                        .peekCourse(document.getCourseId()) : null;

        if ((this.userSession != null && this.userSession.getWorkingCopies().isOpen(document.getCourseId())) ? true
                : false) {
            loadLanguageBundle(document);
        } else if (cp != null) {
            LanguageBundle cachedBundle = cp.getBundle(document.getBundleId());

            // Fields and links are taken from the cached bundle and counts from the cached course,
            // mirroring loadLanguageBundle's non-primary branch.
            document.setFields(cachedBundle.getFields());
            document.setCatalogLinks(cachedBundle.getCatalogLinks());
            document.setTitleCount(cp.getTitleCount());
            document.setDescriptionCount(cp.getDescriptions().length);
        } else {
            super.loadBundleFields(document);
            document.setCatalogLinks((new CourseRelationDao(getConnection()))
                    .findCatalogLinks(document.getCourseId(), document.getBundleId()));
            document.setTitleCount((new BundleTextDao(getConnection()))
                    .countTitles(decodeString(23572, 32357), decodeString(23579, 31828), ParameterFactory.of(document.getCourseId())));

            document.setDescriptionCount((new BundleNameDao(getConnection()))
                    .countDescriptions(decodeString(23571, -13847), decodeString(23579, 31828), ParameterFactory.of(document.getCourseId())));
        }

        // Prefers the cached course's item type and falls back to a database lookup only when
        // nothing is cached.
        NavItem topLevelType = (cp != null) ? cp.getItemType()
                : WorkflowDao.getItemType(getConnection(), document.getCourseId());

        if (NavItem.isCourse(topLevelType)) {
            QuestionStore questionStore = new QuestionStore(getConnection());
            QuestionRecord record = questionStore.find(document.getBundleId());

            if (record != null) {
                CourseGroup course = CourseGroup.forCourseType(record.getConfig().courseType.intValue(), topLevelType);
                ItemConfig config = course.resolveConfig(getConnection(), document.getCourseId(), record.getConfig());
                record.setConfig(config);
                document.setQuestionRecord(record);
            }
        }
    }

    /**
     * Catalog access is checked before the superclass validation runs.
     */
    protected void validateCreate(LanguageBundle document) throws ApplicationException {
        checkCatalogAccess(document);
        super.validateCreate(document);
    }

    /**
     * For course items the delete handlers run first, then links, organizations and the question
     * record are removed, then the bundle's file directory. Catalog links are removed for every
     * item type. Handlers must run before deleteOrganizations, because deleteLinks removes the
     * links that runDeleteHandlers reads.
     */
    protected void deleteLanguageBundle(LanguageBundle document) throws ApplicationException {
        CourseOffering course = getCourse(document);

        String courseId = course.getCourseId();
        String bundleId = document.getBundleId();

        if (NavItem.isCourse(course.getItemType())) {
            runDeleteHandlers(document, course, courseId, bundleId);

            deleteOrganizations(document, courseId, bundleId);

            removeLanguageFile(document, bundleId);

        }
        (new CourseRelationDao(getConnection()))
                .removeCatalogLinks(document.getCourseId(), document.getBundleId(), false);
    }

    /**
     * Only item types that require a catalog check are tested. It throws when the item is the home
     * item and the bundle id has assignments, or when the bundle id is listed in the catalog; the
     * bundle id is what both lookups receive.
     */
    private void checkCatalogAccess(LanguageBundle bundle) throws ApplicationException {
        CourseOffering cp = getCourse(bundle);

        if (cp.getItemType().requiresCatalogCheck()) {
            String currentCatalog = bundle.getBundleId();
            if ((cp
                    .getItemType()
                    .equals(NavItem.homeItem) && CourseAssignmentDao.hasAssignments(
                            getConnection(), currentCatalog)) ||
                    new CatalogLookup(getConnection())
                            .isListed(currentCatalog))
                throw new ApplicationException(
                        decodeString(23582, 13337));
        }
    }

    /**
     * Builds the path root, then two fixed segments, then course id, then bundle id, and deletes
     * it through Archiver.
     */
    private void removeLanguageFile(LanguageBundle document, String bundleId) {
        ContextManager manager = getCourseKeyFor().getContextManager();

        File entityDirectory = manager.getFileStore().getRootDirectory(true);
        String directoryName = decodeString(23569, 13026);
        File file = resolveFile(entityDirectory, directoryName);
        file = resolveFile(file, decodeString(23568, 21846));
        file = resolveFile(file, document.getCourseId());
        file = resolveFile(file, bundleId);
        Archiver.delete(file);
    }

    /**
     * Organization ids are gathered across all course revisions for this bundle before the links
     * are deleted, then the organizations are removed and finally the bundle's question record.
     */
    private void deleteOrganizations(LanguageBundle document, String courseId, String bundleId) {
        List<String> orgIds = ContentOrganization.findOrganizationIdsForAllCourseRevisionsPerBundle(
                getConnection(), courseId, bundleId);
        CourseLinkDao courseLinkDao = new CourseLinkDao(getConnection());
        courseLinkDao.deleteLinks(courseId, bundleId);
        CourseOrganizationDao.removeOrganizations(getConnection(), courseId, orgIds, document.getAuditContext(),
                false);

        QuestionStore questionStore = new QuestionStore(getConnection());
        questionStore.delete(courseId, bundleId);
    }

    /**
     * Calls every delete handler of the item type once for every link, so 2 handlers and 3 links
     * give 6 calls; a bundle with no links triggers none.
     */
    private void runDeleteHandlers(LanguageBundle document, CourseOffering cp, String courseId, String bundleId) {
        CourseLinkDao linkDao = new CourseLinkDao(getConnection());
        List<CourseEntry> links = linkDao.findLinks(courseId, bundleId);

        for (ItemHandler handler : CourseGroup.getTypeSupport(cp.getItemType()).getDeleteHandlers())
            for (CourseEntry link : links)
                handler.onLinkRemoved(getConnection(), courseId, link
                        .getId(), document.getAuditContext());
    }

    private File resolveFile(File parent, String child) {
        return new File(parent, child);
    }

    /**
     * Runs the superclass update with oldKey, then for course items gives the bundle a question
     * record and inserts it. A non-primary bundle gets a newly built launch record; a primary
     * bundle reuses its own record, which must be non-null, re-pointed at its bundle id. Course
     * entries for the bundle are then synchronized under this manager's job id.
     */
    protected void updateLanguageBundle(LanguageBundle bundle, String oldKey) throws ApplicationException {
        super.updateLearningObject(bundle, oldKey);

        NavItem topLevelType = WorkflowDao.getItemType(getConnection(), bundle.getCourseId());
        if (NavItem.isCourse(topLevelType)) {
            QuestionStore questionStore = new QuestionStore(getConnection());
            QuestionRecord record = bundle.getQuestionRecord();

            if (!bundle.isPrimary()) {
                record = buildLaunchRecord(bundle, topLevelType);
                bundle.setQuestionRecord(record);
            } else {
                record.setBundleId(bundle.getBundleId());
            }

            questionStore.insert(record);

            CourseEntry.synchronize(getConnection(), bundle.getCourseId(), null,
                    bundle.getAuditContext(), true, bundle.getBundleId(), this.jobId);
        }
    }

    /**
     * Prefers the cache loader when the course is cached and otherwise loads it from the database.
     */
    private CourseOffering getCourse(LanguageBundle document) {
        String courseId = document.getCourseId();

        if (this.courseCache != null && this.courseCache.isCached(courseId)) {
            return this.courseCache.getLoader()
                    .fetchCourse(getConnection(), courseId);
        }
        return CourseOffering.load(getConnection(), courseId);
    }

    /**
     * Runs only when the record has a launcher. changeLinks compares the record's course type with
     * the stored one, which counts as unchanged when no record is stored. Linked items drop the
     * old type's links when the type changed and always ask the launcher to update the config.
     * Unlinked items rebuild the config on a type change, update it unless keepLaunchSettings is
     * set, or keep it as is.
     */
    private void syncLaunchSettings(QuestionRecord document, CourseOffering course, AuditContext auditContext, QuestionRecord dbRecord) {
        ItemRule launcher = document.getLauncher();

        if (launcher != null) {
            ItemConfig config = document.getConfig();
            String courseId = document.getCourseId();

            int loCourseType = config.courseType.intValue();

            NavItem topLevelType = course.getItemType();
            int dbCourseType = dbRecord == null ? loCourseType : dbRecord.getConfig().courseType.intValue();

            boolean changeLinks = (loCourseType != dbCourseType);

            if (NavItem.isLinked(topLevelType)) {
                if (changeLinks) {
                    // The CourseGroup for the stored type removes its links, so links created
                    // under the old type are cleared before the new config is built.
                    CourseGroup dbCourse = CourseGroup.forCourseType(dbCourseType, topLevelType);
                    dbCourse.removeLinks(getConnection(), courseId,
                            config.contentId, auditContext);
                }
                config = launcher.updateConfig(getConnection(), this.courseCache,
                        getCatalogKey(), this.sessionContext, courseId, config, auditContext);
            } else if (changeLinks) {
                config = launcher.rebuildConfig(getConnection(), this.courseCache, getCatalogKey(), courseId,
                        this.sessionContext, auditContext);
            } else if (!((CourseGroup) course).keepLaunchSettings) {
                config = launcher.updateConfig(getConnection(), this.courseCache,
                        getCatalogKey(), this.sessionContext, courseId, config, auditContext);
            }

            // document.getConfig() still returns the original config here, so the launcher's
            // result always keeps the record's course type: stored type 3 and record type 5 on a
            // linked item remove the type-3 links and yield a config with type 5.
            config.courseType = document.getConfig().courseType;
            document.setConfig(config);
        }
    }

    /**
     * Builds a launch record for a new non-primary bundle from a default course of the item type,
     * with its launcher chosen by the stored course's content type. Content type 14 gets course
     * type 14 and a launcher from RusticiEngineLauncherFactory. Content type 5 reuses the stored
     * launcher, creating a new test content item when its run-time environment is TEST. Other
     * content types attach a config only if the default course has a launcher.
     */
    private QuestionRecord buildLaunchRecord(LanguageBundle bundle, NavItem topLevelType) {
        ContextManager manager = getCourseKeyFor()
                .getContextManager();

        Connection conn = getConnection();
        CourseOrganizationDao orgDao = manager.getCourseOrganizationDao();
        // Falls back to an audit context built from the pool user's id when the bundle has none.
        AuditContext auditContext = (bundle.getAuditContext() == null) ? AssignmentIdHelper.forUser(getCourseKeyFor().getUserId()) : bundle.getAuditContext();
        CourseGroup course = (CourseGroup) topLevelType.newCourse(orgDao.defaultLaunchSettings, manager
                .getDefaultLocale());
        // The stored course is read through courseCache, which therefore must be set on this path.
        CourseGroup dbCourse = (CourseGroup) this.courseCache.loadCourse(conn, bundle.getCourseId());

        if (dbCourse.getContentType() == 14) {

            course.setCourseType(14);
            course.setLauncher((new RusticiEngineLauncherFactory()).createLauncher(orgDao.defaultLaunchSettings));
        } else {
            if (dbCourse.getContentType() == 5) {
                ItemRule launcher = dbCourse.loadLauncher(conn);

                // For content type 5 the stored launcher must be a ResourceLauncher to reach its
                // content item.
                ContentItem item = ((ResourceLauncher) launcher).contentItem;

                if (item.contentObject.getRunTimeEnvironment()
                        .equals(RunTimeEnvironment.TEST)) {
                    ContentItem testItem = new ContentItem(new Resource("", RunTimeEnvironment.TEST,
                            item.contentObject.getTestId(), decodeString(23581, -17170)), "", false, false, "", "", "", false, null);

                    String contentId = testItem.create(conn, manager
                            .getProcessContext().getDomainId(), auditContext);
                    // The config points at the newly created content item and has course type 5.
                    ItemConfig config = new ItemConfig("", "",
                            Boolean.valueOf(true), Boolean.valueOf(true), null,
                            Boolean.valueOf(false), contentId, "", null,
                            Integer.valueOf(5));

                    course.setConfig(config);
                    course.setLauncher(launcher);
                } else {
                    attachLauncher(bundle, conn, orgDao, auditContext, course);
                }
            } else if (course.getLauncher() != null) {
                attachLauncher(bundle, conn, orgDao, auditContext, course);
            }
        }

        QuestionRecord record = course.toQuestionRecord();

        record.setBundleId(bundle.getBundleId());
        record.setCourseId(bundle.getCourseId());
        record.setLauncher(course.getLauncher());
        // The record takes the bundle's own audit context, not the fallback computed above.
        record.setAuditContext(bundle.getAuditContext());
        return record;
    }

    /**
     * Requires the course to already have a launcher; its createConfig builds the config from the
     * default content settings.
     */
    private void attachLauncher(LanguageBundle bundle, Connection conn, CourseOrganizationDao orgDao, AuditContext auditContext, CourseGroup course) {
        course.setConfig(
                course.getLauncher().createConfig(conn, this.courseCache,
                        getCatalogKey(),
                        bundle.getCourseId(), orgDao.defaultContentSettings, auditContext));
    }

    /**
     * Compares the argument with each bundle's language, not its title, and returns the first
     * match or null. Every call reloads all bundles through findLanguageBundles, and each bundle's
     * language must be non-null.
     */
    public LanguageBundle findBundleByName(String name, String documentId) {
        List<LanguageBundle> bundles = findLanguageBundles(documentId);

        for (LanguageBundle bundle : bundles) {
            if (bundle.getLanguage().equals(name))
                return bundle;
        }
        return null;
    }

    /**
     * Pairs are (course id, bundle id) and the result is keyed by bundle id. An empty input
     * returns an empty map. Duplicates are dropped through a HashSet unless a Set was passed.
     * Cached summaries are taken first and the rest is filtered through UncachedPairFilter,
     * returning early when nothing remains.
     */
    public ImmutableMap<String, LanguageSummary> getItemsByPairs(Collection<Pair<String, String>> pairs) {
        if (pairs.isEmpty())
            return ImmutableMap.of();
        Collection<Pair<String, String>> filteredPairs = (pairs instanceof java.util.Set) ? pairs
                : new HashSet<>(pairs);

        ImmutableMap<String, LanguageSummary> result = loadFromCache(filteredPairs);

        if (!result.isEmpty()) {
            filteredPairs = Collections2.filter(filteredPairs, new UncachedPairFilter(this, result));

            if (filteredPairs.isEmpty()) {
                return result;
            }
        }

        // Course ids and bundle ids go to the DAO as two separate collections, so the pairing
        // between them is not passed along.
        Collection<String> courseIds = Pair.GetFirsts(filteredPairs);
        Collection<String> bundleIds = Pair.GetSeconds(filteredPairs);

        ImmutableMap<String, LanguageSummary> dbResult = getDao().findSummaries(courseIds, bundleIds);

        // ImmutableMap's builder rejects duplicate keys, so dbResult must not repeat a bundle id
        // already found in the cache.
        return result.isEmpty() ? dbResult : ImmutableMap.<String, LanguageSummary>builder()
                .putAll(result)
                .putAll(dbResult)
                .build();
    }

    /**
     * Loads all referenced courses in one cache call and builds a summary for each pair whose
     * course and bundle are both found. Pairs whose course is not cached are skipped, and two
     * pairs resolving to the same bundle id would make build() throw.
     */
    private ImmutableMap<String, LanguageSummary> loadFromCache(Collection<Pair<String, String>> pairs) {
        if (this.courseCache == null)
            return ImmutableMap.of();
        ImmutableMap.Builder<String, LanguageSummary> builder = ImmutableMap.builder();

        Map<String, CourseOffering> articles = this.courseCache.loadCourses(
                pairs.stream().map(LanguageBundleManager::firstOf).collect(Collectors.toSet()));

        for (Pair<String, String> pair : pairs) {
            String articleId = pair.first;
            String bundleId = pair.second;

            if (articles.containsKey(articleId)) {
                CourseOffering cp = articles.get(articleId);

                if (cp != null) {
                    LanguageBundle bundle = cp.getBundle(bundleId);

                    if (bundle != null)
                        builder.put(bundle.getBundleId(),
                                new LanguageSummary(cp
                                        .getCourseId(),
                                        bundle.getTitle(),
                                        bundle.getSummary(),
                                        bundle.getKeywords(),
                                        bundle.getObjectives(),
                                        bundle.getBundleId(),
                                        bundle.getLanguage(),
                                        bundle.isPrimary()));
                }
            }
        }
        return builder.build();
    }

    /**
     * Picks one summary per article according to the assignment's language preferences. The ids
     * are deduplicated, a table of summaries is built for those ids against those preferences, and
     * LanguageMapper.selectBundle chooses per article. Every article gets an entry, absent when
     * nothing matched, and an empty id list gives an empty map.
     */
    public ImmutableMap<String, Optional<LanguageSummary>> getItemsByLocale(Collection<String> articleIds, Assignment assignment) {
        Collection<String> filteredArticleIds = (articleIds instanceof java.util.Set) ? articleIds
                : new HashSet<>(articleIds);

        ImmutableList<String> languagePreferences = LanguageMapper.getLanguagePreferences(assignment);
        ImmutableTable<String, String, LanguageSummary> result = getTableByIds(filteredArticleIds,
                languagePreferences);

        ImmutableMap.Builder<String, Optional<LanguageSummary>> mapping = ImmutableMap.builder();

        for (String articleId : filteredArticleIds) {

            Optional<LanguageSummary> bundle = LanguageMapper.selectBundle(articleId, languagePreferences, result);

            mapping.put(articleId, bundle.isPresent() ? bundle : Optional.absent());
        }

        return mapping.build();
    }

    /**
     * Rows are course ids and columns are languages; empty ids or languages return an empty table.
     * Any course with at least one cached row is dropped from the database query, so a course
     * cached with only some of the requested languages is not completed from the database.
     */
    public ImmutableTable<String, String, LanguageSummary> getTableByIds(Collection<String> courseIds, Collection<String> languageBundles) {
        if (courseIds.isEmpty() || languageBundles.isEmpty())
            return ImmutableTable.of();
        Collection<String> filteredCourseIds = (courseIds instanceof java.util.Set) ? courseIds
                : new HashSet<>(courseIds);

        ImmutableTable<String, String, LanguageSummary> result = loadCachedTable(filteredCourseIds,
                languageBundles);

        if (!result.isEmpty()) {
            // The raw casts are needed for Sets.difference; filteredCourseIds is always a Set
            // here, and the difference is a live view.
            filteredCourseIds = Sets.difference((Set) filteredCourseIds, (Set) result.rowKeySet());
            if (filteredCourseIds.isEmpty()) {
                return result;
            }
        }

        ImmutableTable<String, String, LanguageSummary> dbResult = getDao().findSummaryTable(filteredCourseIds,
                languageBundles);

        // Cached and database rows cover disjoint courses as long as the DAO returns only
        // requested ids, so the combined builder sees no duplicate cells.
        return result.isEmpty() ? dbResult : ImmutableTable.<String, String, LanguageSummary>builder()
                .putAll(result)
                .putAll(dbResult)
                .build();
    }

    /**
     * For each cached course, asks it for a bundle per requested locale. The column key is the
     * found bundle's own language, not the requested locale, so two locales that resolve to
     * bundles of the same language would give a duplicate cell, which the table builder rejects.
     */
    private ImmutableTable<String, String, LanguageSummary> loadCachedTable(Collection<String> courseIds,
            Collection<String> languages) {
        if (this.courseCache == null) {
            return ImmutableTable.of();
        }
        ImmutableTable.Builder<String, String, LanguageSummary> builder = ImmutableTable.builder();

        for (String courseId : courseIds) {
            if (this.courseCache.isCached(courseId)) {
                CourseOffering cp = this.courseCache.loadCourse(
                        getConnection(), courseId);

                if (cp != null) {

                    for (String locale : languages) {
                        Optional<LanguageBundle> languageBundle = cp.findBundle(locale);

                        if (languageBundle.isPresent()) {
                            LanguageBundle bundle = languageBundle.get();
                            String language = bundle.getLanguage();
                            builder.put(courseId, language, new LanguageSummary(courseId,
                                    bundle.getTitle(), bundle.getSummary(), bundle.getKeywords(),
                                    bundle.getObjectives(), bundle.getBundleId(), language, bundle.isPrimary()));
                        }
                    }
                }
            }
        }
        return builder.build();
    }

    /**
     * Both fetch overrides return the superclass result with catalog links and question records
     * attached.
     */
    @Override
    public List<LanguageBundle> fetchAll(Collection fields) {
        List bundles = super.fetchAll(fields);

        return loadAdditionalData(bundles);
    }

    @Override
    public List fetchByKeys(Collection fields) {
        List bundles = super.fetchByKeys(fields);

        return loadAdditionalData(bundles);
    }

    /**
     * Uses one query for catalog links and one for question records across all bundle ids instead
     * of one per bundle; an empty list skips both queries.
     */
    private List<LanguageBundle> loadAdditionalData(List<LanguageBundle> bundles) {
        if (!bundles.isEmpty()) {
            List<String> bundleIds = bundles.stream()
                    .map(PrimaryBundlePredicate.BUNDLE_ID)
                    .collect(Collectors.toList());

            CourseRelationDao relationDao = new CourseRelationDao(getConnection());
            QuestionStore questionStore = new QuestionStore(getConnection());

            Multimap<String, CatalogItem2> links = relationDao.findCatalogLinksByBundles(bundleIds);
            Map<String, QuestionRecord> records = questionStore.findAll((Collection) bundleIds);

            attachAssociations(bundles, links, records);
        }

        return bundles;
    }

    /**
     * Each bundle gets a fresh list of its links and the record stored under its id; a bundle with
     * no stored record is set to null, replacing any record it held.
     */
    private void attachAssociations(List<LanguageBundle> bundles, Multimap<String, CatalogItem2> links, Map<String, QuestionRecord> records) {
        for (LanguageBundle bundle : bundles) {
            String bundleId = bundle.getBundleId();
            Collection<CatalogItem2> linkedItems = links.get(bundleId);
            QuestionRecord record = records.get(bundleId);

            bundle.setCatalogLinks((linkedItems != null) ? Lists.newArrayList(linkedItems) : Collections.emptyList());
            bundle.setQuestionRecord(record);
        }
    }

    /**
     * True when the current id recorded for the course is the course id itself.
     */
    @Override
    public boolean isAssigned(Connection conn, String courseId) {
        return courseId.equals(WorkflowDao.getCurrentId(conn, courseId));
    }

    /**
     * Creates an unsaved bundle whose question record is blank: zero numbers, review and retake
     * false, and a config of course type 0 with empty or null launch values.
     */
    @Override
    public LanguageBundle createLearningObject(String courseId, String curriculumId, String bundleId, AuditContext auditContext, boolean permitted) {
        return new LanguageBundle(courseId, curriculumId, bundleId, permitted, null, new QuestionRecord(null, curriculumId, 0, null, 0, 0, Boolean.FALSE, Boolean.FALSE, null, new ItemConfig((String) null, (String) null, Boolean.FALSE, Boolean.TRUE, null, Boolean.FALSE, null, "", null,
                Integer.valueOf(0)), auditContext),

                auditContext);
    }

    @Override
    protected BundleSection[] getDefaultTypes() {
        return BundleSection.defaultSections();
    }

    /**
     * Looks up one summary per item by locale and calls buildFunction with each item and its
     * summary. Items with no summary are skipped, and buildFunction's return value is discarded,
     * so it must act by side effect. idFunction is applied twice per item and must give the same
     * id each time.
     */
    public <T> void forEachBundle(Collection<T> items, Assignment assignment, Function<T, String> idFunction, Function<Pair<T, LanguageSummary>, T> buildFunction) {
        List<String> articleIds = items.stream().<String>map(idFunction).collect(Collectors.toList());

        ImmutableMap<String, Optional<LanguageSummary>> bundles = getItemsByLocale(articleIds, assignment);

        for (T item : items) {

            Optional<LanguageSummary> bundleOptional = bundles.get(idFunction.apply(item));
            if (bundleOptional != null && bundleOptional.isPresent()) {
                LanguageSummary bundle = bundleOptional.get();

                buildFunction.apply(new Pair<>(item, bundle));
            }
        }
    }

    /**
     * True if any price is null, empty or whitespace only, following StringUtils.isBlank.
     */
    private boolean hasBlankValues(Map<String, String> record) {
        return record.values().stream().anyMatch(StringUtils::isBlank);
    }

    /**
     * True if any price key is not among the catalog ids: prices for c1 and c9 against catalogs
     * [c1, c2] give true, and an empty price map gives false. Each check is a linear list search.
     */
    private boolean hasMissingKeys(Map<String, String> prices, List<String> catalogs) {
        return prices.keySet().stream().anyMatch(k -> notContains(catalogs, k));
    }

    /**
     * Catalog ids come from course assignments for the home item and from the catalog lookup for
     * anything else. Prices or retail prices keyed by an unknown catalog are rejected, and for the
     * home item blank prices are rejected too; blank retail prices are allowed.
     */
    protected void validateLanguages(LanguageBundle document) throws ApplicationException {
        Connection conn = getConnection();

        String currentCourseId = document.getCourseId();
        boolean home = (WorkflowDao.getItemType(conn, currentCourseId) == NavItem.homeItem);

        List<String> catalogs = home ? CourseAssignmentDao.getCatalogIds(conn, currentCourseId)
                : (new CatalogLookup(conn)).getCatalogIds(currentCourseId);

        if (hasMissingKeys(document.getPrices(), catalogs)
                || hasMissingKeys(document.getRetailPrices(), catalogs)) {
            throw new ApplicationException(new ErrorMessage(
                    decodeString(23583, -17759)));
        }
        if (home && hasBlankValues(document.getPrices()))
            throw new ApplicationException(new ErrorMessage(
                    decodeString(23580, 22963)));
    }

    /**
     * Allowed by the bundle check with no specific language, or otherwise by session-level view
     * permission.
     */
    public boolean isPermitted(LanguageBundle document) {
        return isBundleAllowed(document, (String) null) || hasSessionPermission(
                getCourseKeyFor(), document);
    }

    /**
     * No pool or a null document means allowed. Otherwise the user must be able to view the
     * course's catalog session for the language, and for a non-primary bundle also view that
     * language bundle.
     */
    public boolean isBundleAllowed(LanguageBundle document, String language) {
        if (getCourseKeyFor() == null || document == null) {
            return true;
        }
        return (CatalogSessionHelper.canView(
                getCourseKeyFor(), document.getCourseId(), language) &&
                (document
                        .isPrimary() || getCourseKeyFor().canView(ObjectType.LANGUAGE_BUNDLE,
                                document.getBundleId())));
    }

    /**
     * Three gates, all required. A primary bundle needs manage rights on the course or manage
     * rights on one of its sessions. Every bundle needs view rights on the course or view rights
     * on one of its sessions. A non-primary bundle needs manage rights on itself. A missing pool
     * allows everything.
     */
    public boolean hasPermission(LanguageBundle bundle) {
        PermittedObjectPool pool = super.getCourseKeyFor();

        if (pool == null) {
            return true;
        }
        if (bundle.isPrimary() && !pool.canManage(getLearningObjectType(), bundle
                .getCourseId()) && !hasBundlePermission(pool, bundle)) {
            return false;
        }
        if (!pool.canView(getLearningObjectType(), bundle
                .getCourseId()) && !hasSessionPermission(pool, bundle)) {
            return false;
        }
        if (!bundle.isPrimary() && !pool.canManage(ObjectType.LANGUAGE_BUNDLE, bundle.getBundleId())) {
            return false;
        }
        return true;
    }

    /**
     * Applies only to primary bundles or viewable non-primary ones. It builds one session key per
     * catalog entry of the course and asks whether any is viewable; a course with no catalog
     * entries sends an empty list.
     */
    private boolean hasSessionPermission(PermittedObjectPool pool, LanguageBundle bundle) {
        if (bundle.isPrimary() || pool
                .canView(ObjectType.LANGUAGE_BUNDLE, bundle.getBundleId())) {

            CourseOffering cp = getCourse(bundle);

            Set<String> languages = cp.getCatalogEntries().keySet();

            return pool
                    .canViewAny(ObjectType.LO_SESSION,
                            (Collection<String>) languages.stream()
                                    .map(language -> getLocaleKey(bundle, language))
                                    .collect(Collectors.toList()));
        }
        return false;
    }

    /**
     * Same shape as hasSessionPermission but asks for manage rights on any of the course's
     * sessions.
     */
    private boolean hasBundlePermission(PermittedObjectPool pool, LanguageBundle bundle) {
        if (bundle.isPrimary() || pool
                .canView(ObjectType.LANGUAGE_BUNDLE, bundle.getBundleId())) {

            CourseOffering cp = getCourse(bundle);

            Set<String> languages = cp.getCatalogEntries().keySet();

            return pool
                    .canManageAny(ObjectType.LO_SESSION,
                            (Collection<String>) languages.stream()
                                    .map(language -> getCourseKey(bundle, language))
                                    .collect(Collectors.toList()));
        }
        return false;
    }

    /**
     * Mirrors hasPermission for one catalog language: a primary bundle needs manage rights on the
     * session, every bundle needs view rights on it, and a non-primary bundle needs manage rights
     * on itself. No pool means allowed.
     */
    public boolean isLanguageAllowed(LanguageBundle bundle, String language) {
        if (getCourseKeyFor() == null) {
            return true;
        }
        if (bundle.isPrimary() && !CatalogSessionHelper.canManage(
                getCourseKeyFor(), bundle.getCourseId(), language)) {
            return false;
        }
        if (!CatalogSessionHelper.canView(
                getCourseKeyFor(), bundle.getCourseId(), language)) {
            return false;
        }
        if (!bundle.isPrimary() && !getCourseKeyFor().canManage(ObjectType.LANGUAGE_BUNDLE, bundle.getBundleId())) {
            return false;
        }
        return true;
    }

    /** The same as {@link #isBundleAllowed(LanguageBundle, String)}, under the name the module editor calls. */
    public boolean isEditable(LanguageBundle bundle, String language) {
        return isBundleAllowed(bundle, language);
    }

    /** The catalog items (sessions) of the bundle's course. */
    public List<com.lorlator.appl.CatalogLookup> getCatalogLookups(LanguageBundle bundle) {
        return Lists.newArrayList(getCourse(bundle).getCatalogLookups().values());
    }

    /**
     * Keeps catalog entries whose id passes either check, in the order getBundleItems gives;
     * isLanguageAllowed runs only when isBundleAllowed fails.
     */
    public List<CatalogEntry> getVisibleBundles(LanguageBundle bundle) {
        List<CatalogEntry> bundles = Lists.newArrayList();

        Collection<? extends CatalogEntry> items = getBundleItems(bundle);

        for (CatalogEntry cp : items) {

            String language = cp.getCatalogId();
            if (isBundleAllowed(bundle, language) || isLanguageAllowed(bundle, language)) {
                bundles.add(cp);
            }
        }
        return bundles;
    }

    /**
     * A CourseGroup supplies its sorted entries; other courses give their entry map's values.
     */
    private Collection<? extends CatalogEntry> getBundleItems(LanguageBundle bundle) {
        CourseOffering cp = getCourse(bundle);

        return (cp instanceof CourseGroup) ? ((CourseGroup) cp)
                .getSortedCatalogEntries() : cp.getCatalogEntries().values();
    }

    /**
     * Passed straight to the localized text DAO.
     */
    public void updateStatus(String documentId, String status) {
        getLocalizedTextDao().setStatus(documentId, status);
    }

    /**
     * getCourseKey and getLocaleKey build the same key from course id and language.
     */
    private static String getCourseKey(LanguageBundle bundle, String language) {
        return CatalogSessionHelper.sessionKey(bundle.getCourseId(), language);
    }

    private static String getLocaleKey(LanguageBundle bundle, String language) {
        return CatalogSessionHelper.sessionKey(bundle.getCourseId(), language);
    }

    private static boolean notContains(List<String> set, String catalogKey) {
        return !set.contains(catalogKey);
    }

    private static String firstOf(Pair<String, String> pair) {
        return pair.first;
    }

    /**
     * These overrides cast the predicate to LanguageBundle and forward to the matching overloads,
     * so anything else passed in throws ClassCastException.
     */
    @Override
    public boolean isPermitted(PrimaryBundlePredicate document) {
        return isPermitted((LanguageBundle) document);
    }

    @Override
    public boolean hasPermission(PrimaryBundlePredicate document) {
        return hasPermission((LanguageBundle) document);
    }

    @Override
    protected void indexLearningObject(PrimaryBundlePredicate document, boolean breezeBundle) {
        indexLearningObject((LanguageBundle) document, breezeBundle);
    }

    @Override
    protected void cacheLearningObject(PrimaryBundlePredicate document, boolean breezeBundle) {
        cacheLearningObject((LanguageBundle) document, breezeBundle);
    }

    @Override
    protected void deleteLearningObject(PrimaryBundlePredicate document) throws ApplicationException {
        deleteLanguageBundle((LanguageBundle) document);
    }

    @Override
    protected void validateCreate(PrimaryBundlePredicate document) throws ApplicationException {
        validateCreate((LanguageBundle) document);
    }

    @Override
    protected void updateLearningObject(PrimaryBundlePredicate document, String curriculumId) throws ApplicationException {
        updateLanguageBundle((LanguageBundle) document, curriculumId);
    }

    @Override
    protected void validateLanguages(PrimaryBundlePredicate document) throws ApplicationException {
        validateLanguages((LanguageBundle) document);
    }

    @Override
    protected PrimaryBundlePredicate setBundleKey(PrimaryBundlePredicate document, String curriculumId) throws ApplicationException {
        return setBundleKey((LanguageBundle) document, curriculumId);
    }

    @Override
    protected void loadBundleFields(PrimaryBundlePredicate document) {
        loadBundleFields((LanguageBundle) document);
    }

    @Override
    protected void saveLearningObject(PrimaryBundlePredicate document, boolean existing, boolean breezeBundle, boolean permitted)
            throws ApplicationException {
        saveLearningObject((LanguageBundle) document, existing, breezeBundle, permitted);
    }

    /**
     * Encoded entries built by the static block and a same-sized cache that decodeString fills
     * lazily.
     */
    private static final String[] encryptedStrings;
    private static final String[] decryptedStrings;

    // Builds the encoded string table: each data string holds length-prefixed segments masked with a per-pass key.
    static {
        String[] strings = new String[13];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = '*';
        int position = -1;
        int key = 118;
        boolean secondPass = false;
        // Runs two passes, each over its own data string with its own key and first segment
        // length. Every later segment's length is the character right after the previous segment.
        // Each character is XORed with the pass key combined with one of seven masks chosen by
        // position modulo seven.
        while (true) {
            char[] chars = data.substring(++position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 205;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 136;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondPass) {
                break;
            }
            secondPass = true;
            data = "";
            dataLength = data.length();
            segmentLength = '-';
            position = -1;
            key = 22;
        }
        encryptedStrings = strings;
        decryptedStrings = new String[13];
    }

    // Decodes an entry of the string table on first use and caches the result.
    private static String decodeString(int id, int seed) {
        // The id is mapped to a table slot by XOR with a constant and a 16-bit mask, so callers
        // must pass ids that land inside the 13-entry table.
        int index = (id ^ 0x5c17) & 0xffff;
        if (decryptedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            int shift;
            // The low byte of the entry's first character selects a value from this 256-entry
            // table, used to offset both keys below.
            switch (chars[0] & 0xff) {
                case 0: shift = 31; break;
                case 1: shift = 99; break;
                case 2: shift = 33; break;
                case 3: shift = 56; break;
                case 4: shift = 15; break;
                case 5: shift = 48; break;
                case 6: shift = 181; break;
                case 7: shift = 164; break;
                case 8: shift = 208; break;
                case 9: shift = 203; break;
                case 10: shift = 244; break;
                case 11: shift = 143; break;
                case 12: shift = 255; break;
                case 13: shift = 121; break;
                case 14: shift = 69; break;
                case 15: shift = 101; break;
                case 16: shift = 190; break;
                case 17: shift = 37; break;
                case 18: shift = 112; break;
                case 19: shift = 53; break;
                case 20: shift = 225; break;
                case 21: shift = 153; break;
                case 22: shift = 169; break;
                case 23: shift = 129; break;
                case 24: shift = 8; break;
                case 25: shift = 196; break;
                case 26: shift = 205; break;
                case 27: shift = 115; break;
                case 28: shift = 192; break;
                case 29: shift = 186; break;
                case 30: shift = 254; break;
                case 31: shift = 152; break;
                case 32: shift = 216; break;
                case 33: shift = 123; break;
                case 34: shift = 85; break;
                case 35: shift = 176; break;
                case 36: shift = 204; break;
                case 37: shift = 19; break;
                case 38: shift = 183; break;
                case 39: shift = 40; break;
                case 40: shift = 97; break;
                case 41: shift = 240; break;
                case 42: shift = 20; break;
                case 43: shift = 200; break;
                case 44: shift = 87; break;
                case 45: shift = 141; break;
                case 46: shift = 46; break;
                case 47: shift = 145; break;
                case 48: shift = 42; break;
                case 49: shift = 79; break;
                case 50: shift = 197; break;
                case 51: shift = 67; break;
                case 52: shift = 80; break;
                case 53: shift = 177; break;
                case 54: shift = 9; break;
                case 55: shift = 1; break;
                case 56: shift = 117; break;
                case 57: shift = 125; break;
                case 58: shift = 14; break;
                case 59: shift = 62; break;
                case 60: shift = 64; break;
                case 61: shift = 207; break;
                case 62: shift = 184; break;
                case 63: shift = 178; break;
                case 64: shift = 38; break;
                case 65: shift = 160; break;
                case 66: shift = 219; break;
                case 67: shift = 105; break;
                case 68: shift = 68; break;
                case 69: shift = 24; break;
                case 70: shift = 193; break;
                case 71: shift = 34; break;
                case 72: shift = 221; break;
                case 73: shift = 248; break;
                case 74: shift = 137; break;
                case 75: shift = 98; break;
                case 76: shift = 65; break;
                case 77: shift = 139; break;
                case 78: shift = 128; break;
                case 79: shift = 230; break;
                case 80: shift = 215; break;
                case 81: shift = 61; break;
                case 82: shift = 163; break;
                case 83: shift = 96; break;
                case 84: shift = 106; break;
                case 85: shift = 185; break;
                case 86: shift = 210; break;
                case 87: shift = 21; break;
                case 88: shift = 126; break;
                case 89: shift = 156; break;
                case 90: shift = 30; break;
                case 91: shift = 182; break;
                case 92: shift = 118; break;
                case 93: shift = 238; break;
                case 94: shift = 110; break;
                case 95: shift = 173; break;
                case 96: shift = 214; break;
                case 97: shift = 132; break;
                case 98: shift = 55; break;
                case 99: shift = 0; break;
                case 100: shift = 119; break;
                case 101: shift = 155; break;
                case 102: shift = 154; break;
                case 103: shift = 237; break;
                case 104: shift = 226; break;
                case 105: shift = 228; break;
                case 106: shift = 26; break;
                case 107: shift = 63; break;
                case 108: shift = 253; break;
                case 109: shift = 70; break;
                case 110: shift = 167; break;
                case 111: shift = 146; break;
                case 112: shift = 250; break;
                case 113: shift = 149; break;
                case 114: shift = 224; break;
                case 115: shift = 77; break;
                case 116: shift = 131; break;
                case 117: shift = 88; break;
                case 118: shift = 93; break;
                case 119: shift = 249; break;
                case 120: shift = 198; break;
                case 121: shift = 104; break;
                case 122: shift = 44; break;
                case 123: shift = 251; break;
                case 124: shift = 229; break;
                case 125: shift = 83; break;
                case 126: shift = 166; break;
                case 127: shift = 90; break;
                case 128: shift = 120; break;
                case 129: shift = 242; break;
                case 130: shift = 127; break;
                case 131: shift = 209; break;
                case 132: shift = 72; break;
                case 133: shift = 12; break;
                case 134: shift = 7; break;
                case 135: shift = 201; break;
                case 136: shift = 213; break;
                case 137: shift = 151; break;
                case 138: shift = 220; break;
                case 139: shift = 232; break;
                case 140: shift = 191; break;
                case 141: shift = 235; break;
                case 142: shift = 172; break;
                case 143: shift = 100; break;
                case 144: shift = 47; break;
                case 145: shift = 107; break;
                case 146: shift = 16; break;
                case 147: shift = 54; break;
                case 148: shift = 23; break;
                case 149: shift = 49; break;
                case 150: shift = 202; break;
                case 151: shift = 95; break;
                case 152: shift = 223; break;
                case 153: shift = 52; break;
                case 154: shift = 174; break;
                case 155: shift = 161; break;
                case 156: shift = 130; break;
                case 157: shift = 81; break;
                case 158: shift = 109; break;
                case 159: shift = 2; break;
                case 160: shift = 113; break;
                case 161: shift = 11; break;
                case 162: shift = 179; break;
                case 163: shift = 187; break;
                case 164: shift = 108; break;
                case 165: shift = 150; break;
                case 166: shift = 29; break;
                case 167: shift = 245; break;
                case 168: shift = 102; break;
                case 169: shift = 76; break;
                case 170: shift = 60; break;
                case 171: shift = 5; break;
                case 172: shift = 25; break;
                case 173: shift = 39; break;
                case 174: shift = 17; break;
                case 175: shift = 241; break;
                case 176: shift = 199; break;
                case 177: shift = 233; break;
                case 178: shift = 50; break;
                case 179: shift = 170; break;
                case 180: shift = 236; break;
                case 181: shift = 134; break;
                case 182: shift = 142; break;
                case 183: shift = 92; break;
                case 184: shift = 91; break;
                case 185: shift = 217; break;
                case 186: shift = 3; break;
                case 187: shift = 218; break;
                case 188: shift = 144; break;
                case 189: shift = 194; break;
                case 190: shift = 45; break;
                case 191: shift = 4; break;
                case 192: shift = 246; break;
                case 193: shift = 43; break;
                case 194: shift = 148; break;
                case 195: shift = 13; break;
                case 196: shift = 222; break;
                case 197: shift = 122; break;
                case 198: shift = 6; break;
                case 199: shift = 252; break;
                case 200: shift = 27; break;
                case 201: shift = 135; break;
                case 202: shift = 171; break;
                case 203: shift = 168; break;
                case 204: shift = 51; break;
                case 205: shift = 74; break;
                case 206: shift = 195; break;
                case 207: shift = 59; break;
                case 208: shift = 73; break;
                case 209: shift = 78; break;
                case 210: shift = 58; break;
                case 211: shift = 188; break;
                case 212: shift = 159; break;
                case 213: shift = 158; break;
                case 214: shift = 84; break;
                case 215: shift = 89; break;
                case 216: shift = 212; break;
                case 217: shift = 75; break;
                case 218: shift = 157; break;
                case 219: shift = 28; break;
                case 220: shift = 165; break;
                case 221: shift = 189; break;
                case 222: shift = 162; break;
                case 223: shift = 57; break;
                case 224: shift = 36; break;
                case 225: shift = 10; break;
                case 226: shift = 71; break;
                case 227: shift = 41; break;
                case 228: shift = 116; break;
                case 229: shift = 175; break;
                case 230: shift = 66; break;
                case 231: shift = 94; break;
                case 232: shift = 86; break;
                case 233: shift = 206; break;
                case 234: shift = 231; break;
                case 235: shift = 114; break;
                case 236: shift = 140; break;
                case 237: shift = 35; break;
                case 238: shift = 180; break;
                case 239: shift = 22; break;
                case 240: shift = 243; break;
                case 241: shift = 227; break;
                case 242: shift = 124; break;
                case 243: shift = 82; break;
                case 244: shift = 247; break;
                case 245: shift = 32; break;
                case 246: shift = 239; break;
                case 247: shift = 147; break;
                case 248: shift = 136; break;
                case 249: shift = 234; break;
                case 250: shift = 111; break;
                case 251: shift = 133; break;
                case 252: shift = 211; break;
                case 253: shift = 103; break;
                case 254: shift = 138; break;
                default: shift = 18; break;
            }
            // The low byte of seed keys even positions and the next byte keys odd positions, each
            // reduced by shift and wrapped back into 0 to 255.
            int evenKey = (seed & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Each key is rotated and mixed with the character just decoded, so decoding must run
            // from first to last character.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // The cache is filled without locking; threads that decode the same entry at the same
            // time compute and store the same string.
            decryptedStrings[index] = new String(chars).intern();
        }
        return decryptedStrings[index];
    }
}
