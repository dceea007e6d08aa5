/*
 * Writes learners' course records into transcript tables, and all database work goes through the
 * one Connection given to the constructor. The per-learner path runs submitCourse, then
 * submitCourseAttempt, processCourse, processItemsWithRetry, processItem and recordItem, which
 * resets each transcript, closes its open sessions and then records a completion or
 * structured-content nodes. Retryable SQL failures on that path are collected and retried either
 * at once or later on a timer. The batch path, submitCourseItems, then submitItemBatch and
 * updateTranscripts, creates AICC sessions, transcript nodes and links in groups of 1000 items and
 * commits each group when auto-commit is off. submitTranscriptItem sends a single record down one
 * path or the other by its status, and SQL and log text come from decodeString's cached table.
 */
package com.lorlator.appl.course;

import com.google.common.base.Predicates;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.lorlator.adapters.courseware.struct.StructuredContentLauncher;
import com.lorlator.adapters.courseware.struct.StructuredContentLauncherFactory;
import com.lorlator.aicc.runtime.data.session.AiccSession;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.content.ContentOrganization;
import com.lorlator.appl.content.ContentOrganizationNode;
import com.lorlator.appl.course.filter.CourseFilter;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.appl.exam.records.ExamRecord;
import com.lorlator.appl.settings.ArticleSettings;
import com.lorlator.appl.transcript.TranscriptBatchWriter;
import com.lorlator.appl.transcript.TranscriptItemWriter;
import com.lorlator.appl.transcript.TranscriptLink;
import com.lorlator.appl.transcript.TranscriptNode;
import com.lorlator.appl.transcript.TranscriptRecord2;
import com.lorlator.clock.BooleanQuery;
import com.lorlator.clock.ClockSource;
import com.lorlator.clock.ColumnType;
import com.lorlator.clock.DatabaseType;
import com.lorlator.clock.SqlBuilder;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserClock;
import com.lorlator.core.launch.registry.LauncherRegistry;
import com.lorlator.dao.appl.course.CourseAccessor;
import com.lorlator.dao.enrollment.CourseRepository;
import com.lorlator.dao.transcript.TranscriptStore;
import com.lorlator.launch.ContentLauncher;
import com.lorlator.launch.ContentLauncherFactory;
import com.lorlator.launch.LaunchSettings;
import com.lorlator.log.Logger;
import com.lorlator.log.LoggerFactory;
import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.StringParam;
import com.lorlator.tx.course.CompletionRules;
import com.lorlator.util.JdbcUtil;
import com.lorlator.util.Pair;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.log.LogLevel;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.function.BiConsumer;

public class CourseTranscriptWriter implements Serializable {
   /**
    * Shared by both retry schemes: processItemsWithRetry schedules a timed retry only while
    * retryCount is below 3, and shouldRetry lets a batch rerun until its count reaches 3.
    */
   private static final int MAX_RETRIES = 3;
   /**
    * Converted to milliseconds when the retry timer is scheduled: 15 * 60 * 1000 = 900000 ms.
    */
   private static final int RETRY_DELAY_MINUTES = 15;
   /**
    * submitCourse passes -1, which equals this value, so items that fail on that path are only
    * logged and never retried.
    */
   public static final int NO_RETRY = -1;
   private static final long serialVersionUID = 1L;
   /**
    * Every query, commit and rollback in the class runs on this connection, so a rollback after
    * one failed item also discards any other uncommitted work on it.
    */
   private final Connection connection;
   /**
    * Derived once from the connection; runs the statements issued before and after item processing
    * and decides whether an SQLException is retryable.
    */
   private final DatabaseType transactionGuard;
   /**
    * Packed entries filled by the static initializer; decodeString reads them by slot.
    */
   private static final String[] encodedStrings;
   /**
    * Lazy cache parallel to encodedStrings: a slot stays null until decodeString first decodes
    * that entry.
    */
   private static final String[] decodedStrings;

   // Unpacks the encoded string table used by decodeString.
   static {
      // Fills a 42-slot table by reading length-prefixed chunks: each chunk's length is the char
      // just before it, except the first chunk of a block, whose length is set directly.
      String[] table = new String[42];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '"';
      // Starting at -1 makes the first increment point at index 0; on later chunks the increment
      // instead steps past the length char.
      int position = -1;
      int salt = 12;
      boolean secondBlock = false;
      while (true) {
         position++;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         for (int index = 0; index < chars.length; index++) {
            int mask;
            // The mask repeats every 7 chars, so index 9 uses the same mask as index 2; it is
            // combined with the block's salt before the XOR.
            switch (index % 7) {
               case 0: mask = 81; break;
               case 1: mask = 128; break;
               case 2: mask = 94; break;
               case 3: mask = 236; break;
               case 4: mask = 146; break;
               case 5: mask = 166; break;
               default: mask = 231; break;
            }
            chars[index] = (char) (chars[index] ^ (salt ^ mask));
         }
         table[count++] = new String(chars).intern();
         // Moves past the chunk just read; if data remains, the char at the new position is the
         // length of the next chunk.
         if ((position += chunkLength) < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }
         // The loop ends only after the second block is used up; the first block's end switches to
         // the second block's data, first length and salt.
         if (secondBlock) {
            break;
         }
         packed = "";
         packedLength = "".length();
         chunkLength = '/';
         position = -1;
         salt = 130;
         secondBlock = true;
      }
      // decodedStrings is allocated with the same 42 slots so cache and source line up index for
      // index.
      encodedStrings = table;
      decodedStrings = new String[42];
   }

   /**
    * The database type is resolved from the connection here, so guard statements and retry checks
    * later match that database.
    */
   public CourseTranscriptWriter(Connection connection) {
      this.connection = connection;
      this.transactionGuard = DatabaseType.forConnection(connection);
   }

   /**
    * Commits anything the caller left open on the connection before starting, so a later per-item
    * rollback cannot discard the caller's earlier work. If that commit fails, the course and
    * descriptor ids are logged and nothing is processed.
    */
   public final void submitCourse(ContextManager ctxMgr, String learnerId, String courseId, CourseDescriptor course, Logger logger, ClockSource clock, AuditContext auditContext) {
      try {
         if (!this.connection.getAutoCommit()) {
            this.connection.commit();
         }
      } catch (SQLException e) {
         AppLogger.getLogger().error(decodeString(-27873, 19274) + courseId + decodeString(-27880, 8756) + course.getId());
         return;
      }

      // -1 equals NO_RETRY, so failed items are not retried here; releaseLocks runs after each
      // item that succeeds.
      this.submitCourseAttempt(ctxMgr, learnerId, courseId, course, logger, clock, auditContext, -1, CourseTranscriptWriter::releaseLocks);
   }

   /**
    * Public entry that lets the caller choose the retry count and the per-item hook; passing 0
    * gives one immediate second pass over failed items, while NO_RETRY gives none.
    */
   public void submitCourseAttempt(ContextManager ctxMgr, String learnerId, String courseId, CourseDescriptor course, Logger logger, ClockSource clock, AuditContext auditContext, int retryCount, BiConsumer<Connection, TranscriptItem> afterItemHook) {
      this.processCourse(ctxMgr, learnerId, courseId, course, clock, auditContext, logger, retryCount, afterItemHook);
   }

   /**
    * Loads the items, runs one guard statement before the item loop and another after it, and
    * shares a single TranscriptStore and organization supplier across all items.
    */
   private void processCourse(ContextManager ctxMgr, String learnerId, String courseId, CourseDescriptor course, ClockSource clock, AuditContext auditContext, Logger logger, int retryCount, BiConsumer<Connection, TranscriptItem> afterItemHook) {
      List<TranscriptItem> items = this.findItemsForCourse(learnerId, course.getFilter(), course.getCatalogId());
      TranscriptStore store = new TranscriptStore(this.connection);
      // Memoized, so the content organization is loaded at most once per run, and only when a
      // non-completed item actually asks for it.
      Supplier<ContentOrganization> orgSupplier = Suppliers.<ContentOrganization>memoize(() -> {
         return loadOrganization(course);
      });
      this.transactionGuard.execute(this.connection, decodeString(-27859, -6836));
      this.processItemsWithRetry(ctxMgr, learnerId, courseId, course, clock, auditContext, logger, items, store, orgSupplier, retryCount, afterItemHook);
      // Same statement as the abort path in processItemsWithRetry; when the loop throws, that path
      // runs it instead and this line is skipped, so it runs once either way.
      this.transactionGuard.execute(this.connection, decodeString(-27904, -275));
   }

   /**
    * Processes each item in turn, counting successes and collecting retryable failures, then
    * applies the retry policy to the failed items only.
    */
   private void processItemsWithRetry(ContextManager ctxMgr, String learnerId, String courseId, CourseDescriptor course, ClockSource clock, AuditContext auditContext, Logger logger, List<TranscriptItem> items, TranscriptStore store, Supplier<ContentOrganization> orgSupplier, int retryCount, BiConsumer<Connection, TranscriptItem> afterItemHook) {
      int processed = 0;
      int failureCount = 0;
      List<TranscriptItem> failedItems = Lists.<TranscriptItem>newArrayList();
      Iterator itemIterator = items.iterator();

      while(itemIterator.hasNext()) {
         TranscriptItem item = (TranscriptItem)itemIterator.next();
         AppLogger.getLogger().debug(decodeString(-27875, -1842) + item.getUserId());

         try {
            // The item is marked processed on the connection only after processItem, including the
            // after-item hook, has completed without throwing.
            this.processItem(ctxMgr, course, clock, auditContext, logger, store, orgSupplier, item, afterItemHook);
            ++processed;
            ctxMgr.markEntryProcessed(this.connection, TranscriptItem.userIdOf(item));
         } catch (RuntimeException e) {
            // Only retryable SQL failures are collected; anything else aborts the run.
            if (e.getCause() == null || !(e.getCause() instanceof SQLException) || !this.transactionGuard.isRetryable((SQLException)e.getCause())) {
               // The exception escapes processCourse before its closing guard statement, so the
               // same statement is run here before rethrowing.
               this.transactionGuard.execute(this.connection, decodeString(-27904, -275));
               throw e;
            }

            // Rolls back the connection's uncommitted writes from the failed item before the loop
            // moves on to the next one.
            JdbcUtil.rollbackQuietly(this.connection);
            failedItems.add(item);
            ++failureCount;
            this.logItemFailure(course, item, e);
         }
      }

      AppLogger.getLogger().info(decodeString(-27902, 12650) + processed + decodeString(-27882, -17912) + course.getId() + decodeString(-27861, 720) + learnerId + decodeString(-27870, -7992) + failureCount + decodeString(-27892, -31270));
      // Example: with retryCount 0 and two failures, the two items get an immediate pass at count
      // 1; if one fails again, 1 < 3, so a timer is scheduled.
      if (retryCount != NO_RETRY && failedItems.size() > 0) {
         if (retryCount == 0) {
            AppLogger.getLogger().info("" + failedItems.size() + decodeString(-27858, -26900));
            // Reuses the same store and memoized organization, so the second pass does not reload
            // the organization.
            this.processItemsWithRetry(ctxMgr, learnerId, courseId, course, clock, auditContext, logger, failedItems, store, orgSupplier, retryCount + 1, afterItemHook);
         } else if (retryCount < MAX_RETRIES) {
            AppLogger.getLogger().info("" + failedItems.size() + decodeString(-27894, -24957) + RETRY_DELAY_MINUTES + decodeString(-27857, 20805));
            (new Timer()).schedule(new RetryTask(this, ctxMgr, courseId, auditContext, learnerId, course, retryCount), (long)(RETRY_DELAY_MINUTES * 60 * 1000));
         } else {
            // Reached when retryCount is already MAX_RETRIES or more; the failed items are logged
            // and left as they are.
            AppLogger.getLogger().info("" + failedItems.size() + decodeString(-27899, -28259) + 4 + decodeString(-27885, -6926));
         }
      } else {
         // Covers NO_RETRY and runs with no failures; only the failure count is logged.
         AppLogger.getLogger().info("" + failedItems.size() + decodeString(-27878, -27030));
      }

   }

   /**
    * Order matters: the audit row is updated first, then the item is recorded, and the hook runs
    * last, only if both earlier steps succeed.
    */
   private void processItem(ContextManager ctxMgr, CourseDescriptor course, ClockSource clock, AuditContext auditContext, Logger logger, TranscriptStore store, Supplier<ContentOrganization> orgSupplier, TranscriptItem item, BiConsumer<Connection, TranscriptItem> afterItemHook) {
      // A fresh repository is built per item from the context manager's current settings.
      CourseRepository courseRepo = new CourseRepository(this.connection, ctxMgr.getSettings());
      courseRepo.updateAudit(TranscriptItem.transcriptIdOf(item), course.getId(), auditContext);
      this.recordItem(ctxMgr, item, clock, auditContext, logger, store, orgSupplier);
      afterItemHook.accept(this.connection, item);
   }

   private void logItemFailure(CourseDescriptor course, TranscriptItem item, Exception e) {
      // The format receives the item's user id, the item's course id and the descriptor id, and
      // the exception is passed along so its stack trace is logged.
      AppLogger.getLogger().log(LogLevel.ERROR, String.format(decodeString(-27864, 30049), item.getUserId(), item.getCourseId(), course.getId()), e);
   }

   /**
    * Always resets the transcript and closes its sessions first. Administrative entries stop
    * there; completed items record a group completion, refresh exam records and close the AICC
    * attempt; other items get structured-content nodes when an organization exists.
    */
   public void recordItem(ContextManager ctxMgr, TranscriptItem item, ClockSource clock, AuditContext auditContext, Logger logger, TranscriptStore store, Supplier<ContentOrganization> orgSupplier) {
      this.recordCourseStart(ctxMgr, TranscriptItem.courseIdOf(item), TranscriptItem.transcriptIdOf(item), logger);
      if (item.getStatus() != CourseStatus.ADMINISTRATIVE_ENTRY) {
         if (CompletionRules.isCompleted(item.getStatus())) {
            CourseGroup.recordCompletion(this.connection, CourseGroupBuilder.create().userId(item.getUserId()).courseId(item.getCourseId()).transcriptId(item.getTranscriptId()).statusDate(item.getStatusDate()).clock(clock).auditContext(auditContext).active(true).forced(false).build());
            ExamRecord.refreshForCourse(this.connection, item.getCourseId());
            AiccSession.closeAttempt(this.connection, item.getAttemptId(), logger);
         } else if (orgSupplier.get() != null) {
            this.recordStructuredContent(store, clock, item, orgSupplier.get());
         }
      }

   }

   /**
    * Prepares a transcript before recording: resets it, closes its open sessions, and if the
    * course group itself is completed, copies that completion onto the transcript.
    */
   private void recordCourseStart(ContextManager ctxMgr, String courseId, String transcriptId, Logger logger) {
      TranscriptStore.resetTranscript(this.connection, transcriptId, logger);
      // Session pairs are looked up by the transcript id; each pair's first and second values
      // become the session arguments to closeSession.
      Iterator pairIterator = this.findSessionPairs(transcriptId).iterator();

      while(pairIterator.hasNext()) {
         Pair<String, String> sessionPair = (Pair)pairIterator.next();
         // ctxMgr may be null here; the repository then gets null settings, and the course is
         // loaded directly instead of from the cache.
         CourseRepository courseRepo = new CourseRepository(this.connection, ctxMgr == null ? null : ctxMgr.getSettings());
         courseRepo.closeSession(logger, sessionPair.first, sessionPair.second, null);
      }

      CourseGroup courseGroup;
      if (ctxMgr == null) {
         courseGroup = (CourseGroup)CourseOffering.load(this.connection, courseId);
      } else {
         courseGroup = (CourseGroup)ctxMgr.getCourseCache().getCourse(this.connection, courseId);
      }

      // Only a completed course group changes the transcript; otherwise the reset above is the
      // whole effect.
      if (CompletionRules.isCompleted(courseGroup.getStatus())) {
         CourseRepository courseRepo = new CourseRepository(this.connection, ctxMgr == null ? null : ctxMgr.getSettings());
         // Copies the group's status code, status date and status note onto the transcript row.
         courseRepo.updateCompletion(transcriptId, courseGroup.getStatusCode().intValue(), courseGroup.getStatusDate(), courseGroup.getStatusNote());
         // The inner select joins fixed SQL text, the SQL list of final statuses and a condition
         // that binds transcriptId as a parameter.
         SqlBuilder selectUpper = (new SqlBuilder(decodeString(-27901, 27536))).append((CharSequence)CourseStatus.toSqlList(CourseStatus.finalStatuses())).append((CharSequence)decodeString(-27890, 1804)).appendQuery(new BooleanQuery(decodeString(-27903, -7535), decodeString(-27862, 31705), new StringParam(transcriptId)));
         String updateSql = decodeString(-27888, 16523);
         SqlBuilder updateComplete = new SqlBuilder(updateSql);
         // The select is nested inside the update text, so a single statement applies it; the
         // label passed to execute comes from the string table.
         updateComplete.appendBuilder((new SqlBuilder(decodeString(-27860, 4547))).appendBuilder(selectUpper).append((CharSequence)""));
         updateComplete.toStatement().execute(decodeString(-27874, -6633), this.connection);
      }

   }

   /**
    * Applies only to structured launchers: for each parent transcript id it rebuilds the item's
    * transcript nodes from the organization and stores node links under that parent.
    */
   private void recordStructuredContent(TranscriptStore store, ClockSource clock, TranscriptItem item, ContentOrganization org) {
      // The nested pair holds a string in first.first for the launcher, an Integer launcher type
      // in first.second for the registry lookup, and the launch settings in second.
      Pair launchInfo = CourseGroup.findLaunchInfo(this.connection, TranscriptItem.transcriptIdOf(item));
      ContentLauncherFactory launcherFactory = LauncherRegistry.getFactory(((Integer)((Pair)launchInfo.first).second).intValue());
      ContentLauncher launcher = launcherFactory.createLauncher(this.connection, (String)((Pair)launchInfo.first).first, (LaunchSettings)launchInfo.second);
      if (launcher instanceof StructuredContentLauncher) {
         List<String> preTheadedTranscriptIds = store.findTranscriptIds(TranscriptItem.transcriptIdOf(item), false);
         List<String> transcriptIds = preTheadedTranscriptIds;
         // The item's parent id is added unless it is already the last id. Example: store ids [A,
         // B] with parent C give [A, B, C]; [A, C] with parent C stays unchanged. The copy leaves
         // the store's list untouched.
         if (TranscriptItem.parentTranscriptIdOf(item) != null && (preTheadedTranscriptIds.isEmpty() || !preTheadedTranscriptIds.get(preTheadedTranscriptIds.size() - 1).equals(TranscriptItem.parentTranscriptIdOf(item)))) {
            transcriptIds = new ArrayList(preTheadedTranscriptIds.size() + 1);
            transcriptIds.addAll(preTheadedTranscriptIds);
            transcriptIds.add(TranscriptItem.parentTranscriptIdOf(item));
         }

         Iterator idIterator = transcriptIds.iterator();

         while(idIterator.hasNext()) {
            String transcriptParentId = (String)idIterator.next();
            // Each pass clears and recreates nodes for the item's own transcript id, not the
            // loop's id, so every parent gets freshly built nodes.
            TranscriptStore.clearNodes(this.connection, TranscriptItem.transcriptIdOf(item), true);
            List nodes = org.createTranscriptNodes(this.connection, clock, TranscriptItem.userIdOf(item), TranscriptItem.courseIdOf(item), null, TranscriptItem.transcriptIdOf(item));
            List<Pair<String, String>> nodePairs = new ArrayList();
            // Nodes are linked only when the store returned at least one id; if the list held only
            // the appended parent, nodes are created but no links are saved.
            if (preTheadedTranscriptIds.size() > 0) {
               Iterator nodeIterator = nodes.iterator();

               while(nodeIterator.hasNext()) {
                  TranscriptNode node = (TranscriptNode)nodeIterator.next();
                  nodePairs.add(new Pair(node.getTranscriptId(), node.getNodeId()));
               }

               store.saveNodes(transcriptParentId, nodePairs);
            }
         }
      }

   }

   /**
    * Builds the item query: fixed text, the filter's item clause through buildItemQuery, more
    * fixed text with learnerId and courseId placed into the SQL string, and the SQL list holding
    * ADMINISTRATIVE_ENTRY; EntryMapper turns each row into a TranscriptItem.
    */
   private List<TranscriptItem> findItemsForCourse(String learnerId, CourseFilter courseFilter, String courseId) {
      decodeString(-27863, -32196);
      // learnerId is passed as buildItemQuery's first argument and courseId as its third.
      return (new SqlBuilder(decodeString(-27863, -32196))).appendBuilder(this.buildItemQuery(learnerId, courseFilter, courseId)).append((CharSequence)decodeString(-27891, -601)).append((CharSequence)decodeString(-27863, -32196)).append((CharSequence)(decodeString(-27876, 5860) + learnerId + decodeString(-27877, 15426) + courseId + decodeString(-27900, 7253))).append((CharSequence)decodeString(-27895, 23652)).append((CharSequence)CourseStatus.toSqlList(new CourseStatus[]{CourseStatus.ADMINISTRATIVE_ENTRY})).toQuery(decodeString(-27869, -20767)).list(this.connection, new EntryMapper(this));
   }

   /**
    * Closes every session pair returned by findEntryPairs for the given id, building the
    * repository from the supplied article settings.
    */
   public final void recordCourseItems(ArticleSettings articleSettings, Logger logger, String courseId) {
      Iterator pairIterator = this.findEntryPairs(courseId).iterator();

      while(pairIterator.hasNext()) {
         Pair<String, String> sessionPair = (Pair)pairIterator.next();
         CourseRepository courseRepo = new CourseRepository(this.connection, articleSettings);
         courseRepo.closeSession(logger, sessionPair.first, sessionPair.second, null);
      }

   }

   /**
    * Binds the id as a string and ADMINISTRATIVE_ENTRY's ordinal as an int, so reordering the
    * CourseStatus constants changes the bound value.
    */
   public final List<Pair<String, String>> findEntryPairs(String courseId) {
      decodeString(-27889, -17057);
      return (List)(new BooleanQuery(decodeString(-27884, -28428), decodeString(-27889, -17057), new StringParam(courseId), new IntParam(CourseStatus.ADMINISTRATIVE_ENTRY.ordinal()))).list(this.connection, ColumnType.STRING_PAIR);
   }

   /**
    * Same shape as findEntryPairs with a different query; recordCourseStart calls it with a
    * transcript id.
    */
   public final List<Pair<String, String>> findSessionPairs(String courseId) {
      decodeString(-27886, 7253);
      return (List)(new BooleanQuery(decodeString(-27881, -26160), decodeString(-27886, 7253), new StringParam(courseId), new IntParam(CourseStatus.ADMINISTRATIVE_ENTRY.ordinal()))).list(this.connection, ColumnType.STRING_PAIR);
   }

   /**
    * Uses the filter's item clause; buildQuery below uses the entry clause, and both then share
    * buildQueryClause.
    */
   private SqlBuilder buildItemQuery(String courseId, CourseFilter courseFilter, String learnerId) {
      SqlBuilder clause = courseFilter.itemClause();
      return buildQueryClause(courseId, clause, learnerId);
   }

   public static final SqlBuilder buildQuery(String courseId, CourseFilter courseFilter, String learnerId) {
      SqlBuilder clause = courseFilter.entryClause();
      return buildQueryClause(courseId, clause, learnerId);
   }

   /**
    * Binds both ids as parameters and also places each id twice into the SQL text, adding the same
    * clause builder after each id pair.
    */
   private static SqlBuilder buildQueryClause(String courseId, SqlBuilder clause, String learnerId) {
      SqlBuilder sqlTermsClause = new SqlBuilder(decodeString(-27887, 13659), ParameterFactory.of(courseId), ParameterFactory.of(learnerId));
      sqlTermsClause.append((CharSequence)decodeString(-27883, -6598)).append((CharSequence)(decodeString(-27897, 5102) + courseId + decodeString(-27879, 20326))).append((CharSequence)(decodeString(-27896, -4199) + learnerId + decodeString(-27879, 20326))).appendBuilder(clause).append((CharSequence)(decodeString(-27898, 19353) + courseId + decodeString(-27879, 20326))).append((CharSequence)(decodeString(-27896, -4199) + learnerId + decodeString(-27879, 20326))).appendBuilder(clause).append((CharSequence)decodeString(-27893, -20694));
      return sqlTermsClause;
   }

   /**
    * Wraps one record as a TranscriptItem. Final or administrative statuses go through
    * submitItemBatch with a one-item list and retry count 0, passing the course id as the
    * learnerId argument; any other status is recorded directly with a user-based audit context.
    */
   public final void submitTranscriptItem(ContextManager ctxMgr, TranscriptRecord2 itemToAdd) {
      TranscriptItem item = new TranscriptItem(itemToAdd.getUserId(), itemToAdd.getId(), itemToAdd.getEnrollmentId(), itemToAdd.getCourseId(), itemToAdd.getAttemptId(), itemToAdd.getStatus());
      ExamRecord examRecord = new ExamRecord(this.connection);
      TranscriptStore store = new TranscriptStore(this.connection);
      UserClock clock = ctxMgr.getUserContext().getClock();
      List<TranscriptItem> items = Lists.newArrayList(new TranscriptItem[]{item});
      CourseAccessor courseService = new CourseAccessor(ctxMgr, this.connection);
      CourseDescriptor course = courseService.findCourse(itemToAdd.getCourseId(), itemToAdd.getCourseVersion(), itemToAdd.getCourseLocale());
      if (CourseStatus.isFinal(itemToAdd.getStatus()) || CourseStatus.ADMINISTRATIVE_ENTRY.equals(itemToAdd.getStatus())) {
         this.submitItemBatch(ctxMgr, itemToAdd.getCourseId(), course, clock, examRecord, store, items, 0);
         return;
      }

      // Memoized as on the per-course path, so the organization loads at most once even though
      // recordItem may call get twice.
      Supplier<ContentOrganization> orgSupplier = Suppliers.memoize(new OrganizationSupplier(this, course));
      Logger logger = LoggerFactory.getLogger(ctxMgr, itemToAdd.getUserId());
      this.recordItem(ctxMgr, item, clock, AssignmentIdHelper.forUser(itemToAdd.getUserId()), logger, store, orgSupplier);
   }

   /**
    * Runs the guard statements around the whole run and submits items in slices of 1000 from
    * Lists.partition; for example, 2500 items give batches of 1000, 1000 and 500, each starting at
    * retry count 0.
    */
   public final void submitCourseItems(ContextManager ctxMgr, String learnerId, String courseId, CourseDescriptor course, Logger logger, ClockSource clock, AuditContext auditContext, int retryCount) {
      this.transactionGuard.execute(this.connection, decodeString(-27859, -6836));
      List<TranscriptItem> items = this.findItemsForCourse(courseId, course.getFilter(), course.getCatalogId());
      ExamRecord examRecord = new ExamRecord(this.connection);
      TranscriptStore store = new TranscriptStore(this.connection);
      Iterator batchIterator = Lists.partition(items, 1000).iterator();

      while(batchIterator.hasNext()) {
         List<TranscriptItem> batch = (List)batchIterator.next();
         this.submitItemBatch(ctxMgr, courseId, course, clock, examRecord, store, batch, 0);
      }

      this.transactionGuard.execute(this.connection, decodeString(-27904, -275));
   }

   /**
    * Writes only the items that need a transcript (exam updates, entry links, transcripts) but
    * marks every item in the batch as recorded, then commits. A retryable failure reruns the whole
    * batch with the count raised by one.
    */
   private void submitItemBatch(ContextManager ctxMgr, String learnerId, CourseDescriptor course, ClockSource clock, ExamRecord examRecord, TranscriptStore store, List<TranscriptItem> items, int retryCount) {
      try {
         CourseRepository courseRepo = new CourseRepository(this.connection, ctxMgr.getSettings());
         ImmutableList<TranscriptItem> itemsToUpdate = FluentIterable.from(items).filter(TranscriptItem.NEEDS_TRANSCRIPT).toList();
         ImmutableList updatedEntryIds = FluentIterable.from(itemsToUpdate).transform(TranscriptItem.TO_ENTRY_ID).toList();
         ImmutableList entryIdsToUpdate = FluentIterable.from(items).transform(TranscriptItem.TO_ENTRY_ID).toList();
         // Null exam ids are dropped before the update, so items with no exam are skipped.
         examRecord.updateAll(FluentIterable.from(itemsToUpdate).transform(TranscriptItem.TO_EXAM_ID).filter(Predicates.notNull()).toList());
         store.linkEntries(updatedEntryIds, courseRepo);
         this.updateTranscripts(ctxMgr, learnerId, course, clock, itemsToUpdate);
         courseRepo.markRecorded(entryIdsToUpdate, course.getId());
         this.commitIfNeeded(this.connection);
      } catch (Exception e) {
         // Starting from 0, shouldRetry returns true at counts 0, 1 and 2, so a batch gets up to
         // four attempts; at 3 it returns false and the method returns without rethrowing.
         if (this.shouldRetry(e, retryCount)) {
            this.submitItemBatch(ctxMgr, learnerId, course, clock, examRecord, store, items, retryCount + 1);
         }
      }

   }

   /**
    * A directly thrown retryable SQLException is retried while the count is below MAX_RETRIES. A
    * RuntimeException whose cause is an SQLException or RuntimeException is unwrapped and checked
    * again. Anything else, including a non-retryable SQLException, is rethrown wrapped.
    */
   private boolean shouldRetry(Exception e, int retryCount) {
      if (this.connection != null && e instanceof SQLException && DatabaseType.forConnection(this.connection).isRetryable((SQLException)e)) {
         return retryCount < MAX_RETRIES;
      } else if (e instanceof RuntimeException && e.getCause() != null && (e.getCause() instanceof SQLException || e.getCause() instanceof RuntimeException)) {
         // Example: a RuntimeException wrapping a RuntimeException that wraps a retryable
         // SQLException unwraps twice and then reaches the count check.
         return this.shouldRetry((Exception)e.getCause(), retryCount);
      } else {
         throw new RuntimeException(e);
      }
   }

   /**
    * Creates one AICC session per item plus one per content node, inserts sessions first and then
    * nodes and links, saves the transcript-to-session map, and finally stores each transcript's
    * session id.
    */
   private void updateTranscripts(ContextManager ctxMgr, String learnerId, CourseDescriptor course, ClockSource clock, List<TranscriptItem> items) {
      TranscriptItemWriter transcriptItemStore = new TranscriptItemWriter(this.connection);
      TranscriptBatchWriter transcriptLinkStore = new TranscriptBatchWriter(this.connection);
      CourseRepository courseRepo = new CourseRepository(this.connection, ctxMgr.getSettings());
      TranscriptStore transcriptDataStore = new TranscriptStore(this.connection);
      List<AiccSession> sessions = Lists.newArrayList();
      List<TranscriptNode> nodes = Lists.newArrayList();
      List<TranscriptLink> links = Lists.newArrayList();
      Map<String, AiccSession> recordIdMap = this.buildAiccMap(items, sessions, learnerId, course.getRootId(), clock);
      this.collectTranscriptNodes(items, course, sessions, nodes, links, clock);
      // The shared sessions list holds both the per-item sessions from buildAiccMap and the
      // per-node sessions from collectTranscriptNodes, so one insert covers both.
      AiccSession.insertAll(this.connection, sessions);
      transcriptItemStore.insertAll(nodes);
      transcriptLinkStore.insertAll(links);
      courseRepo.saveSessions(recordIdMap, learnerId);
      Iterator entryIterator = recordIdMap.entrySet().iterator();

      while(entryIterator.hasNext()) {
         Map.Entry<String, AiccSession> entry = (Map.Entry)entryIterator.next();
         String transcriptId = entry.getKey();
         AiccSession session = entry.getValue();
         // Each transcript gets the session id of the per-item session created for it in
         // buildAiccMap.
         transcriptDataStore.setSession(transcriptId, session.getSessionId());
      }

   }

   /**
    * Appends one new session per item to the caller's list and maps the item's transcript id to
    * it; if two items share a transcript id, the map keeps the later session while both stay in
    * the list.
    */
   private Map<String, AiccSession> buildAiccMap(List<TranscriptItem> items, List<AiccSession> sessions, String learnerId, String rootId, ClockSource clock) {
      Map<String, AiccSession> recordIdMap = Maps.newHashMap();
      Iterator itemIterator = items.iterator();

      while(itemIterator.hasNext()) {
         TranscriptItem item = (TranscriptItem)itemIterator.next();
         AiccSession session = AiccSession.create(learnerId, rootId, TranscriptItem.userIdOf(item), clock);
         sessions.add(session);
         recordIdMap.put(TranscriptItem.transcriptIdOf(item), session);
      }

      return recordIdMap;
   }

   /**
    * Does nothing unless the course's launcher factory is a structured one. The organization is
    * loaded once and shared by all items; if it is null, no sessions, nodes or links are added.
    */
   private void collectTranscriptNodes(List<TranscriptItem> items, CourseDescriptor course, List<AiccSession> sessions, List<TranscriptNode> nodes, List<TranscriptLink> links, ClockSource clock) {
      ContentLauncherFactory launcherFactory = LauncherRegistry.getFactory(course.getLauncherType());
      if (launcherFactory instanceof StructuredContentLauncherFactory) {
         ContentOrganization org = ContentOrganization.load(this.connection, course.getOrganizationId());
         Iterator itemIterator = items.iterator();

         while(itemIterator.hasNext()) {
            TranscriptItem item = (TranscriptItem)itemIterator.next();
            if (org != null) {
               // Walks the organization's content item ids in preorder; each gets a session for
               // that content item and a node tying the session id to the node id and the item's
               // transcript.
               for (String nodeId : org.getPreorderedContentItemIds()) {
                  String contentId = org.getNode(nodeId).getItemId();
                  AiccSession session = AiccSession.create(TranscriptItem.courseIdOf(item), contentId, TranscriptItem.userIdOf(item), clock);
                  TranscriptNode node = new TranscriptNode(session.getSessionId(), nodeId, TranscriptItem.transcriptIdOf(item));
                  sessions.add(session);
                  nodes.add(node);
               }

               this.collectChildNodes(links, org, TranscriptItem.transcriptIdOf(item), org.getRootNodes().getNodeIdList());
            }
         }
      }

   }

   /**
    * Depth-first walk that adds a link with value 0 for each non-leaf node and skips leaves.
    * Example: root R with a leaf child X and a child Y that has a leaf Z yields links for R and Y.
    */
   private void collectChildNodes(List<TranscriptLink> links, ContentOrganization org, String transcriptId, List<String> nodeIdList) {
      Iterator nodeIdIterator = nodeIdList.iterator();

      while(nodeIdIterator.hasNext()) {
         String nodeId = (String)nodeIdIterator.next();
         ContentOrganizationNode node = org.getNode(nodeId);
         if (!node.isLeaf()) {
            links.add(new TranscriptLink(transcriptId, nodeId, 0));
            this.collectChildNodes(links, org, transcriptId, node.getChildNodes().getNodeIdList());
         }
      }

   }

   /**
    * Commits only when auto-commit is off. Any failure is wrapped in a RuntimeException, which
    * shouldRetry unwraps so a retryable commit failure still triggers a batch retry.
    */
   private void commitIfNeeded(Connection connection) {
      try {
         if (!connection.getAutoCommit()) {
            connection.commit();
         }

      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Same shape as commitIfNeeded, but rolls back; any failure is rethrown wrapped in a
    * RuntimeException.
    */
   private void rollbackIfNeeded(Connection connection) {
      try {
         if (!connection.getAutoCommit()) {
            connection.rollback();
         }

      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Adapts JdbcUtil.releaseLocks to the after-item hook's signature; the item argument is
    * ignored.
    */
   private static void releaseLocks(Connection connection, TranscriptItem item) {
      JdbcUtil.releaseLocks(connection);
   }

   /**
    * Static accessor that lets code in the same package reach a writer's connection without
    * widening the field.
    */
   static Connection getConnection(CourseTranscriptWriter writer) {
      return writer.connection;
   }

   /**
    * Target of the memoized supplier in processCourse, so it runs at most once per run.
    */
   private ContentOrganization loadOrganization(CourseDescriptor course) {
      return ContentOrganization.load(this.connection, course.getOrganizationId());
   }

   // Decodes the string at the table slot selected by index, caching the result.
   private static String decodeString(int index, int key) {
      // Maps the index to a slot; for example, -27873 is 0xFFFF931F, and XOR with 0xFFFF930B then
      // masking to 16 bits gives 20.
      int slot = (index ^ 0xffff930b) & 0xffff;
      // Each slot is decoded on first use only; later calls return the cached interned string.
      if (decodedStrings[slot] == null) {
         char[] chars = encodedStrings[slot].toCharArray();
         int seed;
         // The seed comes from a fixed 256-entry table indexed by the low byte of the entry's
         // first char.
         switch (chars[0] & 0xff) {
            case 0: seed = 140; break;
            case 1: seed = 46; break;
            case 2: seed = 138; break;
            case 3: seed = 103; break;
            case 4: seed = 4; break;
            case 5: seed = 234; break;
            case 6: seed = 162; break;
            case 7: seed = 200; break;
            case 8: seed = 81; break;
            case 9: seed = 166; break;
            case 10: seed = 247; break;
            case 11: seed = 96; break;
            case 12: seed = 78; break;
            case 13: seed = 188; break;
            case 14: seed = 124; break;
            case 15: seed = 20; break;
            case 16: seed = 121; break;
            case 17: seed = 152; break;
            case 18: seed = 45; break;
            case 19: seed = 58; break;
            case 20: seed = 63; break;
            case 21: seed = 132; break;
            case 22: seed = 113; break;
            case 23: seed = 224; break;
            case 24: seed = 18; break;
            case 25: seed = 169; break;
            case 26: seed = 159; break;
            case 27: seed = 72; break;
            case 28: seed = 62; break;
            case 29: seed = 102; break;
            case 30: seed = 239; break;
            case 31: seed = 105; break;
            case 32: seed = 3; break;
            case 33: seed = 38; break;
            case 34: seed = 56; break;
            case 35: seed = 225; break;
            case 36: seed = 106; break;
            case 37: seed = 240; break;
            case 38: seed = 109; break;
            case 39: seed = 126; break;
            case 40: seed = 120; break;
            case 41: seed = 117; break;
            case 42: seed = 143; break;
            case 43: seed = 87; break;
            case 44: seed = 217; break;
            case 45: seed = 244; break;
            case 46: seed = 218; break;
            case 47: seed = 202; break;
            case 48: seed = 210; break;
            case 49: seed = 49; break;
            case 50: seed = 71; break;
            case 51: seed = 64; break;
            case 52: seed = 7; break;
            case 53: seed = 181; break;
            case 54: seed = 173; break;
            case 55: seed = 195; break;
            case 56: seed = 229; break;
            case 57: seed = 226; break;
            case 58: seed = 90; break;
            case 59: seed = 197; break;
            case 60: seed = 177; break;
            case 61: seed = 57; break;
            case 62: seed = 107; break;
            case 63: seed = 2; break;
            case 64: seed = 238; break;
            case 65: seed = 178; break;
            case 66: seed = 157; break;
            case 67: seed = 127; break;
            case 68: seed = 6; break;
            case 69: seed = 76; break;
            case 70: seed = 54; break;
            case 71: seed = 100; break;
            case 72: seed = 14; break;
            case 73: seed = 101; break;
            case 74: seed = 136; break;
            case 75: seed = 142; break;
            case 76: seed = 48; break;
            case 77: seed = 41; break;
            case 78: seed = 37; break;
            case 79: seed = 60; break;
            case 80: seed = 165; break;
            case 81: seed = 17; break;
            case 82: seed = 55; break;
            case 83: seed = 203; break;
            case 84: seed = 231; break;
            case 85: seed = 95; break;
            case 86: seed = 61; break;
            case 87: seed = 31; break;
            case 88: seed = 26; break;
            case 89: seed = 137; break;
            case 90: seed = 1; break;
            case 91: seed = 66; break;
            case 92: seed = 156; break;
            case 93: seed = 51; break;
            case 94: seed = 230; break;
            case 95: seed = 83; break;
            case 96: seed = 23; break;
            case 97: seed = 208; break;
            case 98: seed = 93; break;
            case 99: seed = 155; break;
            case 100: seed = 232; break;
            case 101: seed = 125; break;
            case 102: seed = 43; break;
            case 103: seed = 28; break;
            case 104: seed = 176; break;
            case 105: seed = 34; break;
            case 106: seed = 174; break;
            case 107: seed = 68; break;
            case 108: seed = 216; break;
            case 109: seed = 131; break;
            case 110: seed = 74; break;
            case 111: seed = 10; break;
            case 112: seed = 146; break;
            case 113: seed = 99; break;
            case 114: seed = 86; break;
            case 115: seed = 251; break;
            case 116: seed = 122; break;
            case 117: seed = 33; break;
            case 118: seed = 30; break;
            case 119: seed = 59; break;
            case 120: seed = 119; break;
            case 121: seed = 42; break;
            case 122: seed = 241; break;
            case 123: seed = 144; break;
            case 124: seed = 13; break;
            case 125: seed = 190; break;
            case 126: seed = 75; break;
            case 127: seed = 150; break;
            case 128: seed = 196; break;
            case 129: seed = 250; break;
            case 130: seed = 25; break;
            case 131: seed = 133; break;
            case 132: seed = 219; break;
            case 133: seed = 11; break;
            case 134: seed = 53; break;
            case 135: seed = 168; break;
            case 136: seed = 183; break;
            case 137: seed = 220; break;
            case 138: seed = 112; break;
            case 139: seed = 52; break;
            case 140: seed = 88; break;
            case 141: seed = 255; break;
            case 142: seed = 24; break;
            case 143: seed = 180; break;
            case 144: seed = 98; break;
            case 145: seed = 214; break;
            case 146: seed = 204; break;
            case 147: seed = 252; break;
            case 148: seed = 243; break;
            case 149: seed = 104; break;
            case 150: seed = 12; break;
            case 151: seed = 116; break;
            case 152: seed = 253; break;
            case 153: seed = 193; break;
            case 154: seed = 207; break;
            case 155: seed = 179; break;
            case 156: seed = 36; break;
            case 157: seed = 141; break;
            case 158: seed = 79; break;
            case 159: seed = 147; break;
            case 160: seed = 151; break;
            case 161: seed = 108; break;
            case 162: seed = 160; break;
            case 163: seed = 182; break;
            case 164: seed = 167; break;
            case 165: seed = 222; break;
            case 166: seed = 237; break;
            case 167: seed = 242; break;
            case 168: seed = 148; break;
            case 169: seed = 205; break;
            case 170: seed = 40; break;
            case 171: seed = 184; break;
            case 172: seed = 154; break;
            case 173: seed = 228; break;
            case 174: seed = 171; break;
            case 175: seed = 187; break;
            case 176: seed = 170; break;
            case 177: seed = 201; break;
            case 178: seed = 22; break;
            case 179: seed = 89; break;
            case 180: seed = 32; break;
            case 181: seed = 123; break;
            case 182: seed = 129; break;
            case 183: seed = 235; break;
            case 184: seed = 27; break;
            case 185: seed = 145; break;
            case 186: seed = 191; break;
            case 187: seed = 92; break;
            case 188: seed = 236; break;
            case 189: seed = 139; break;
            case 190: seed = 248; break;
            case 191: seed = 70; break;
            case 192: seed = 115; break;
            case 193: seed = 161; break;
            case 194: seed = 163; break;
            case 195: seed = 84; break;
            case 196: seed = 65; break;
            case 197: seed = 39; break;
            case 198: seed = 215; break;
            case 199: seed = 114; break;
            case 200: seed = 164; break;
            case 201: seed = 212; break;
            case 202: seed = 206; break;
            case 203: seed = 94; break;
            case 204: seed = 172; break;
            case 205: seed = 175; break;
            case 206: seed = 254; break;
            case 207: seed = 185; break;
            case 208: seed = 189; break;
            case 209: seed = 158; break;
            case 210: seed = 209; break;
            case 211: seed = 233; break;
            case 212: seed = 0; break;
            case 213: seed = 213; break;
            case 214: seed = 85; break;
            case 215: seed = 50; break;
            case 216: seed = 246; break;
            case 217: seed = 15; break;
            case 218: seed = 35; break;
            case 219: seed = 82; break;
            case 220: seed = 91; break;
            case 221: seed = 199; break;
            case 222: seed = 73; break;
            case 223: seed = 128; break;
            case 224: seed = 221; break;
            case 225: seed = 69; break;
            case 226: seed = 111; break;
            case 227: seed = 44; break;
            case 228: seed = 192; break;
            case 229: seed = 153; break;
            case 230: seed = 5; break;
            case 231: seed = 198; break;
            case 232: seed = 130; break;
            case 233: seed = 77; break;
            case 234: seed = 227; break;
            case 235: seed = 149; break;
            case 236: seed = 29; break;
            case 237: seed = 135; break;
            case 238: seed = 67; break;
            case 239: seed = 19; break;
            case 240: seed = 110; break;
            case 241: seed = 223; break;
            case 242: seed = 9; break;
            case 243: seed = 211; break;
            case 244: seed = 80; break;
            case 245: seed = 249; break;
            case 246: seed = 21; break;
            case 247: seed = 47; break;
            case 248: seed = 16; break;
            case 249: seed = 245; break;
            case 250: seed = 118; break;
            case 251: seed = 97; break;
            case 252: seed = 8; break;
            case 253: seed = 194; break;
            case 254: seed = 134; break;
            default: seed = 186; break;
         }
         // The even-position mask starts from the key's low byte minus the seed, wrapped into
         // 0..255; for key -275 (0xFFFFFEED) that byte is 237.
         int evenMask = (key & 0xff) - seed;
         if (evenMask < 0) {
            evenMask += 256;
         }
         // The odd-position mask starts from bits 8 to 15 of the key minus the same seed; for key
         // -275 that byte is 254.
         int oddMask = ((key & 0xffff) >>> 8) - seed;
         if (oddMask < 0) {
            oddMask += 256;
         }
         // Even and odd positions each keep their own mask. After each char is decoded, its mask
         // is rotated right by 3 bits within 8 bits (1 becomes 32) and XORed with the decoded
         // char, so each output depends on all earlier chars of the same parity.
         for (int position = 0; position < chars.length; position++) {
            char current = chars[position];
            if (position % 2 == 0) {
               chars[position] = (char) (current ^ evenMask);
               evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[position]) & 0xff;
            } else {
               chars[position] = (char) (current ^ oddMask);
               oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[position]) & 0xff;
            }
         }
         // Interning lets decoded strings be shared with equal literals elsewhere, and storing the
         // result here makes later calls for this slot skip decoding.
         decodedStrings[slot] = new String(chars).intern();
      }
      return decodedStrings[slot];
   }
}
