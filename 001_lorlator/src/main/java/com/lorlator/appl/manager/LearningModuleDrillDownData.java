/*
 * Holds one learning module's display data, requirement flag, completion state and expiry dates
 * for a learning-path page, and answers template queries about its status, links, deadlines and
 * launchability. Most status queries look up the user's history record through historyDescriptor
 * (by learning id, then bundle id). getOverallStatus then weighs that record against the module's
 * own flags and the list of modules that completed it. Completion through substitute modules is
 * worked out lazily, once per instance, by statusUpdateIfNeccessary, so the completed sequence
 * must be set before any completion or grace query runs. accept walks nested modules, completed
 * substitutes and in-process substitutes for a visitor, and a few bundle keys and a CSS class come
 * from a static string table decoded on demand.
 */
package com.lorlator.appl.manager;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.Prerequisite;
import com.lorlator.appl.language.LanguageNames;
import com.lorlator.appl.learningpath.LearningItem;
import com.lorlator.appl.learningpath.LearningPathElement;
import com.lorlator.appl.learningpath.LearningPathNode;
import com.lorlator.appl.learningpath.LearningPathVisitor;
import com.lorlator.appl.learningpath.LearningSequences;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.transcript.HistoryDescriptor;
import com.lorlator.appl.transcript.UserTrainingHistoryDescriptorData;
import com.lorlator.model.competency.CompletionStatus;
import com.lorlator.tx.comp.ComponentFactory;
import com.lorlator.util.TextUtils;
import com.lorlator.util.Range;
import com.lorlator.view.PageContext;
import com.lorlator.view.access.AccessScope;
import com.lorlator.view.access.Accessible;
import com.lorlator.view.catalogviewer.CatalogText;
import com.lorlator.view.course.enroll.EnrollAndLaunchRules;
import com.lorlator.view.learningpath.LearningPathRequest;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * All data to build a learning module section in a learning path
 *
 */
@Accessible(scope = AccessScope.TEMPLATE)
public class LearningModuleDrillDownData extends LearningPathNode implements Comparable<LearningModuleDrillDownData>, LearningPathElement {
   /**
    * Character limit handed to CatalogText.shorten by getShortenDescription.
    */
   private static final int MAX_DESC_SIZE = 200;

   /**
    * Source of id, title, session id, type, bundle id and status; getLearningId and getTitle read
    * it live, so useLocalizedTitleAndDescription changes what they return.
    */
   protected final LearningModuleDisplay learningDisplay;
   protected String description;
   protected final boolean isRequired;
   /**
    * Not final because statusUpdateIfNeccessary may replace the constructor value with the
    * combined result of the substitute modules.
    */
   protected boolean isCompleted;
   /**
    * Like isCompleted, this can be overwritten by statusUpdateIfNeccessary when any substitute is
    * completion at risk.
    */
   protected boolean withinGracePeriod;
   /**
    * In getOverallStatus, an expiring module that has a history record always takes that record's
    * status.
    */
   protected final boolean expiring;
   protected final boolean inRenewalPeriod;
   protected final int order;
   protected final boolean isWithoutKc;
   protected final Range<Timestamp> renewalPeriod;
   protected final Timestamp expiryDate;
   protected final Range<Timestamp> gracePeriod;
   /**
    * Computed once in the constructor from expiryDate and gracePeriod; it is not recomputed later.
    */
   private final Timestamp comingExpiryDate;
   //this criteria is to determine if this module is completed with latest revision.
   protected final CompletionStatus courseRevisionCriterion;
   /**
    * Guard for statusUpdateIfNeccessary: once true, replacing the completed sequence no longer
    * changes isCompleted or withinGracePeriod.
    */
   protected boolean stastusUpdated;

   /**
    * Starts as an empty immutable map; getModuleSequences pairs it with getModules to build a
    * LearningSequences.
    */
   protected Map<String, List<Prerequisite>> prerequisiteMap = ImmutableMap.of();
   /**
    * Modules whose completion counts for this one; never null after the constructor or the setter.
    * A list holding only this module's own id means direct completion, anything else means
    * completion by substitute.
    */
   protected List<LearningModuleDrillDownData> completedLearningModuleDrillDownSeq;
   /**
    * Keyed by module learning id; the linked multimap keeps insertion order across keys and keeps
    * several entries under one key, so getters and accept return them in the order they were
    * added.
    */
   protected Multimap<String, LearningModuleDrillDownData> inProcessLearningModuleDrillDownSeq = LinkedListMultimap
         .create();
   /**
    * Reference moment for isExpired and isGracePeriodExpired; it must be non-null whenever an
    * expiry date or grace end is present, since both call after on it.
    */
   private final Timestamp forDate;
   private final String courseCompExpId;
   private final Timestamp completeDate;
   /**
    * Filled once in the static initializer through decrypt.
    */
   private static final String NOT_ENROLLED_BUNDLE_KEY;
   /**
    * Holds the four table strings as read by the static initializer; decrypt indexes it by slot.
    */
   private static final String[] encryptedStrings;
   /**
    * Cache for decrypt, one slot per table string, null until that slot is first requested.
    */
   private static final String[] decryptedStrings;

   // Decodes the encrypted string table read by decrypt.
   static {
      // One slot per chunk: the data must yield at most four chunks or the store below runs past
      // the array.
      String[] strings = new String[4];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      // First chunk is twelve characters long; after each chunk the character that follows it
      // gives the next chunk's length.
      char chunkLength = '\f';
      // Starts at -1 so the increment at the top of the loop lands on the first character, and
      // later on the character just after a length marker.
      int position = -1;
      // Each character is XORed with seed XOR a key that cycles through seven values by the
      // character's position in its chunk.
      int seed = 147;
      boolean lastPart = false;
      while (true) {
         position++;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int key;
            switch (index % 7) {
               case 0:
                  key = 26;
                  break;
               case 1:
                  key = 180;
                  break;
               case 2:
                  key = 165;
                  break;
               case 3:
                  key = 111;
                  break;
               case 4:
                  key = 218;
                  break;
               case 5:
                  key = 183;
                  break;
               default:
                  key = 102;
                  break;
            }
            // The mask depends only on the chunk's seed and the position modulo 7, so it restarts
            // at position 0 for each chunk.
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
         } while (index < chars.length);
         // Interned so equal decoded strings share one instance.
         strings[count++] = new String(chars).intern();
         // Moves past the chunk; if data remains, the character there is the next chunk's length
         // and the loop's increment skips over it.
         if ((position += chunkLength) < dataLength) {
            chunkLength = data.charAt(position);
            continue;
         }
         // Stops after the second data block is used up; the first time through it switches blocks
         // instead.
         if (lastPart) {
            break;
         }
         // Second block uses an initial length of fifty, a different seed, and is marked as the
         // last one.
         data = "";
         dataLength = data.length();
         chunkLength = '2';
         position = -1;
         seed = 22;
         lastPart = true;
      }
      encryptedStrings = strings;
      decryptedStrings = new String[4];
      // Run after both arrays are assigned, since decrypt reads them.
      NOT_ENROLLED_BUNDLE_KEY = decrypt(21684, -15289);
   }

   /**
    * learningDisplay must be non-null: the super call dereferences it before any field is set.
    * Copies every flag and date, then derives comingExpiryDate; the sequences start empty.
    */
   public LearningModuleDrillDownData(LearningModuleDisplay learningDisplay, String description, boolean isRequired,
         int order, CompletionStatus courseRevisionCriterion, boolean isCompleted,
         boolean withinGracePeriod, boolean expiring, boolean inRenewalPeriod, boolean isWithoutKc,
         Timestamp expiryDate, Range<Timestamp> renewalPeriod, Range<Timestamp> gracePeriod,
         Timestamp forDate, String courseCompExpId,
         Timestamp completeDate) {
      super(learningDisplay.getLearningId(), learningDisplay.getTitle(),
            learningDisplay.getNodeType());
      this.learningDisplay = learningDisplay;
      this.description = description;
      this.isRequired = isRequired;
      this.order = order;
      this.courseRevisionCriterion = courseRevisionCriterion;
      this.isCompleted = isCompleted;
      this.withinGracePeriod = withinGracePeriod;
      this.expiring = expiring;
      this.inRenewalPeriod = inRenewalPeriod;
      this.isWithoutKc = isWithoutKc;
      this.renewalPeriod = renewalPeriod;
      this.expiryDate = expiryDate;
      this.gracePeriod = gracePeriod;
      this.forDate = forDate;
      // Must stay after the expiryDate and gracePeriod assignments because
      // determineComingExpiryDate reads both.
      comingExpiryDate = determineComingExpiryDate();
      completedLearningModuleDrillDownSeq = Lists.newArrayList();
      this.courseCompExpId = courseCompExpId;
      this.completeDate = completeDate;
   }

   /**
    * Stores the given list itself rather than a copy; null becomes an empty list so readers never
    * need a null check. This has no effect on completion once statusUpdateIfNeccessary has already
    * run.
    */
   public void setCompletedLearningModuleDrillDownSequence(List<LearningModuleDrillDownData> completedLearningModuleDrillDownSeq) {
      this.completedLearningModuleDrillDownSeq = completedLearningModuleDrillDownSeq;
      if (this.completedLearningModuleDrillDownSeq == null) {
         this.completedLearningModuleDrillDownSeq = Lists.newArrayList();
      }
   }

   public LearningModuleDisplay getLearningModuleDisplay() {
      return learningDisplay;
   }

   @Override
   public String getLearningId() {
      // Reads from the display rather than the id passed to the superclass, so it follows later
      // changes to the display.
      return learningDisplay.getLearningId();
   }

   public String getSessionId() {
      return learningDisplay.getSessionId();
   }

   @Override
   public String getTitle() {
      return learningDisplay.getTitle();
   }

   @Override
   public String getDescription() {
      return description;
   }

   public boolean isRequired() {
      return isRequired;
   }

   public CompletionStatus getCourseRevisionCriterion() {
      return courseRevisionCriterion;
   }

   /**
    * Returns null when the module has no history record. A language value that parses as a base-10
    * integer is passed on as a code, anything else as a name, so exactly one of the two is
    * non-null; for example "12" becomes a code and "English" a name. A null language makes
    * parseInt throw, so both end up null.
    */
   @Accessible(scope = AccessScope.TEMPLATE)
   public String getTranscriptLanguage(LearningPathRequest requestData, PageContext pageContext) {
      HistoryDescriptor historyDescriptor = historyDescriptor(requestData.getUserTrainingHistory());
      if (historyDescriptor == null) {
         return null;
      }

      String languageCode = null;
      String languageName = null;
      try {
         Integer.parseInt(historyDescriptor.language, 10);
         languageCode = historyDescriptor.language;
      } catch (NumberFormatException e) {
         languageName = historyDescriptor.language;
      }

      return LanguageNames.getDisplayName(pageContext.getContextManager(), pageContext.getBundle(),
            languageName, languageCode);
   }

   /**
    * Passes the history record's language, or null when there is no record, along with the
    * learning id.
    */
   @Accessible(scope = AccessScope.TEMPLATE)
   public String getLearningModuleCatalogUrl(LearningPathRequest requestData) {
      HistoryDescriptor latestHistoryDescriptor = historyDescriptor(requestData
            .getUserTrainingHistory());
      return requestData.getCatalogUrl(getLearningId(),
            latestHistoryDescriptor == null ? null : latestHistoryDescriptor.language);
   }

   @Accessible(scope = AccessScope.TEMPLATE)
   public String getLearningModuleEnrollAndLauchOnClickEvent(LearningPathRequest requestData) {
      return requestData.getEnrollAndLaunchOnClickEvent(getLearningId(), getLearningType());
   }

   /**
    * Serializes the deadline detail to JSON with null fields kept; the transcript id may be null
    * when no history record exists.
    */
   @Accessible(scope = AccessScope.TEMPLATE)
   public String getDeadlineDetailParameter(LearningPathRequest requestData, PageContext pageContext) {
      Gson gson = new GsonBuilder().serializeNulls().create();
      return gson.toJson(requestData.getDeadlineDetail(pageContext
            .encryptStringParameter(getTranscriptId(requestData.getUserTrainingHistory()))));
   }

   /**
    * Combines the transcript id, learning id, session id and learning type into the
    * knowledge-center link built by the request.
    */
   public String getLearningModuleKnowledgeCenterUrl(LearningPathRequest requestData) {
      return requestData.getKnowledgeCenterUrl(getTranscriptId(requestData.getUserTrainingHistory()), getLearningId(),
            learningDisplay.getSessionId(), getLearningType());
   }

   /**
    * The decision is delegated to EnrollAndLaunchRules; note that enrolment state comes from the
    * map passed here, not from requestData's history.
    */
   public Boolean isLearningModuleEnrollAndLaunchIncluded(LearningPathRequest requestData,
         Map<String, UserTrainingHistoryDescriptorData> userTrainingHistory) {
      return EnrollAndLaunchRules
            .isIncluded(learningDisplay.getLearningType(), requestData.getCatalogEntry(learningDisplay.getLearningId()),
                  requestData.isEnrollAllowed(), isNotEnrolled(userTrainingHistory));
   }

   /**
    * Same test as isNotEnrolled, formatted as a text flag by TextUtils.
    */
   public String getNotEnrolledYN(Map<String, UserTrainingHistoryDescriptorData> userTrainingHistory) {
      return TextUtils.formatBoolean(isNotEnrolled(userTrainingHistory));
   }

   public boolean isNotEnrolled(Map<String, UserTrainingHistoryDescriptorData> userTrainingHistory) {
      // Compares against the same decoded key that getStatusKey returns from its final line, so it
      // is true when no overall status and no substitute completion apply.
      return decrypt(21686, -17171).equals(getStatusKey(userTrainingHistory));
   }

   public Boolean isLearningModuleUrlForcePopup(LearningPathRequest requestData) {
      return requestData.isForcePopup();
   }

   public String getEncryptedTranscriptId(PageContext pageContext,
         Map<String, UserTrainingHistoryDescriptorData> userTrainingHistory) {
      return pageContext.encryptStringParameter(getTranscriptId(userTrainingHistory));
   }

   public String getTranscriptId(Map<String, UserTrainingHistoryDescriptorData> userTrainingHistory) {
      // Looks the record up twice; null when the user has no record for this id and bundle.
      return historyDescriptor(userTrainingHistory) == null ? null : historyDescriptor(userTrainingHistory).transcriptId;
   }

   public List<Prerequisite> getPrerequisites(LearningSequences<LearningModuleDrillDownData> sequences) {
      return sequences.getPrerequisites(getLearningId());
   }

   /**
    * Three outcomes: the overall status's bundle key; a fixed decoded key when there is no status
    * but the module is completed by substitute; otherwise the fallback key that isNotEnrolled
    * tests for.
    */
   public String getStatusKey(Map<String, UserTrainingHistoryDescriptorData> userTrainingHistory) {
      CourseStatus status = getOverallStatus(historyDescriptor(userTrainingHistory));
      if (status != null || isCompletedBySubstitute()) {
         return status == null ?
               decrypt(21687, -22032) : status.getBundleKey();
      }
      return decrypt(21686, -17171);
   }

   public String getStatusCssClass(Map<String, UserTrainingHistoryDescriptorData> userTrainingHistory) {
      CourseStatus status = getOverallStatus(historyDescriptor(userTrainingHistory));
      // Substitute completion without a status of its own is shown with the COMPLETED class; with
      // neither, the result is null.
      status = status == null && isCompletedBySubstitute() ? CourseStatus.COMPLETED : status;
      return status == null ? null : status.getCssClass();
   }

   /**
    * Checks in order: a waiver-exempt status wins outright; a not-complete module whose status
    * class is the completed one shows the not-complete class; a not-complete module with no status
    * class gets a fixed decoded class; otherwise the module-level class is used.
    */
   public String getLearningPathCardCssClass(Map<String, UserTrainingHistoryDescriptorData> userTrainingHistory) {
      CourseStatus status = getOverallStatus(historyDescriptor(userTrainingHistory));
      if (status == CourseStatus.WAIVER_EXEMPT) {
         return status.getCssClass();
      }
      LearningObjectStatus moduleStatus = getLearningObjectStatus();
      if (moduleStatus == LearningObjectStatus.NOT_COMPLETE) {
         String statusCssClass = getStatusCssClass(userTrainingHistory);
         if (CourseStatus.COMPLETED.getCssClass().equals(statusCssClass)) {
            return moduleStatus.getCssClass();
         }
         return statusCssClass == null ? decrypt(21685, -31970) : statusCssClass;
      }
      return moduleStatus.getCssClass();
   }
   
   /**
    * Precedence: the record's status when the module is expiring with a record, or LearningItem
    * reports it in process on the effective revision; null when completed by substitute; then the
    * first completed module's display status; then the record's status when LearningItem counts it
    * completed or in process, or when it is deactivated; else null.
    */
   private CourseStatus getOverallStatus(HistoryDescriptor historyDescriptor) {
      boolean isExpiredOrCompletedWithNewerVersion = 
            ((historyDescriptor != null && expiring) 
                  || LearningItem.isCurrentlyInProcessAndOnEffectiveRevision(isCompleted, historyDescriptor, courseRevisionCriterion));
      CourseStatus overallStatus = null;
      if (isExpiredOrCompletedWithNewerVersion) {
         overallStatus = historyDescriptor.status;
      } else if (isCompletedBySubstitute()) {
         // Returns null on purpose so each caller applies its own substitute handling, as
         // getStatusKey, getStatusCssClass and isLaunchable do.
         return overallStatus;
      } else if (completedLearningModuleDrillDownSeq != null && !completedLearningModuleDrillDownSeq.isEmpty()) {
         // Only the first entry is consulted, so the sequence's order decides which status is
         // shown.
         overallStatus = completedLearningModuleDrillDownSeq.get(0).getLearningModuleDisplay().getStatus();
      } else if (LearningItem.isCompletedOrInProcess(historyDescriptor, isNeedAction())
            || (historyDescriptor != null && historyDescriptor.status == CourseStatus.DEACTIVATED)) {
         overallStatus = historyDescriptor.status;
      }
      return overallStatus;
   }
   
   /**
    * True when any one of the five expiry, grace or renewal conditions holds; calling it runs the
    * lazy substitute update.
    */
   public final boolean isWarning() {
      return isExpiring()
            || isWithinGracePeriod()
            || isInRenewalPeriod()
            || isExpired()
            || isGracePeriodExpired();
   }

   public boolean isGracePeriodExpired() {
      // No grace range or no end means the grace period can never be over.
      if (gracePeriod == null
            || gracePeriod.end.orNull() == null) {
         return false;
      }

      // Strictly after: a forDate equal to the grace end is not yet expired.
      return forDate.after(gracePeriod.end.orNull());
   }

   public boolean isExpired() {
      if (expiryDate == null) {
         return false;
      }

      // Strictly after, so a module is still valid at the exact expiry moment.
      return forDate.after(expiryDate);
   }

   public final boolean isNeedAction() {
      // Same condition as isActionNeeded; both run the lazy substitute update through
      // isWithinGracePeriod and isCompleted.
      return isExpiring() || isWithinGracePeriod() || isInRenewalPeriod() || !isCompleted();
   }

   /**
    * Null when there is no history record. When the module is completed directly, the single
    * completed entry is its own, so that entry's display finish date is used; otherwise the
    * record's finish date.
    */
   public Timestamp getFinishDate(Map<String, UserTrainingHistoryDescriptorData> userTrainingHistory) {
      HistoryDescriptor historyDescriptor = historyDescriptor(userTrainingHistory);
      if (historyDescriptor == null) {
         return null;
      }
      if (isCompleted() && !isBySubstitute() && completedLearningModuleDrillDownSeq.size() == 1) {
         return completedLearningModuleDrillDownSeq.get(0).getLearningModuleDisplay().getFinishDate();
      }
      return historyDescriptor.finishDate;
   }

   @Override
   public Integer getOrder() {
      return order;
   }

   public boolean isWithinGracePeriod() {
      // Substitutes may set this flag, so the lazy update must run before it is read.
      statusUpdateIfNeccessary();
      return withinGracePeriod;
   }

   public boolean isExpiring() {
      return expiring;
   }

   public boolean isInRenewalPeriod() {
      return inRenewalPeriod;
   }

   public NavItem getLearningType() {
      return learningDisplay.getLearningType();
   }

   /**
    * Precedence: not complete, then any of grace, expiring or renewal as completion at risk, then
    * completed.
    */
   public LearningObjectStatus getLearningObjectStatus() {
      statusUpdateIfNeccessary();
      if (!isCompleted) {
         return LearningObjectStatus.NOT_COMPLETE;
      } if (withinGracePeriod || expiring || inRenewalPeriod) {
         return LearningObjectStatus.COMPLETION_AT_RISK;
      }
      return LearningObjectStatus.COMPLETED;
   }

   @Override
   public int compareTo(LearningModuleDrillDownData o) {
      // Orders by title only, using String's case-sensitive natural order; two modules with the
      // same title compare as equal.
      return getTitle().compareTo(o.getTitle());
   }

   public boolean isCompleted() {
      statusUpdateIfNeccessary();
      return isCompleted;
   }

   public boolean isWithoutKc() {
      return isWithoutKc;
   }

   public Timestamp getComingExpiryDate() {
      return comingExpiryDate;
   }

   public Timestamp getExpiryDate() {
      return expiryDate;
   }

   public Range<Timestamp> getGracePeriod() {
      return gracePeriod;
   }

   public Range<Timestamp> getRenewalPeriod() {
      return renewalPeriod;
   }

   /**
    * Reads expiryDate and gracePeriod, so it is only valid after both are assigned.
    */
   private Timestamp determineComingExpiryDate() {
      return ComponentFactory
            .getComingExpiryDate(expiryDate, gracePeriod);
   }

   /**
    * Two-level lookup, first by learning id in the map, then by this module's bundle id; the map
    * must be non-null and a missing entry gives null.
    */
   public final HistoryDescriptor historyDescriptor(
         Map<String, UserTrainingHistoryDescriptorData> userTrainingHistory) {
      UserTrainingHistoryDescriptorData history = userTrainingHistory.get(getLearningId());
      if (history == null) {
         return null;
      }
      return history.getHistoryDescriptorByBundleId(getLearningModuleDisplay().getBundleId());
   }

   public LearningSequences<LearningModuleDrillDownData> getModuleSequences() {
      // Builds a fresh sequences object on every call from the nested modules and prerequisites.
      return new LearningSequences<LearningModuleDrillDownData>(getModules(),
            prerequisiteMap);
   }

   /**
    * Empty in this class, so getModuleSequences and accept find no nested modules unless a
    * subclass overrides it.
    */
   public List<LearningModuleDrillDownData> getModules() {
      return ImmutableList.of();
   }

   public List<LearningModuleDrillDownData> getSortedModules() {
      // Sorting is done by LearningSequences over getModules, so here it yields an empty list.
      return getModuleSequences().sort();
   }

   /**
    * Returns the stored list itself, so callers see and can change the live sequence.
    */
   public List<LearningModuleDrillDownData> getCompletedLearningModuleDrillDownDataSequence() {
      return completedLearningModuleDrillDownSeq;
   }

   public List<LearningModuleDrillDownData> getInProcessLearningModuleDrillDownDataSequence() {
      // Copies all values across keys in insertion order, so callers cannot change the multimap
      // through it.
      return new ArrayList<LearningModuleDrillDownData>(inProcessLearningModuleDrillDownSeq.values());
   }

   /**
    * Adds rather than replaces: a second module under the same id is kept alongside the first.
    */
   public void addInProcessLearningModuleDrillDownDataSequence(String moduleLearningId, LearningModuleDrillDownData learningModuleData) {
      inProcessLearningModuleDrillDownSeq.put(moduleLearningId, learningModuleData);
   }

   /**
    * The completed sequence forms one group when completion is by substitute; a completed module
    * stops there. Otherwise each in-process key adds one group, in key order. For example, a
    * not-completed module with two in-process modules under one id and one under another gets two
    * groups.
    */
   public List<Collection<LearningModuleDrillDownData>> getModuleDrillDownDataSubstitutes() {
      List<Collection<LearningModuleDrillDownData>> substitutes = Lists.newArrayList();
      if (isCompletedBySubstitute()) {
         substitutes.add(completedLearningModuleDrillDownSeq);
      }
      if (isCompleted()) {
         return substitutes;
      }
      for (String moduleId : inProcessLearningModuleDrillDownSeq.keySet()) {
         substitutes.add(inProcessLearningModuleDrillDownSeq.get(moduleId));
      }
      return substitutes;
   }

   public boolean isCompletedBySubstitute() {
      // A module must first count as completed (after the lazy update) before substitute
      // completion is considered.
      if (!isCompleted()) {
         return false;
      }
      return isBySubstitute();
   }

   public boolean isBySubstitute() {
      // Maps the completed modules to their display info and asks whether they are anything other
      // than this module alone.
      return isBySubstitute(getLearningId(),
            getCompletedLearningModuleDisplayInfoSequence(getCompletedLearningModuleDrillDownDataSequence()));
   }

   public static List<ModuleDisplayInfo> getCompletedLearningModuleDisplayInfoSequence(
         List<LearningModuleDrillDownData> learningModuleDrillDownDataSequence) {
      // A null sequence gives an empty list; otherwise Guava's transform returns a lazy view that
      // converts each element when read.
      return learningModuleDrillDownDataSequence == null ? Collections
            .<ModuleDisplayInfo> emptyList() : Lists
                  .transform(learningModuleDrillDownDataSequence,
                        new DisplayInfoFunction());
   }

   /**
    * False for null, empty, or a single entry carrying this learning id. Any other list counts as
    * substitute: one entry with another id, or several entries even if one is this module; for
    * example [self, other] gives true.
    */
   public static boolean isBySubstitute(String learningId, List<ModuleDisplayInfo> completedSubModuleDisplayInfoSequence) {
      if (completedSubModuleDisplayInfoSequence == null || completedSubModuleDisplayInfoSequence.isEmpty()
            || (completedSubModuleDisplayInfoSequence.size() == 1 && learningId
                  .equals((completedSubModuleDisplayInfoSequence.get(0)).getLearningId()))) {
         return false;
      }
      return true;
   }

   /**
    * Unlike getLearningObjectStatus this ignores the expiring and renewal flags, so only the grace
    * period makes a substitute at risk when statusUpdateIfNeccessary combines them.
    */
   LearningObjectStatus getModuleStatus() {
      if (!isCompleted()) {
         return LearningObjectStatus.NOT_COMPLETE;
      }
      if (isWithinGracePeriod()) {
         return LearningObjectStatus.COMPLETION_AT_RISK;
      }
      return LearningObjectStatus.COMPLETED;
   }

   /**
    * calculate status if this module is complete by substitutes:
    * all substitute modules must be complete; if at least one is completion at risk,
    * this module is within grace period
    *
    */
   void statusUpdateIfNeccessary() {
      // Runs once per instance: the flag is set at the end even when the module is not completed
      // by substitute.
      if (stastusUpdated) {
         return;
      }
      if (isBySubstitute()) {
         List<LearningModuleDrillDownData> moduleSubstitutes = Lists.newArrayList();
         if (completedLearningModuleDrillDownSeq != null && !completedLearningModuleDrillDownSeq.isEmpty()) {
            moduleSubstitutes.addAll(completedLearningModuleDrillDownSeq);
         }
         if (!moduleSubstitutes.isEmpty()) {
            // Starts from complete and not at risk, then each substitute can only clear completion
            // or raise the grace flag.
            isCompleted = true;
            withinGracePeriod = false;
            for (LearningModuleDrillDownData moduleUnderSubstitute : moduleSubstitutes) {
               LearningObjectStatus status = moduleUnderSubstitute.getModuleStatus();
               // Each substitute's getModuleStatus runs its own isCompleted, so substitutes are
               // updated before they are combined.
               isCompleted = isCompleted && (status == LearningObjectStatus.COMPLETED
                     || status == LearningObjectStatus.COMPLETION_AT_RISK);
               // Trace: [COMPLETED, AT_RISK] leaves completed and within grace; [AT_RISK,
               // NOT_COMPLETE] ends not completed, with the grace flag still set by the first
               // entry.
               if (isCompleted && status == LearningObjectStatus.COMPLETION_AT_RISK) {
                  withinGracePeriod = true;
               }
            }
         }
      }
      stastusUpdated = true;
   }

   public String getLearningTypeBundleKey() {
      // Null when the module has no learning type; otherwise the type's resource key.
      return getLearningType() != null ? getLearningType().getResourceKey() : null;
   }

   public String getLearningTypeIconClass() {
      // Null when there is no learning type; otherwise the type's style class.
      return getLearningType() != null ? getLearningType().getStyleClass() : null;
   }

   public boolean isLaunchable(LearningPathRequest requestData) {
      // Read-only requests never launch, before any status is checked.
      if (requestData.isReadOnly()) {
         return false;
      }
      CourseStatus status = getOverallStatus(historyDescriptor(requestData.getUserTrainingHistory()));
      // A null status, which includes the substitute case of getOverallStatus, is never
      // launchable.
      if (status == null || !CourseStatus.getLaunchableStatuses().contains(status)) {
         return false;
      }
      return !isCompletedBySubstitute();
   }

   /**
    * The copy shares the same display object and keeps the current flag values, which may already
    * hold the substitute result; its sequences and prerequisites start empty and its lazy update
    * has not yet run.
    */
   public LearningModuleDrillDownData newCopyWithCourseRevisionCriterion(CompletionStatus newCriterion) {
      return new LearningModuleDrillDownData(learningDisplay, description, isRequired, order, newCriterion, isCompleted, withinGracePeriod, expiring, inRenewalPeriod, isWithoutKc, expiryDate, renewalPeriod, gracePeriod, forDate, courseCompExpId, completeDate);
   }

   @Override
   public void accept(LearningPathVisitor visitor) {
      // A false return from the visitor skips every child of this module.
      if (!visitor.visit(this)) {
         return;
      }

      // Visits nested modules first, then completed substitutes, then in-process ones.
      getModuleSequences().accept(visitor);

      for (LearningModuleDrillDownData completedSubModule : getCompletedLearningModuleDrillDownDataSequence()) {
         // A directly completed module lists itself in its completed sequence, so it is skipped to
         // avoid visiting it again and recursing without end.
         if (completedSubModule == this) {
            continue;
         }
         completedSubModule
               .accept(visitor);
      }

      // The multimap is set at construction, so this check only matters if a subclass clears the
      // field.
      if (inProcessLearningModuleDrillDownSeq != null) {
         for (LearningModuleDrillDownData inProcessSubModule : inProcessLearningModuleDrillDownSeq.values()) {
            inProcessSubModule
                  .accept(visitor);
         }
      }
   }

   /**
    * Changes the shared display object, so copies made by newCopyWithCourseRevisionCriterion see
    * the new title too; the local description is updated to keep getDescription in step.
    */
   public void useLocalizedTitleAndDescription(String newTitle,
         String newDescription, String newShortDesc) {
      learningDisplay.setTitle(newTitle);
      learningDisplay.setDescription(newDescription);
      learningDisplay.setShortDescription(newShortDesc);
      description = newDescription;
   }

   public boolean isActionNeeded() {
      // Same condition as isNeedAction.
      return isExpiring() || isWithinGracePeriod()
            || isInRenewalPeriod() || !isCompleted();
   }

   public Timestamp getDueDate(Map<String, UserTrainingHistoryDescriptorData> userTrainingHistory) {
      // Null when there is no history record.
      HistoryDescriptor historyDescriptor = historyDescriptor(userTrainingHistory);
      return historyDescriptor == null ? null
            : historyDescriptor.dueDate;
   }

   public boolean isDeadlineDisplay(LearningPathRequest requestData) {
      // Deadlines show only for statuses CourseStatus marks as displayable, and never for modules
      // completed by substitute.
      CourseStatus status = getOverallStatus(historyDescriptor(requestData.getUserTrainingHistory()));
      if (status == null || !CourseStatus.isDeadlineDisplayed(status)) {
         return false;
      }
      return !isCompletedBySubstitute();
   }

   public String getShortenDescription() {
      // Shortens the current description, including a localized one set later, to at most
      // MAX_DESC_SIZE characters as CatalogText defines it.
      return CatalogText.shorten(null, description,
            MAX_DESC_SIZE);
   }

   public Timestamp getForDate() {
      return forDate;
   }

   /**
    * One shared predicate instance for filtering modules by completion.
    */
   public static final Predicate<LearningModuleDrillDownData> IS_COMPLETED = new CompletedModulePredicate();

   public String getCourseCompExpId() {
      return courseCompExpId;
   }

   public Timestamp getCompleteDate() {
      return completeDate;
   }

   // Decodes an entry of the encrypted string table once and caches it.
   private static String decrypt(int index, int key) {
      // The index is XORed with a constant and masked to 16 bits to give a slot in 0 to 3; for
      // example 21684 gives slot 1, 21686 slot 3, 21687 slot 2 and 21685 slot 0.
      int slot = (index ^ 0x54b5) & 0xffff;
      // Decodes each slot once and then serves it from the cache.
      if (decryptedStrings[slot] == null) {
         char[] chars = encryptedStrings[slot].toCharArray();
         int offset;
         // The low byte of the entry's first character picks an offset from a fixed 256-entry
         // table.
         switch (chars[0] & 0xff) {
            case 0: offset = 131; break;
            case 1: offset = 194; break;
            case 2: offset = 114; break;
            case 3: offset = 155; break;
            case 4: offset = 188; break;
            case 5: offset = 98; break;
            case 6: offset = 64; break;
            case 7: offset = 182; break;
            case 8: offset = 62; break;
            case 9: offset = 43; break;
            case 10: offset = 89; break;
            case 11: offset = 154; break;
            case 12: offset = 160; break;
            case 13: offset = 161; break;
            case 14: offset = 115; break;
            case 15: offset = 112; break;
            case 16: offset = 223; break;
            case 17: offset = 210; break;
            case 18: offset = 200; break;
            case 19: offset = 107; break;
            case 20: offset = 72; break;
            case 21: offset = 93; break;
            case 22: offset = 50; break;
            case 23: offset = 127; break;
            case 24: offset = 135; break;
            case 25: offset = 109; break;
            case 26: offset = 32; break;
            case 27: offset = 19; break;
            case 28: offset = 213; break;
            case 29: offset = 105; break;
            case 30: offset = 166; break;
            case 31: offset = 101; break;
            case 32: offset = 66; break;
            case 33: offset = 144; break;
            case 34: offset = 18; break;
            case 35: offset = 2; break;
            case 36: offset = 208; break;
            case 37: offset = 10; break;
            case 38: offset = 29; break;
            case 39: offset = 152; break;
            case 40: offset = 191; break;
            case 41: offset = 212; break;
            case 42: offset = 120; break;
            case 43: offset = 250; break;
            case 44: offset = 52; break;
            case 45: offset = 251; break;
            case 46: offset = 162; break;
            case 47: offset = 55; break;
            case 48: offset = 156; break;
            case 49: offset = 196; break;
            case 50: offset = 232; break;
            case 51: offset = 253; break;
            case 52: offset = 77; break;
            case 53: offset = 197; break;
            case 54: offset = 239; break;
            case 55: offset = 147; break;
            case 56: offset = 242; break;
            case 57: offset = 7; break;
            case 58: offset = 57; break;
            case 59: offset = 248; break;
            case 60: offset = 235; break;
            case 61: offset = 168; break;
            case 62: offset = 33; break;
            case 63: offset = 222; break;
            case 64: offset = 92; break;
            case 65: offset = 45; break;
            case 66: offset = 49; break;
            case 67: offset = 60; break;
            case 68: offset = 178; break;
            case 69: offset = 11; break;
            case 70: offset = 217; break;
            case 71: offset = 53; break;
            case 72: offset = 38; break;
            case 73: offset = 246; break;
            case 74: offset = 104; break;
            case 75: offset = 151; break;
            case 76: offset = 95; break;
            case 77: offset = 31; break;
            case 78: offset = 125; break;
            case 79: offset = 0; break;
            case 80: offset = 124; break;
            case 81: offset = 140; break;
            case 82: offset = 225; break;
            case 83: offset = 189; break;
            case 84: offset = 211; break;
            case 85: offset = 244; break;
            case 86: offset = 78; break;
            case 87: offset = 204; break;
            case 88: offset = 41; break;
            case 89: offset = 22; break;
            case 90: offset = 228; break;
            case 91: offset = 84; break;
            case 92: offset = 186; break;
            case 93: offset = 103; break;
            case 94: offset = 143; break;
            case 95: offset = 142; break;
            case 96: offset = 106; break;
            case 97: offset = 134; break;
            case 98: offset = 229; break;
            case 99: offset = 71; break;
            case 100: offset = 58; break;
            case 101: offset = 164; break;
            case 102: offset = 230; break;
            case 103: offset = 249; break;
            case 104: offset = 23; break;
            case 105: offset = 254; break;
            case 106: offset = 40; break;
            case 107: offset = 16; break;
            case 108: offset = 37; break;
            case 109: offset = 67; break;
            case 110: offset = 121; break;
            case 111: offset = 157; break;
            case 112: offset = 158; break;
            case 113: offset = 137; break;
            case 114: offset = 202; break;
            case 115: offset = 241; break;
            case 116: offset = 139; break;
            case 117: offset = 206; break;
            case 118: offset = 165; break;
            case 119: offset = 28; break;
            case 120: offset = 88; break;
            case 121: offset = 30; break;
            case 122: offset = 145; break;
            case 123: offset = 15; break;
            case 124: offset = 146; break;
            case 125: offset = 100; break;
            case 126: offset = 215; break;
            case 127: offset = 132; break;
            case 128: offset = 68; break;
            case 129: offset = 6; break;
            case 130: offset = 25; break;
            case 131: offset = 236; break;
            case 132: offset = 170; break;
            case 133: offset = 185; break;
            case 134: offset = 86; break;
            case 135: offset = 75; break;
            case 136: offset = 219; break;
            case 137: offset = 118; break;
            case 138: offset = 123; break;
            case 139: offset = 79; break;
            case 140: offset = 138; break;
            case 141: offset = 149; break;
            case 142: offset = 203; break;
            case 143: offset = 187; break;
            case 144: offset = 76; break;
            case 145: offset = 83; break;
            case 146: offset = 167; break;
            case 147: offset = 74; break;
            case 148: offset = 54; break;
            case 149: offset = 51; break;
            case 150: offset = 12; break;
            case 151: offset = 82; break;
            case 152: offset = 153; break;
            case 153: offset = 65; break;
            case 154: offset = 14; break;
            case 155: offset = 192; break;
            case 156: offset = 21; break;
            case 157: offset = 20; break;
            case 158: offset = 183; break;
            case 159: offset = 44; break;
            case 160: offset = 26; break;
            case 161: offset = 247; break;
            case 162: offset = 70; break;
            case 163: offset = 193; break;
            case 164: offset = 180; break;
            case 165: offset = 94; break;
            case 166: offset = 227; break;
            case 167: offset = 59; break;
            case 168: offset = 190; break;
            case 169: offset = 113; break;
            case 170: offset = 9; break;
            case 171: offset = 42; break;
            case 172: offset = 87; break;
            case 173: offset = 245; break;
            case 174: offset = 255; break;
            case 175: offset = 159; break;
            case 176: offset = 179; break;
            case 177: offset = 163; break;
            case 178: offset = 133; break;
            case 179: offset = 129; break;
            case 180: offset = 221; break;
            case 181: offset = 224; break;
            case 182: offset = 17; break;
            case 183: offset = 130; break;
            case 184: offset = 220; break;
            case 185: offset = 216; break;
            case 186: offset = 117; break;
            case 187: offset = 96; break;
            case 188: offset = 205; break;
            case 189: offset = 173; break;
            case 190: offset = 35; break;
            case 191: offset = 111; break;
            case 192: offset = 175; break;
            case 193: offset = 231; break;
            case 194: offset = 5; break;
            case 195: offset = 39; break;
            case 196: offset = 4; break;
            case 197: offset = 209; break;
            case 198: offset = 214; break;
            case 199: offset = 195; break;
            case 200: offset = 176; break;
            case 201: offset = 36; break;
            case 202: offset = 46; break;
            case 203: offset = 13; break;
            case 204: offset = 243; break;
            case 205: offset = 119; break;
            case 206: offset = 97; break;
            case 207: offset = 126; break;
            case 208: offset = 56; break;
            case 209: offset = 90; break;
            case 210: offset = 91; break;
            case 211: offset = 34; break;
            case 212: offset = 128; break;
            case 213: offset = 47; break;
            case 214: offset = 238; break;
            case 215: offset = 81; break;
            case 216: offset = 1; break;
            case 217: offset = 177; break;
            case 218: offset = 27; break;
            case 219: offset = 85; break;
            case 220: offset = 108; break;
            case 221: offset = 102; break;
            case 222: offset = 110; break;
            case 223: offset = 226; break;
            case 224: offset = 141; break;
            case 225: offset = 184; break;
            case 226: offset = 48; break;
            case 227: offset = 122; break;
            case 228: offset = 172; break;
            case 229: offset = 237; break;
            case 230: offset = 69; break;
            case 231: offset = 24; break;
            case 232: offset = 8; break;
            case 233: offset = 61; break;
            case 234: offset = 80; break;
            case 235: offset = 116; break;
            case 236: offset = 174; break;
            case 237: offset = 169; break;
            case 238: offset = 150; break;
            case 239: offset = 73; break;
            case 240: offset = 234; break;
            case 241: offset = 218; break;
            case 242: offset = 201; break;
            case 243: offset = 198; break;
            case 244: offset = 199; break;
            case 245: offset = 181; break;
            case 246: offset = 207; break;
            case 247: offset = 3; break;
            case 248: offset = 148; break;
            case 249: offset = 240; break;
            case 250: offset = 252; break;
            case 251: offset = 136; break;
            case 252: offset = 233; break;
            case 253: offset = 171; break;
            case 254: offset = 99; break;
            default: offset = 63; break;
         }
         // The key's low byte minus the offset, wrapped into 0 to 255; for example a low byte of
         // 10 with offset 131 gives -121, then 135.
         int evenKey = (key & 0xff) - offset;
         if (evenKey < 0) {
            evenKey += 256;
         }
         // The key's high byte gives the starting key for odd positions, wrapped the same way.
         int oddKey = ((key & 0xffff) >>> 8) - offset;
         if (oddKey < 0) {
            oddKey += 256;
         }
         // Even and odd positions use separate running keys, so each half of the string decodes
         // independently.
         for (int i = 0; i < chars.length; i++) {
            if (i % 2 == 0) {
               chars[i] = (char) (chars[i] ^ evenKey);
               // The key rotates right by three bits within a byte and mixes in the character just
               // decoded; for example a key of 1 rotates to 32 before that XOR.
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
            } else {
               chars[i] = (char) (chars[i] ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
            }
         }
         // Interned and cached so later calls return the same instance without decoding again.
         decryptedStrings[slot] = new String(chars).intern();
      }
      return decryptedStrings[slot];
   }

}
