/*
 * Schedules saved reports and runs them: it stores report definitions and their recipients, then
 * generates, optionally encrypts and delivers the output by SFTP copy and by notice to each
 * recipient. Instances come from a user session (then createReport persists them) or from the
 * database via load, which reads the main row and then the recipient rows for one key. execute
 * calls generateReport, then deliverToSftp (copyToFolder, then applyTemplate), then sends one
 * notice per recipient. generateForDownload streams the same kind of output to an HTTP response
 * instead. Every SQL text and statement label comes from decode, which lazily decodes entries of
 * the static table built at class load.
 */
package com.lorlator.newreports;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.keyformat.NoticeDispatcher;
import com.lorlator.appl.keyformat.ReportNotice;
import com.lorlator.appl.report.template.ReportPropertyMap;
import com.lorlator.appl.report.template.ReportTemplate;
import com.lorlator.appl.report.template.ReportTemplateProcessor;
import com.lorlator.appl.report.wizard.ReportWizardDAO;
import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.appl.user.Assignment;
import com.lorlator.clock.ColumnType;
import com.lorlator.clock.NullableParam;
import com.lorlator.clock.ResultReader;
import com.lorlator.core.ContextManager;
import com.lorlator.core.RequestContext;
import com.lorlator.core.UserSession;
import com.lorlator.core.completion.ScheduleCleanup;
import com.lorlator.dao.report.template.ReportTemplateDAO;
import com.lorlator.A.values.ParamConstants;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.mail.Attachments;
import com.lorlator.newreports.reportOptionsKey.BatchReportException;
import com.lorlator.render.HtmlFactory;
import com.lorlator.storage.StoredFile;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.report.wizard.Generate;
import com.lorlator.tx.report.wizard.SetSummary;
import com.lorlator.util.LocaleBundles;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.PgpFileCipher;
import com.lorlator.util.TextUtils;
import com.lorlator.util.Validate;
import com.lorlator.util.log.AppLogger;
import com.lorlator.view.ContextView;
import com.lorlator.view.learning.LearningObjectStatus;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

public final class Scheduler {
   private final AppLogger logger = AppLogger.getLogger();
   /**
    * When built by fromResultSet this holds the schedule key, and updateSchedule passes it as its
    * last statement parameter; the session constructors set it to the empty string.
    */
   private final String ownerId;
   private final String reportName;
   private final String optionsString;
   /**
    * Recipient ids for notices. Being a set, duplicate ids collapse, so each recipient gets at
    * most one notice per run; getRecipients hands out a copy.
    */
   private final Set<String> recipients = new HashSet<>();
   /**
    * Loaded from the database, this is true when column 4 is non-null. From a session it is true
    * only when the caller's reportName was used instead of the session's report options.
    */
   private final boolean useDefaultName;
   private boolean attachReport;
   private String schedule;
   private String jobLabel;
   private String fileName;
   /**
    * Key of the last generated report, read from column 8 on load; nothing in this class reads it
    * apart from the getter.
    */
   private String lastReport;
   private boolean encryptOutput;
   private String subFolder;
   private String templateName;
   /**
    * Filled once by the static block and read only through decode, by slot number.
    */
   private static final String[] ENCODED_STRINGS;
   /**
    * Same length as ENCODED_STRINGS; each slot stays null until decode first asks for it, then
    * caches the decoded, interned text.
    */
   private static final String[] DECODED_STRINGS;

   // Builds the encoded string table used by decode(int, int).
   static {
      String[] table = new String[28];
      int count = 0;
      String blob = "";
      int blobLength = "".length();
      // The first chunk length is fixed here; each later length is read from the blob character
      // that follows the previous chunk.
      char chunkLength = '\u0019';
      int pos = -1;
      chunks:
      while (true) {
         int chunkKey = 114;
         pos++;
         String chunk = blob.substring(pos, pos + chunkLength);
         int mode = -1;
         while (true) {
            int currentMode = mode;
            char[] chars = chunk.toCharArray();
            int end = chars.length;
            int index = 0;
            int key = chunkKey;
            boolean checkEnd = chars.length > 1;
            while (true) {
               if (checkEnd) {
                  if (end <= index) {
                     String value = new String(chars).intern();
                     switch (currentMode) {
                        case 0:
                           table[count++] = value;
                           // Advances past the chunk just stored; while still inside the blob, the
                           // next character gives the length of the following chunk.
                           if ((pos += chunkLength) < blobLength) {
                              chunkLength = blob.charAt(pos);
                              break;
                           }
                           break chunks;
                        default:
                           table[count++] = value;
                           if ((pos += chunkLength) < blobLength) {
                              chunkLength = blob.charAt(pos);
                              continue chunks;
                           }
                           blob = "";
                           blobLength = "".length();
                           chunkLength = '.';
                           pos = -1;
                           break;
                     }
                     // Processing switches to mode 0 with key 5, so the next chunk's result ends
                     // the outer loop once it is stored.
                     chunkKey = 5;
                     pos++;
                     chunk = blob.substring(pos, pos + chunkLength);
                     mode = 0;
                     break;
                  }
                  checkEnd = false;
                  continue;
               }
               int charKey = key;
               char[] target = chars;
               int charIndex = index;
               while (true) {
                  char original = target[charIndex];
                  int mask;
                  // The mask repeats every 7 characters and is combined with the chunk key before
                  // the XOR, so the same input character decodes differently depending on its
                  // position.
                  switch (index % 7) {
                     case 0:
                        mask = 128;
                        break;
                     case 1:
                        mask = 184;
                        break;
                     case 2:
                        mask = 156;
                        break;
                     case 3:
                        mask = 175;
                        break;
                     case 4:
                        mask = 173;
                        break;
                     case 5:
                        mask = 4;
                        break;
                     default:
                        mask = 126;
                        break;
                  }
                  // Each character is rewritten in place in the chunk's char array; the string is
                  // built only after every position has been processed.
                  target[charIndex] = (char) (original ^ (charKey ^ mask));
                  index++;
                  if (key != 0) {
                     checkEnd = true;
                     break;
                  }
                  charKey = key;
                  target = chars;
                  charIndex = key;
               }
            }
         }
      }
      // decode computes its slot from the id and uses it to index both arrays, so the two arrays
      // must keep the same length.
      ENCODED_STRINGS = table;
      DECODED_STRINGS = new String[28];
   }

   public Scheduler(String ownerId, String reportName, String reportOptions, boolean attachReport, boolean useDefaultName, String schedule, String fileName) {
      this.ownerId = ownerId;
      this.reportName = reportName;
      this.optionsString = reportOptions;
      this.attachReport = attachReport;
      this.useDefaultName = useDefaultName;
      this.schedule = schedule;
      this.fileName = fileName;
      this.lastReport = null;
   }

   /**
    * Takes the report name and options from the session's current report options when no name is
    * given. An explicit name is always stored with an empty options string and useDefaultName
    * true. If the name is blank and the session has no options, the blank name is kept. Owner id
    * is empty until the report is persisted.
    */
   public Scheduler(UserSession us, String reportName, Set<String> optRecipients, boolean attachReport, String schedule, String fileName) {
      ReportOptionsKey.primaryFlag();

      this.fileName = fileName;
      ReportOptions options = us.getReportSession().getReportOptions();
      if (StringUtils.isBlank(reportName) && options != null) {
         this.reportName = options.getName();
         this.optionsString = options.getOptionsString();
         this.useDefaultName = false;
      } else {
         this.reportName = reportName;
         this.optionsString = "";
         this.useDefaultName = true;
      }

      this.ownerId = "";
      if (optRecipients != null) {
         // The set is copied into this instance's own set, so later changes to the caller's set do
         // not affect this scheduler.
         this.recipients.addAll(optRecipients);
      }

      this.attachReport = attachReport;
      this.schedule = schedule;
      this.lastReport = null;
   }

   /**
    * Adds the encryption, SFTP subfolder and template settings; the delegated constructor leaves
    * them false or null.
    */
   public Scheduler(final UserSession us, String reportName, final Set<String> optRecipients, boolean attachReport, String schedule, String fileName, boolean encryptOutput, String subFolder, String templateName) {
      this(us, reportName, optRecipients, attachReport, schedule, fileName);
      this.encryptOutput = encryptOutput;
      this.subFolder = subFolder;
      this.templateName = templateName;
   }

   /**
    * Acts on the request according to which of two parameters is present. When both are present,
    * only the options update runs. The save path applies the wizard summary and then changes the
    * wizard's owner to the current user. Any exception there is logged at debug level only, so the
    * caller never sees a failed save.
    */
   public static void updateFromRequest(TransactionContext p) {
      boolean update = p.getStringParameter(decode(26009, -22041)) != null;
      boolean save = p.getStringParameter(decode(26011, -8634)) != null;
      UserSession us = p.getUserSession();
      if (update) {
         ReportOptions options = us.getReportSession().getReportOptions();
         if (options != null) {
            options.update(p.getUtf8ParameterMap());
         }
      } else if (save) {
         ReportWizardDAO rwConfig = us.getReportSession().getReportWizard();
         if (rwConfig != null) {
            try {
               SetSummary.apply(p, rwConfig, true);
               rwConfig.changeOwner(p.getConnection(), us.getUserId(), us.getDomain());
            } catch (Exception e) {
               AppLogger.getLogger().debug(e.toString());
            }
         }
      }

   }

   /**
    * Runs one insert per recipient, binding the key and the recipient id. Whether the loop goes
    * past the first recipient depends on the value secondaryFlag returns.
    */
   private static void insertRecipients(Connection cx, Set<String> recipients, String reportOptionsKey) {
      int flag = ReportOptionsKey.secondaryFlag();

      Iterator<String> iterator = recipients.iterator();

      while (iterator.hasNext()) {
         String recipient = iterator.next();
         QueryRunner.update(decode(25986, 4567), cx, decode(26000, 10251), new StringParam(reportOptionsKey), new StringParam(recipient));
         if (flag == 0) {
            break;
         }
      }
   }

   /**
    * Reads the main row first, then adds each recipient row to the same instance. If the main
    * query yields no scheduler, the recipient callback has nothing to add to.
    */
   public static Scheduler load(Connection cx, String reportOptionsKey) {
      final Scheduler scheduler = queryScheduler(cx, reportOptionsKey);
      // The callback returns null because rows are collected into the scheduler's own set rather
      // than returned.
      QueryRunner.queryEach(decode(26014, -24092), cx, decode(25984, 27471), rs -> addRecipient(scheduler, rs), new StringParam(reportOptionsKey));
      return scheduler;
   }

   private static Scheduler queryScheduler(Connection cx, String key) {
      // The key is passed to fromResultSet, which stores it as ownerId, so a later updateSchedule
      // on this instance is bound to the same key.
      return QueryRunner.querySingle(decode(25990, 12994), cx, decode(25993, 3766), rs -> fromResultSet(key, rs), new StringParam(key));
   }

   /**
    * The order matters. Rows are cleared before the inserts so the stored recipients are exactly
    * the given set. The reload comes after the inserts so the returned scheduler carries the new
    * recipients. Name and options keep their stored values; only the settings passed in are
    * overwritten. Returns the update count of updateSchedule.
    */
   public static int save(Connection connection, String reportOptionsKey, Set<String> recipients, boolean attachReport, String schedule, String fileName, boolean encryptOutput, String subFolder, String templateName) {
      deleteScheduleRows(connection, new String[]{reportOptionsKey});
      insertRecipients(connection, recipients, reportOptionsKey);
      Scheduler scheduler = load(connection, reportOptionsKey);
      scheduler.attachReport = attachReport;
      scheduler.schedule = schedule;
      scheduler.fileName = fileName;
      scheduler.encryptOutput = encryptOutput;
      scheduler.subFolder = subFolder;
      scheduler.templateName = templateName;
      return scheduler.updateSchedule(connection);
   }

   /**
    * Removes each key's rows in three steps: deleteScheduleRows, then ScheduleCleanup, then one
    * more statement per key. Only the counts from that last per-key statement are summed and
    * returned. Whether every key is processed depends on the value primaryFlag returns.
    */
   public static int deleteSchedules(Connection connection, String[] keys) {
      int flag = ReportOptionsKey.primaryFlag();

      deleteScheduleRows(connection, keys);
      ScheduleCleanup.delete(connection, keys);
      int result = 0;

      for (String key : keys) {
         result += QueryRunner.update(decode(26003, 17187), connection, decode(25987, 13927), new StringParam(key));
         if (flag != 0) {
            break;
         }
      }

      return result;
   }

   /**
    * Returns the summed update count, but both callers ignore it.
    */
   private static int deleteScheduleRows(Connection connection, String[] keys) {
      int flag = ReportOptionsKey.primaryFlag();

      int result = 0;

      for (String key : keys) {
         result += QueryRunner.update(decode(26001, 30436), connection, decode(25985, 22319), new StringParam(key));
         if (flag != 0) {
            break;
         }
      }

      return result;
   }

   /**
    * Uses a fresh key from the context's key generator and writes three things under it: the main
    * row with nine values, the recipients, and a report_schedule row owned by the session user.
    * Booleans are stored through TextUtils.formatBoolean, the same form updateSchedule writes.
    * Returns the key so callers can load or save it later.
    */
   public String createReport(RequestContext rc) {
      String reportOptionsKey = rc.contextManager.getKeyGenerator().nextKey();
      QueryRunner.update(decode(26005, -698), rc.connection, decode(25994, -27845), new StringParam(reportOptionsKey), new StringParam(this.reportName), new StringParam(this.optionsString), new StringParam(TextUtils.formatBoolean(this.attachReport)), new StringParam(this.schedule), new StringParam(this.fileName), new StringParam(TextUtils.formatBoolean(this.encryptOutput)), new StringParam(this.subFolder), new StringParam(this.templateName));
      insertRecipients(rc.connection, this.recipients, reportOptionsKey);
      QueryRunner.update("Scheduler.createReport", rc.connection, "INSERT INTO report_schedule (schedule_key, owner_id) VALUES (?, ?)", new StringParam(reportOptionsKey), new StringParam(rc.session.getUserId()));
      return reportOptionsKey;
   }

   /**
    * Writes the current settings with the same eight value parameters as createReport. ownerId
    * comes last, which for a loaded scheduler is its key. Returns the affected row count.
    */
   private int updateSchedule(Connection connection) {
      return QueryRunner.update(decode(25992, 1831), connection, decode(26002, -28048), new StringParam(this.reportName), new StringParam(this.optionsString), new StringParam(TextUtils.formatBoolean(this.attachReport)), new StringParam(this.schedule), new StringParam(this.fileName), new StringParam(TextUtils.formatBoolean(this.encryptOutput)), new StringParam(this.subFolder), new StringParam(this.templateName), new StringParam(this.ownerId));
   }

   public String getOwnerId() {
      return this.ownerId;
   }

   public Set<String> getRecipients() {
      return new HashSet<>(this.recipients);
   }

   public String getOptionsString() {
      return this.optionsString;
   }

   public String getReportName() {
      return this.reportName;
   }

   public void setLastReport(String lastReportKey) {
      this.lastReport = lastReportKey;
   }

   public String getLastReport() {
      return this.lastReport;
   }

   /**
    * Generates the report once with the stored options. A null result aborts the whole run with
    * BatchReportException before anything is sent. For reports other than the one special name,
    * the single file is copied by SFTP once and shared by all recipients. For the special name,
    * the per-recipient branch below regenerates the report.
    */
   public void execute(ContextManager cm, Connection cx, Assignment assignment) throws IOException, SQLException, ReportWizardException {
      boolean isSftpEnabled = cm.getConfig().getFeatures().isSftpEnabled();
      int flag = ReportOptionsKey.secondaryFlag();

      LearningObjectStatus rf = this.generateReport(cm, cx, assignment, this.optionsString);
      if (rf == null) {
         throw new BatchReportException(decode(26013, 31526));
      } else {
         StoredFile ufFile = rf.getStoredFile();
         if (isSftpEnabled && !decode(26010, 1507).equals(this.reportName)) {
            String sftpFileName = ufFile.getFileName();
            // The target name is the configured fileName when not blank, otherwise the generated
            // file's base name; either is followed by that file's extension.
            this.deliverToSftp(cm, cx, assignment, ufFile, StringUtils.defaultIfBlank(this.getFileName(), FilenameUtils.getBaseName(sftpFileName)) + "" + FilenameUtils.getExtension(sftpFileName));
         }

         // Each recipient's locale selects the message bundle, and the recipient's own client
         // settings are passed to the dispatcher. Each notice is sent to that single recipient.
         for (String recipient : this.recipients) {
            Assignment userAssignment = Assignment.load(cm, cx, recipient);
            MessageBundle mb = LocaleBundles.getBundle(userAssignment.getLocale(), cm);
            Set allEmails = new HashSet();
            allEmails.add(userAssignment.getUserId());
            if (isSftpEnabled && decode(26010, 1507).equals(this.reportName)) {
               // With options present, the recipient id is appended after a separator so the
               // report is built for that recipient. With no options, null is passed, and
               // generateReport then takes the wizard path.
               String optionStr = StringUtils.isBlank(this.optionsString) ? null : this.optionsString + decode(25988, -593) + recipient;
               rf = this.generateReport(cm, cx, assignment, optionStr);
               if (rf == null) {
                  throw new BatchReportException(decode(26013, 31526));
               }

               // rf and ufFile are replaced here, so the message and attachment below describe
               // this recipient's file rather than the first one.
               ufFile = rf.getStoredFile();
               String reportFileName = ufFile.getFileName();
               this.deliverToSftp(cm, cx, assignment, ufFile, StringUtils.defaultIfBlank(this.getFileName(), FilenameUtils.getBaseName(reportFileName)) + "" + FilenameUtils.getExtension(reportFileName));
            }

            String message = rf.buildMessage(mb, cm.getConfig().getBaseUrl(), isSftpEnabled);
            ReportNotice notice = new ReportNotice(this.schedule);
            notice.setSenderId(assignment.getUserId());
            notice.setRecipient(recipient);
            notice.setOwnerId(this.ownerId);
            notice.setMessage(message);
            // When attachReport is set, the attachment is the generated file from the file store,
            // named by fileName. Otherwise an empty list is passed.
            List attachments = (this.attachReport ? Collections.singletonList(Attachments.create(cm.getFileStore().getResource(ufFile), this.getFileName())) : Collections.emptyList());
            notice.setFileName(this.fileName);
            ClientSettings cs = ClientSettings.forUser(cm, cx, recipient);
            new NoticeDispatcher(notice).send(cx, cm, attachments, cm.getMailer(), cm.getSystemSender(), cs, null, Collections.singletonList(recipient));
            // Whether the loop goes on to the next recipient depends on the value secondaryFlag
            // returns.
            if (flag == 0) {
               break;
            }
         }
      }
   }

   /**
    * Does nothing when the stored format is unsupported. Otherwise the copy always happens, and
    * the template is applied only when the owner's client has the SFTP_LOCATION permission. The
    * template is applied after the copy, so it acts on the stored report file, not on the copy
    * already placed in the SFTP folder.
    */
   private void deliverToSftp(ContextManager cm, Connection cx, Assignment assignmentOfOwner, StoredFile ufFile, String selectedSchedule) throws IOException {
      if (this.isFormatSupported()) {
         this.copyToFolder(cm, ufFile, selectedSchedule);
         if (!cm.getClients().get(assignmentOfOwner.getClientId()).hasPermission(Permission.SFTP_LOCATION)) {
            return;
         }

         this.applyTemplate(cx, ufFile.getFile());
      }

   }

   /**
    * A blank SFTP directory disables the copy silently. The path is base directory, optional
    * subfolder and then the name passed in selectedSchedule, with a separator added only where one
    * is missing.
    */
   private void copyToFolder(ContextManager cm, StoredFile ufFile, String selectedSchedule) throws IOException {
      String baseDir = cm.getConfig().getSftpDirectory();
      this.logger.info(decode(25995, 17648) + baseDir);
      if (StringUtils.isNotBlank(baseDir)) {
         StringBuilder filePath = new StringBuilder();
         filePath.append(baseDir);
         if (!StringUtils.endsWith(baseDir, File.separator)) {
            filePath.append(File.separator);
         }

         if (StringUtils.isNotBlank(this.subFolder)) {
            filePath.append(this.subFolder);
            if (!StringUtils.endsWith(this.subFolder, File.separator)) {
               filePath.append(File.separator);
            }
         }

         filePath.append(selectedSchedule);
         // Both paths are made absolute and normalized before comparing, so "." and ".." segments
         // are resolved first. Example: base /srv/out with subFolder ../other and name r.csv
         // normalizes to /srv/other/r.csv. That path does not start with /srv/out, so the copy is
         // refused with IOException.
         Path basePath = Paths.get(baseDir).toAbsolutePath().normalize();
         Path destPath = Paths.get(filePath.toString()).toAbsolutePath().normalize();
         // Path.startsWith compares whole name elements, so /srv/outside does not count as being
         // under /srv/out. A destination equal to the base itself is refused as well.
         if (destPath.equals(basePath) || !destPath.startsWith(basePath)) {
            throw new IOException("Destination is outside the SFTP directory: " + destPath);
         }

         File destFile = destPath.toFile();
         this.logger.info(decode(26008, -1258) + destFile.getPath());
         FileUtils.copyFile(ufFile.getFile(), destFile);
         this.logger.info(decode(26015, 13522) + destFile.getPath());
      }

   }

   /**
    * Applies the named template in place to the report file. A blank name does nothing. An unknown
    * name logs a warning and returns. Failures while applying are logged as errors and not
    * rethrown, so the delivery that called this still completes.
    */
   private void applyTemplate(Connection cx, File reportFile) {
      if (StringUtils.isNotBlank(this.templateName)) {
         ReportTemplate reportTemplate = new ReportTemplateDAO(cx).findByName(this.templateName);
         if (reportTemplate == null) {
            this.logger.warning(decode(26012, 9038) + this.templateName);
            return;
         }

         ReportTemplateProcessor t = new ReportTemplateProcessor();
         ReportPropertyMap reportPropertyMap = t.toPropertyMap(reportTemplate);

         try {
            t.apply(reportPropertyMap, reportFile, "");
         } catch (Exception e) {
            AppLogger.getLogger().error(decode(25991, 7111), e);
         }
      }

   }

   /**
    * Blank options mean the saved wizard report is loaded for the assignment's user and locale,
    * giving charset, format and owner. Otherwise the charset and format come from the
    * SchedulerContext built from the options. When the wizard is used, the generated title is the
    * wizard's title instead of reportName.
    */
   private LearningObjectStatus generateReport(ContextManager cm, Connection cx, Assignment assignment, String reportOptions) throws IOException, SQLException, ReportWizardException {
      int flag = ReportOptionsKey.secondaryFlag();

      SchedulerContext schedulerContext = new SchedulerContext(cm, cx, assignment, reportOptions, this.ownerId, this.reportName);

      ReportWizardDAO wizardDAO;
      String fileCharset;
      ReportFormat rf;
      if (StringUtils.isBlank(reportOptions)) {
         wizardDAO = new ReportWizardDAO(this.reportName, cm);
         wizardDAO.loadReport(cx, cm, assignment.getUserId(), assignment.getLocale());
         fileCharset = wizardDAO.getCharset().name();
         rf = wizardDAO.getFormat();
         schedulerContext.setOwner(Assignment.load(cm, cx, wizardDAO.getOwner()));
         // When secondaryFlag returned 0, the values just read from the wizard are replaced by the
         // context's, and the wizard is dropped. The owner set above stays on the context.
         if (flag == 0) {
            fileCharset = schedulerContext.getCharsetName();
            rf = schedulerContext.getFormat();
            wizardDAO = null;
         }
      } else {
         wizardDAO = null;
         fileCharset = schedulerContext.getCharsetName();
         rf = schedulerContext.getFormat();
      }

      HtmlFactory hg = new HtmlFactory(cm, assignment.getView(cm.getViewFactory()), LocaleBundles.getBundle(assignment.getLocale(), cm), cm.getConfig().getDefaultSkin(), true);
      // The null output stream and true flag make Generate produce a stored file, which execute
      // reads through getStoredFile.
      LearningObjectStatus generatedReportFormat = (LearningObjectStatus)Generate.generate(hg, cm, rf, schedulerContext, wizardDAO == null ? this.reportName : wizardDAO.getTitle(), wizardDAO, fileCharset, null, true, cx, this.ownerId);
      // Encryption uses a temp file with the same name as the generated file. The cipher writes
      // there, and the result is copied back over the original, so callers keep using the same
      // stored file. Encryption only runs when this call itself created the temp file. The finally
      // block removes the temp file whether encryption ran, was skipped or failed.
      if (this.encryptOutput && this.isFormatSupported()) {
         File targetFile = generatedReportFormat.getStoredFile().getFile();
         File encryptedFile = new File(FileUtils.getTempDirectoryPath() + File.separator + generatedReportFormat.getStoredFile().getFileName());

         try {
            boolean created = false;
            if (!encryptedFile.exists()) {
               created = encryptedFile.createNewFile();
            }

            if (created) {
               PgpFileCipher.encryptFile(targetFile, encryptedFile, cm);
               FileUtils.copyFile(encryptedFile, targetFile);
            }
         } finally {
            if (encryptedFile.exists()) {
               FileUtils.forceDelete(encryptedFile);
            }

         }

         return generatedReportFormat;
      } else {
         return generatedReportFormat;
      }
   }

   /**
    * Mirrors generateReport for a browser download. For the special report name with SFTP enabled
    * and options present, the user's id is appended to the options, as execute does per recipient.
    * Response headers are set from reportName before generation starts writing to out. No
    * encryption or template is applied on this path.
    */
   public ContextView generateForDownload(ContextManager cm, Connection cx, Assignment assignment, HtmlFactory hg, HttpServletResponse response, OutputStream out) throws IOException, SQLException, ReportWizardException {
      int flag = ReportOptionsKey.secondaryFlag();

      String reportOptions = this.optionsString;
      if (cm.getConfig().getFeatures().isSftpEnabled() && decode(26010, 1507).equals(this.reportName) && StringUtils.isNotBlank(this.optionsString)) {
         reportOptions = this.optionsString + decode(25988, -593) + assignment.getUserId();
      }

      SchedulerContext schedulerContext = new SchedulerContext(cm, cx, assignment, reportOptions, this.ownerId, this.reportName);
      ReportWizardDAO rwConfig;
      String fileCharset;
      ReportFormat rf;
      if (StringUtils.isBlank(reportOptions)) {
         rwConfig = new ReportWizardDAO(this.reportName, cm);
         rwConfig.loadReport(cx, cm, assignment.getUserId(), assignment.getLocale());
         fileCharset = rwConfig.getCharset().name();
         rf = rwConfig.getFormat();
         schedulerContext.setOwner(Assignment.load(cm, cx, rwConfig.getOwner()));
         // Same override as in generateReport: when secondaryFlag returned 0, the context's
         // charset and format are used and the wizard is not passed on.
         if (flag == 0) {
            fileCharset = schedulerContext.getCharsetName();
            rf = schedulerContext.getFormat();
            rwConfig = null;
         }
      } else {
         fileCharset = schedulerContext.getCharsetName();
         rf = schedulerContext.getFormat();
         rwConfig = null;
      }

      rf.setResponseHeaders(response, this.reportName);
      return Generate.generate(hg, cm, rf, schedulerContext, this.reportName, rwConfig, fileCharset, out, false, cx, this.ownerId);
   }

   /**
    * Reads the first result of the boolean query for this report name; the booleanValue call
    * unboxes whatever queryFirst returns.
    */
   public static boolean isScheduled(Connection cx, String reportName) {
      return QueryRunner.queryFirst(decode(25989, -1195), cx, decode(26007, 8701), ParamConstants.BOOLEAN, new StringParam(reportName)).booleanValue();
   }

   /**
    * Returns the single integer the count query yields for this report name.
    */
   public static int countSchedules(Connection cx, String reportName) {
      return QueryRunner.querySingle(decode(26004, -13337), cx, decode(26006, -24197), ColumnType.INTEGER, new StringParam(reportName)).intValue();
   }

   /**
    * Looks only at the first value of the FORMAT option. With no FORMAT option at all, the format
    * counts as supported, so encryption and SFTP delivery go ahead. Only a value that ReportFormat
    * maps to UNSUPPORTED returns false.
    */
   private boolean isFormatSupported() {
      String[] options = ReportOptions.parse(this.optionsString).get(ReportOptionsKey.FORMAT.toString());
      if (options != null && options.length > 0) {
         ReportFormat rf = ReportFormat.fromString(options[0]);
         return ReportFormat.UNSUPPORTED != rf;
      } else {
         return true;
      }
   }

   public boolean getAttachReport() {
      return this.attachReport;
   }

   public boolean getDefaultName() {
      return this.useDefaultName;
   }

   public String getSchedule() {
      return this.schedule;
   }

   public String getJobLabel() {
      return this.jobLabel;
   }

   public void setSchedule(String schedule) {
      this.schedule = schedule;
   }

   public void setJobLabel(String jobLabel) {
      this.jobLabel = jobLabel;
   }

   /**
    * True when there is no recipient or no schedule; either one alone is enough.
    */
   public boolean isUnconfigured() {
      return Validate.isEmpty(this.recipients) || StringUtils.isBlank(this.schedule);
   }

   public String getFileName() {
      return this.fileName;
   }

   public boolean isEncryptOutput() {
      return this.encryptOutput;
   }

   public void setEncryptOutput(boolean encryptOutput) {
      this.encryptOutput = encryptOutput;
   }

   public String getSubFolder() {
      return this.subFolder;
   }

   public void setSubFolder(String subFolder) {
      this.subFolder = subFolder;
   }

   public String getTemplateName() {
      return this.templateName;
   }

   public void setTemplateName(String templateName) {
      this.templateName = templateName;
   }

   /**
    * Columns are read by position, so the query behind queryScheduler must return them in this
    * order: name, options, attach flag, a column checked only for null, schedule, job label, file
    * name, last report key, encrypt flag, subfolder and template. Column 4's value is discarded;
    * only wasNull after reading it sets useDefaultName.
    */
   private static Scheduler fromResultSet(String key, ResultSet rs) throws SQLException {
      String reportName = rs.getString(1);
      String optionsString = rs.getString(2);
      boolean attachReport = ResultReader.getBoolean(rs, 3);
      rs.getString(4);
      boolean useDefaultName = !rs.wasNull();
      String schedule = rs.getString(5);
      String jobLabel = rs.getString(6);
      String fileName = rs.getString(7);
      String lastReportKey = rs.getString(8);
      boolean encryptOutput = ResultReader.getBoolean(rs, 9);
      String subFolder = rs.getString(10);
      String templateName = rs.getString(11);
      // The key is passed as the ownerId argument, which makes updateSchedule bind this schedule's
      // key.
      Scheduler scheduler = new Scheduler(key, reportName, optionsString, attachReport, useDefaultName, schedule, fileName);
      scheduler.setJobLabel(jobLabel);
      scheduler.setLastReport(lastReportKey);
      scheduler.setEncryptOutput(encryptOutput);
      scheduler.setSubFolder(subFolder);
      scheduler.setTemplateName(templateName);
      return scheduler;
   }

   /**
    * Used as the per-row callback in load; it adds column 1 of each row to the recipient set. The
    * null return value is not used.
    */
   private static Object addRecipient(Scheduler scheduler, ResultSet rs) throws SQLException {
      String recipient = rs.getString(1);
      scheduler.recipients.add(recipient);
      return null;
   }

   // Decodes an entry of the string table and caches the result.
   private static String decode(int id, int mix) {
      // Slot number is the id XOR 0x6591, limited to 16 bits. Example: 26009 is 0x6599; XOR 0x6591
      // gives 0x0008, so slot 8. 26001 gives slot 0.
      int index = (id ^ 0x6591) & 0xffff;
      if (DECODED_STRINGS[index] == null) {
         char[] chars = ENCODED_STRINGS[index].toCharArray();
         int seed;
         // The seed is chosen by the low byte of the still-encoded first character. That same
         // character is then decoded at position 0 like any other.
         switch (chars[0] & 0xff) {
            case 0: seed = 133; break;
            case 1: seed = 255; break;
            case 2: seed = 102; break;
            case 3: seed = 155; break;
            case 4: seed = 152; break;
            case 5: seed = 227; break;
            case 6: seed = 234; break;
            case 7: seed = 11; break;
            case 8: seed = 93; break;
            case 9: seed = 109; break;
            case 10: seed = 118; break;
            case 11: seed = 97; break;
            case 12: seed = 232; break;
            case 13: seed = 61; break;
            case 14: seed = 220; break;
            case 15: seed = 192; break;
            case 16: seed = 2; break;
            case 17: seed = 170; break;
            case 18: seed = 20; break;
            case 19: seed = 150; break;
            case 20: seed = 8; break;
            case 21: seed = 53; break;
            case 22: seed = 218; break;
            case 23: seed = 139; break;
            case 24: seed = 22; break;
            case 25: seed = 89; break;
            case 26: seed = 21; break;
            case 27: seed = 40; break;
            case 28: seed = 50; break;
            case 29: seed = 98; break;
            case 30: seed = 55; break;
            case 31: seed = 212; break;
            case 32: seed = 113; break;
            case 33: seed = 132; break;
            case 34: seed = 225; break;
            case 35: seed = 214; break;
            case 36: seed = 238; break;
            case 37: seed = 193; break;
            case 38: seed = 186; break;
            case 39: seed = 51; break;
            case 40: seed = 176; break;
            case 41: seed = 244; break;
            case 42: seed = 173; break;
            case 43: seed = 188; break;
            case 44: seed = 34; break;
            case 45: seed = 197; break;
            case 46: seed = 70; break;
            case 47: seed = 1; break;
            case 48: seed = 58; break;
            case 49: seed = 243; break;
            case 50: seed = 31; break;
            case 51: seed = 82; break;
            case 52: seed = 253; break;
            case 53: seed = 117; break;
            case 54: seed = 248; break;
            case 55: seed = 221; break;
            case 56: seed = 166; break;
            case 57: seed = 187; break;
            case 58: seed = 180; break;
            case 59: seed = 203; break;
            case 60: seed = 178; break;
            case 61: seed = 107; break;
            case 62: seed = 32; break;
            case 63: seed = 72; break;
            case 64: seed = 69; break;
            case 65: seed = 141; break;
            case 66: seed = 65; break;
            case 67: seed = 182; break;
            case 68: seed = 233; break;
            case 69: seed = 159; break;
            case 70: seed = 207; break;
            case 71: seed = 171; break;
            case 72: seed = 54; break;
            case 73: seed = 242; break;
            case 74: seed = 201; break;
            case 75: seed = 52; break;
            case 76: seed = 128; break;
            case 77: seed = 94; break;
            case 78: seed = 88; break;
            case 79: seed = 183; break;
            case 80: seed = 172; break;
            case 81: seed = 179; break;
            case 82: seed = 175; break;
            case 83: seed = 226; break;
            case 84: seed = 116; break;
            case 85: seed = 120; break;
            case 86: seed = 108; break;
            case 87: seed = 122; break;
            case 88: seed = 237; break;
            case 89: seed = 229; break;
            case 90: seed = 195; break;
            case 91: seed = 119; break;
            case 92: seed = 145; break;
            case 93: seed = 24; break;
            case 94: seed = 181; break;
            case 95: seed = 49; break;
            case 96: seed = 191; break;
            case 97: seed = 44; break;
            case 98: seed = 39; break;
            case 99: seed = 78; break;
            case 100: seed = 103; break;
            case 101: seed = 81; break;
            case 102: seed = 174; break;
            case 103: seed = 231; break;
            case 104: seed = 223; break;
            case 105: seed = 112; break;
            case 106: seed = 19; break;
            case 107: seed = 146; break;
            case 108: seed = 167; break;
            case 109: seed = 245; break;
            case 110: seed = 169; break;
            case 111: seed = 110; break;
            case 112: seed = 15; break;
            case 113: seed = 224; break;
            case 114: seed = 247; break;
            case 115: seed = 199; break;
            case 116: seed = 18; break;
            case 117: seed = 204; break;
            case 118: seed = 90; break;
            case 119: seed = 5; break;
            case 120: seed = 29; break;
            case 121: seed = 211; break;
            case 122: seed = 62; break;
            case 123: seed = 194; break;
            case 124: seed = 87; break;
            case 125: seed = 215; break;
            case 126: seed = 37; break;
            case 127: seed = 208; break;
            case 128: seed = 66; break;
            case 129: seed = 184; break;
            case 130: seed = 48; break;
            case 131: seed = 30; break;
            case 132: seed = 17; break;
            case 133: seed = 202; break;
            case 134: seed = 76; break;
            case 135: seed = 235; break;
            case 136: seed = 71; break;
            case 137: seed = 57; break;
            case 138: seed = 239; break;
            case 139: seed = 59; break;
            case 140: seed = 35; break;
            case 141: seed = 241; break;
            case 142: seed = 74; break;
            case 143: seed = 123; break;
            case 144: seed = 75; break;
            case 145: seed = 250; break;
            case 146: seed = 80; break;
            case 147: seed = 85; break;
            case 148: seed = 251; break;
            case 149: seed = 56; break;
            case 150: seed = 189; break;
            case 151: seed = 14; break;
            case 152: seed = 134; break;
            case 153: seed = 27; break;
            case 154: seed = 47; break;
            case 155: seed = 106; break;
            case 156: seed = 6; break;
            case 157: seed = 60; break;
            case 158: seed = 165; break;
            case 159: seed = 9; break;
            case 160: seed = 153; break;
            case 161: seed = 149; break;
            case 162: seed = 138; break;
            case 163: seed = 168; break;
            case 164: seed = 95; break;
            case 165: seed = 124; break;
            case 166: seed = 96; break;
            case 167: seed = 135; break;
            case 168: seed = 77; break;
            case 169: seed = 41; break;
            case 170: seed = 99; break;
            case 171: seed = 190; break;
            case 172: seed = 7; break;
            case 173: seed = 143; break;
            case 174: seed = 25; break;
            case 175: seed = 38; break;
            case 176: seed = 91; break;
            case 177: seed = 105; break;
            case 178: seed = 45; break;
            case 179: seed = 42; break;
            case 180: seed = 121; break;
            case 181: seed = 209; break;
            case 182: seed = 177; break;
            case 183: seed = 68; break;
            case 184: seed = 63; break;
            case 185: seed = 4; break;
            case 186: seed = 185; break;
            case 187: seed = 12; break;
            case 188: seed = 163; break;
            case 189: seed = 23; break;
            case 190: seed = 101; break;
            case 191: seed = 230; break;
            case 192: seed = 210; break;
            case 193: seed = 131; break;
            case 194: seed = 92; break;
            case 195: seed = 10; break;
            case 196: seed = 126; break;
            case 197: seed = 83; break;
            case 198: seed = 162; break;
            case 199: seed = 67; break;
            case 200: seed = 73; break;
            case 201: seed = 33; break;
            case 202: seed = 151; break;
            case 203: seed = 46; break;
            case 204: seed = 64; break;
            case 205: seed = 160; break;
            case 206: seed = 137; break;
            case 207: seed = 156; break;
            case 208: seed = 158; break;
            case 209: seed = 249; break;
            case 210: seed = 104; break;
            case 211: seed = 252; break;
            case 212: seed = 236; break;
            case 213: seed = 3; break;
            case 214: seed = 206; break;
            case 215: seed = 164; break;
            case 216: seed = 200; break;
            case 217: seed = 129; break;
            case 218: seed = 219; break;
            case 219: seed = 254; break;
            case 220: seed = 142; break;
            case 221: seed = 196; break;
            case 222: seed = 213; break;
            case 223: seed = 148; break;
            case 224: seed = 13; break;
            case 225: seed = 222; break;
            case 226: seed = 198; break;
            case 227: seed = 154; break;
            case 228: seed = 228; break;
            case 229: seed = 144; break;
            case 230: seed = 114; break;
            case 231: seed = 79; break;
            case 232: seed = 147; break;
            case 233: seed = 240; break;
            case 234: seed = 136; break;
            case 235: seed = 111; break;
            case 236: seed = 100; break;
            case 237: seed = 86; break;
            case 238: seed = 43; break;
            case 239: seed = 217; break;
            case 240: seed = 26; break;
            case 241: seed = 216; break;
            case 242: seed = 36; break;
            case 243: seed = 161; break;
            case 244: seed = 28; break;
            case 245: seed = 16; break;
            case 246: seed = 140; break;
            case 247: seed = 130; break;
            case 248: seed = 115; break;
            case 249: seed = 127; break;
            case 250: seed = 0; break;
            case 251: seed = 125; break;
            case 252: seed = 246; break;
            case 253: seed = 205; break;
            case 254: seed = 84; break;
            default: seed = 157; break;
         }
         // Both keys are a byte of mix minus the seed, wrapped into 0..255. Example: mix -22041 is
         // 0xA9E7 in 16 bits, so the low byte is 231 and the high byte 169. With seed 133 this
         // gives evenKey 98 and oddKey 36. With seed 250 it gives evenKey 231-250 = -19, wrapped
         // to 237.
         int evenKey = (mix & 0xff) - seed;
         if (evenKey < 0) {
            evenKey += 256;
         }
         int oddKey = ((mix & 0xffff) >>> 8) - seed;
         if (oddKey < 0) {
            oddKey += 256;
         }
         // Even positions use evenKey and odd positions use oddKey. Each key changes only after
         // its own position is decoded, so the two sequences are independent of each other.
         for (int position = 0; position < chars.length; position++) {
            int parity = position % 2;
            char ch = chars[position];
            if (parity == 0) {
               chars[position] = (char) (ch ^ evenKey);
               // The key is rotated right by 3 within 8 bits and XORed with the character just
               // decoded. Example: 98 (01100010) rotates to 76 (01001100) before the XOR. This
               // makes each position depend on all earlier same-parity output, so characters
               // cannot be decoded out of order.
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
            } else {
               chars[position] = (char) (ch ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
            }
         }
         // The result is interned and cached, so later calls with the same id return the same
         // String without decoding again. The mix value is ignored once a slot is filled.
         DECODED_STRINGS[index] = new String(chars).intern();
      }
      return DECODED_STRINGS[index];
   }

}
